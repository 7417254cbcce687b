/*
 * Routes sensor model operations to whichever bearer MeshService reports as active. For BLUETOOTH
 * each call goes straight to SensorModel; for CLOUD a REST request is built, its enums mapped by
 * ordinal, and sent through one shared SensorApi client. Cloud replies are not returned to the
 * caller: the ack callbacks repack the first response entry into a Bundle and post it as a
 * numbered Message on MeshService's handler, using decodeSensorValue to turn raw byte lists back
 * into SensorValue objects. Each public method returns the int from the bearer call and throws
 * IllegalStateException when no bearer is selected.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.csrmesh2.sensor.DesiredAirTemperature;
import com.calterex.csrmesh2.sensor.InternalAirTemperature;
import com.calterex.csrmesh2.sensor.SensorValue;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.SensorApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.SensorGetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.SensorReadValueRequest;
import com.calterex.internal.mesh.client.api.model.SensorSetStateRequest;
import com.calterex.internal.mesh.client.api.model.SensorStateCallback;
import com.calterex.internal.mesh.client.api.model.SensorStateResponse;
import com.calterex.internal.mesh.client.api.model.SensorTypes;
import com.calterex.internal.mesh.client.api.model.SensorTypesCallback;
import com.calterex.internal.mesh.client.api.model.SensorTypesResponse;
import com.calterex.internal.mesh.client.api.model.SensorValueCallback;
import com.calterex.internal.mesh.client.api.model.SensorValueResponse;
import com.calterex.internal.mesh.client.api.model.SensorWriteValueRequest;
import com.calterex.internal.mesh_le.ByteCodec;
import com.calterex.internal.mesh_le.SensorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Sensor model operations, sent over the active bearer (cloud or Bluetooth).
 */
public class SensorModelApi {

	/**
	 * Copied once from SensorModel.MODEL_NUMBER when this class is initialised.
	 */
	public static int MODEL_NUMBER = SensorModel.MODEL_NUMBER;

	/**
	 * One client instance serves every cloud call made from this class.
	 */
	private static final SensorApi apiClient = new SensorApi();

	/**
	 * Requests one or two sensor readings; over the cloud the readings arrive later as message 217
	 * with keys DeviceIdSrc, MESHREQUESTID, SENSORVALUE1 and SENSORVALUE2.
	 */
	public static int getValue(int deviceId, SensorValue.SensorType type1, SensorValue.SensorType type2) {

		int result = 0;

		// The bearer is read once per call, so a bearer change only affects later calls.
		switch (MeshService.getInstance().getActiveBearer()) {
		case CLOUD:
			MeshService.getInstance().checkRestParams();

			try {

				SensorReadValueRequest request = new SensorReadValueRequest();
				// The SDK enum is mapped to the REST enum by ordinal, so both must declare their
				// constants in the same order; an ordinal past the end of the REST enum throws
				// ArrayIndexOutOfBoundsException.
				request.setType(SensorReadValueRequest.SensorType.values()[type1.ordinal()]);
				// type2 is dereferenced here, so the cloud path needs a non-null second type.
				request.setType2(SensorReadValueRequest.SecondarySensorType.values()[type2.ordinal()]);

				// The tenant, site, mesh and device ids are sent as decimal strings, for example
				// device 0x1A becomes "26".
				result = apiClient.sensorReadValue(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), 1, 1,
						request, new RequestSentListener() {

							@Override
							public void onRequestSent(int statusCode, int meshRequestId, ErrorResponse errorResponse) {
								// Request executed.
								// Can be used to show that async method
								// executed.
							}
						}, new SensorValueCallback() {

							// Only this ack callback produces output; the sent listener above
							// ignores its arguments.
							@Override
							public void onAckReceived(SensorValueResponse response, int statusCode, int meshRequestId,
									ErrorResponse errorResponse) {

								// A null response posts nothing; otherwise only the first entry of
								// the response's value list is used.
								if (response != null) {
									// If present in response send via the
									// service handler

									Message msg = MeshService.getInstance().getMessageHandler()
											.obtainMessage(217);
									Bundle mBundle = new Bundle();
									mBundle.putInt("DeviceIdSrc", response.getValue().get(0).getDeviceId());
									mBundle.putInt("MESHREQUESTID", meshRequestId);

									// Each reading is decoded only if present, so a missing one
									// goes into the Bundle as a null Parcelable.
									SensorValue val1 = null;
									if (response.getValue().get(0).getValue() != null)
										val1 = decodeSensorValue(response.getValue().get(0).getValue(), response
												.getValue().get(0).getType().ordinal());

									SensorValue val2 = null;
									if (response.getValue().get(0).getValue2() != null)
										val2 = decodeSensorValue(response.getValue().get(0).getValue2(), response
												.getValue().get(0).getType2().ordinal());

									mBundle.putParcelable("SENSORVALUE1", val1);
									mBundle.putParcelable("SENSORVALUE2", val2);

									msg.setData(mBundle);
									msg.sendToTarget();
								}
							}
						});

			} catch (ApiException e) {
				// Cloud API failures surface as an unchecked CloudApiException carrying the
				// original message text.
				throw new CloudApiException(e.getMessage());
			}
			break;
		case BLUETOOTH:
			// The Bluetooth path returns SensorModel's result directly and posts nothing from
			// here.
			result = SensorModel.getValue(deviceId, type1, type2);
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
		}
		return result;
	}

	/**
	 * Writes one or two sensor values; val1 is required on the cloud path because its type is read
	 * unconditionally, while val2 may be null to send just one value.
	 */
	public static int setValue(int deviceId, SensorValue val1, SensorValue val2, boolean acknowledged) {

		int result = 0;

		switch (MeshService.getInstance().getActiveBearer()) {
		case CLOUD:
			MeshService.getInstance().checkRestParams();

			SensorWriteValueRequest request = new SensorWriteValueRequest();
			// Each value is encoded into exactly getLengthByType bytes with ByteCodec.writeValue,
			// then every byte is widened to a signed int, so a byte 0xFF is sent as -1.
			int len1 = SensorValue.getLengthByType(val1.getType());
			byte[] data1 = new byte[len1];
			ByteCodec.writeValue(val1.getValue(), data1, 0, len1, true);
			ArrayList<Integer> values1 = new ArrayList<Integer>();
			for (int i = 0; i < data1.length; i++) {
				values1.add((int) data1[i]);
			}
			request.setType(SensorWriteValueRequest.SensorType.values()[val1.getType().ordinal()]);
			request.setValue(values1);

			// The second type and value are set on the request only when val2 is given.
			if (val2 != null) {
				int len2 = SensorValue.getLengthByType(val2.getType());
				byte[] data2 = new byte[len2];
				ByteCodec.writeValue(val2.getValue(), data2, 0, len2, true);
				ArrayList<Integer> values2 = new ArrayList<Integer>();
				for (int i = 0; i < data2.length; i++) {
					values2.add((int) data2[i]);
				}
				request.setType2(SensorWriteValueRequest.SecondarySensorType.values()[val2.getType().ordinal()]);
				request.setValue2(values2);
			}

			try {

				// The acknowledged flag is forwarded to the cloud call here just as it is to
				// SensorModel on the Bluetooth path.
				result = apiClient.sensorWriteValue(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), 1, 1,
						acknowledged, request, new RequestSentListener() {

							@Override
							public void onRequestSent(int statusCode, int meshRequestId, ErrorResponse errorResponse) {
								// Request executed.
								// Can be used to show that async method
								// executed.
							}
						}, new SensorValueCallback() {

							@Override
							public void onAckReceived(SensorValueResponse response, int statusCode, int meshRequestId,
									ErrorResponse errorResponse) {

								// The reply is handled like getValue's, posting message 217 with
								// the same keys.
								if (response != null) {
									// If present in response send via the
									// service handler

									Message msg = MeshService.getInstance().getMessageHandler()
											.obtainMessage(217);
									Bundle mBundle = new Bundle();
									mBundle.putInt("DeviceIdSrc", response.getValue().get(0).getDeviceId());
									mBundle.putInt("MESHREQUESTID", meshRequestId);

									SensorValue val1 = null;
									if (response.getValue() != null && response.getValue().size() > 0)
										if (response.getValue().get(0).getValue() != null)
											val1 = decodeSensorValue(response.getValue().get(0).getValue(), response
													.getValue().get(0).getType().ordinal());

									SensorValue val2 = null;
									if (response.getValue() != null && response.getValue().size() > 0)
										if (response.getValue().get(0).getValue2() != null)
											val2 = decodeSensorValue(response.getValue().get(0).getValue2(), response
													.getValue().get(0).getType2().ordinal());

									mBundle.putParcelable("SENSORVALUE1", val1);
									mBundle.putParcelable("SENSORVALUE2", val2);

									msg.setData(mBundle);
									msg.sendToTarget();
								}
							}
						});

			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
			break;
		case BLUETOOTH:
			result = SensorModel.setValue(deviceId, val1, val2, acknowledged);
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
		}
		return result;
	}

	/**
	 * Asks a device for its supported sensor types, sending type1 as the request's first type;
	 * cloud replies post message 218.
	 */
	public static int getTypes(int deviceId, SensorValue.SensorType type1) {

		int result = 0;

		switch (MeshService.getInstance().getActiveBearer()) {
		case CLOUD:
			MeshService.getInstance().checkRestParams();

			SensorGetTypesRequest request = new SensorGetTypesRequest();
			request.setFirstType(SensorGetTypesRequest.SensorType.values()[type1.ordinal()]);
			try {

				result = apiClient.sensorGetTypes(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), 1, 1,
						request, new RequestSentListener() {

							@Override
							public void onRequestSent(int statusCode, int meshRequestId, ErrorResponse errorResponse) {
								// Request executed.
								// Can be used to show that async method
								// executed.
							}
						}, new SensorTypesCallback() {

							@Override
							public void onAckReceived(SensorTypesResponse response, int statusCode, int meshRequestId,
									ErrorResponse errorResponse) {

								if (response != null) {

									Message msg = MeshService.getInstance().getMessageHandler()
											.obtainMessage(218);
									Bundle mBundle = new Bundle();
									// Only the first types entry is read, and its device id
									// becomes DeviceIdSrc.
									mBundle.putInt("DeviceIdSrc", response.getTypes().get(0).getDeviceId());
									mBundle.putInt("MESHREQUESTID", meshRequestId);

									ArrayList<Integer> typeList = new ArrayList<Integer>();
									// Each reported type is stored as its enum ordinal, in reply
									// order, so the list fits putIntegerArrayList under
									// SENSORTYPES.
									for (SensorTypes.SensorType types : response.getTypes().get(0).getTypes()) {
										typeList.add(types.ordinal());
									}
									mBundle.putIntegerArrayList("SENSORTYPES", typeList);

									msg.setData(mBundle);
									msg.sendToTarget();
								}
							}
						});

			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
			break;
		case BLUETOOTH:
			result = SensorModel.getTypes(deviceId, type1);
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
		}
		return result;
	}

	/**
	 * Sets the repeat interval for one sensor type on a device; the cloud reply posts message 219
	 * with SENSORTYPE as an ordinal and REPEAT_INTERVAL.
	 */
	public static int setState(int deviceId, SensorValue.SensorType type, int repeatInterval) {

		int result = 0;

		switch (MeshService.getInstance().getActiveBearer()) {
		case CLOUD:
			MeshService.getInstance().checkRestParams();

			SensorSetStateRequest request = new SensorSetStateRequest();
			// Same ordinal mapping rule as the other requests: the SDK and REST enums must list
			// types in the same order.
			request.setType(SensorSetStateRequest.SensorType.values()[type.ordinal()]);
			request.setRepeatInterval(repeatInterval);

			try {

				result = apiClient.sensorSetState(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), 1, 1,
						request, new RequestSentListener() {

							@Override
							public void onRequestSent(int statusCode, int meshRequestId, ErrorResponse errorResponse) {
								// Request executed.
								// Can be used to show that async method
								// executed.
							}
						}, new SensorStateCallback() {

							@Override
							public void onAckReceived(SensorStateResponse response, int statusCode, int meshRequestId,
									ErrorResponse errorResponse) {

								if (response != null) {
									// If present in response send via the
									// service handler

									Message msg = MeshService.getInstance().getMessageHandler()
											.obtainMessage(219);
									Bundle mBundle = new Bundle();
									mBundle.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
									mBundle.putInt("MESHREQUESTID", meshRequestId);
									mBundle.putInt("SENSORTYPE", response.getState().get(0)
											.getType().ordinal());
									mBundle.putInt("REPEAT_INTERVAL", response.getState().get(0)
											.getRepeatInterval());

									msg.setData(mBundle);
									msg.sendToTarget();
								}
							}
						});

			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
			break;
		case BLUETOOTH:
			result = SensorModel.setState(deviceId, type, repeatInterval);
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
		}
		return result;
	}

	/**
	 * Reads the repeat-interval state for one sensor type; the cloud reply shares message 219 and
	 * its keys with setState, so MESHREQUESTID is what tells the replies apart.
	 */
	public static int getState(int deviceId, SensorValue.SensorType type) {

		int result = 0;

		switch (MeshService.getInstance().getActiveBearer()) {
		case CLOUD:
			MeshService.getInstance().checkRestParams();

			SensorGetStateRequest request = new SensorGetStateRequest();
			request.setType(SensorGetStateRequest.SensorType.values()[type.ordinal()]);

			try {

				result = apiClient.sensorGetState(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), 1, 1,
						request, new RequestSentListener() {

							@Override
							public void onRequestSent(int statusCode, int meshRequestId, ErrorResponse errorResponse) {
								// Request executed.
								// Can be used to show that async method
								// executed.
							}
						}, new SensorStateCallback() {

							@Override
							public void onAckReceived(SensorStateResponse response, int statusCode, int meshRequestId,
									ErrorResponse errorResponse) {

								if (response != null) {
									// If present in response send via the
									// service handler

									Message msg = MeshService.getInstance().getMessageHandler()
											.obtainMessage(219);
									Bundle mBundle = new Bundle();
									mBundle.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
									mBundle.putInt("MESHREQUESTID", meshRequestId);
									mBundle.putInt("SENSORTYPE", response.getState().get(0)
											.getType().ordinal());
									mBundle.putInt("REPEAT_INTERVAL", response.getState().get(0)
											.getRepeatInterval());

									msg.setData(mBundle);
									msg.sendToTarget();
								}
							}
						});

			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
			break;
		case BLUETOOTH:
			result = SensorModel.getState(deviceId, type);
			break;
		default:
			throw new IllegalStateException("No bearer selected.");
		}
		return result;
	}

	/**
	 * Turns a list of byte values from a cloud reply back into a SensorValue chosen by the
	 * sensorType ordinal; returns null for ordinal 0 or any ordinal outside SensorType.
	 */
	static SensorValue decodeSensorValue(List<Integer> values, int sensorType) {

		SensorValue val = null;

		if (SensorValue.SensorType.INTERNAL_AIR_TEMPERATURE.ordinal() == sensorType) {
			// Temperatures use the first two list entries; byteValue keeps the low 8 bits of each,
			// so 255 and -1 give the same byte.
			byte inData1[] = new byte[] { values.get(0).byteValue(), values.get(1).byteValue() };
			// The mask keeps the low 16 bits as an unsigned value, so a read result of -1 becomes
			// 65535 before scaling by KELVIN_FACTOR.
			int intValue1 = 0xFFFF & ByteCodec.readValue(inData1, 0, inData1.length, true);
			float temp = (float) (intValue1 / InternalAirTemperature.KELVIN_FACTOR);
			val = new InternalAirTemperature(temp);
		} else if (SensorValue.SensorType.DESIRED_AIR_TEMPERATURE.ordinal() == sensorType) {
			byte inData1[] = new byte[] { values.get(0).byteValue(), values.get(1).byteValue() };
			int intValue1 = 0xFFFF & ByteCodec.readValue(inData1, 0, inData1.length, true);
			float temp = (float) (intValue1 / DesiredAirTemperature.KELVIN_FACTOR);
			val = new DesiredAirTemperature(temp);
		} else if (sensorType > 0 && sensorType < SensorValue.SensorType.values().length) {
			SensorValue.SensorType sensorTypeVal = SensorValue.SensorType.values()[sensorType];
			// The list must hold at least getLengthByType entries, or List.get throws
			// IndexOutOfBoundsException.
			byte inData1[] = new byte[SensorValue.getLengthByType(sensorTypeVal)];
			for (int i = 0; i < inData1.length; i++) {
				inData1[i] = values.get(i).byteValue();
			}
			// Only the low 16 bits of the read value are kept, whatever the byte length.
			int intValue1 = 0xFFFF & ByteCodec.readValue(inData1, 0, inData1.length, true);
			val = new SensorValue(sensorTypeVal, intValue1);
		}
		return val;
	}
}
