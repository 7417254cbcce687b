/*
 * Sends actuator requests to one mesh device over whichever bearer MeshService reports as active,
 * and returns a mesh request id. On the cloud bearer each method checks the REST parameters,
 * builds a request model and calls the REST client with the tenant, site, mesh, device id and
 * application code. It later turns the acknowledgement into an Android Message posted to the
 * MeshService message handler. On Bluetooth the work is handed to SensorRequests, and any other
 * bearer throws IllegalStateException before anything is sent.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.csrmesh2.sensor.SensorValue;
import com.calterex.internal.mesh.client.api.ActuatorApi;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ActuatorGetTypesRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorGetValueAckRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorSetValueRequest;
import com.calterex.internal.mesh.client.api.model.ActuatorTypes;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesCallback;
import com.calterex.internal.mesh.client.api.model.ActuatorTypesResponse;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckListener;
import com.calterex.internal.mesh.client.api.model.ActuatorValueAckResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.ByteCodec;
import com.calterex.internal.mesh_le.SensorRequests;

import java.util.ArrayList;
import java.util.List;

public class ActuatorModelApi {

	/**
	 * Read from SensorRequests.protocolVersion once, at class initialisation; the field is not
	 * final, so it can be reassigned.
	 */
	public static int MODEL_NUMBER = SensorRequests.protocolVersion;
	/**
	 * Shared REST client used by getTypes and getValue.
	 */
	private static final ActuatorApi api = new ActuatorApi();

	/**
	 * Sends a Sensor value as part of a SetValue device request.
	 *
	 * @param destinationDeviceId the destination device Id.
	 * @param sensorValue         the sensor value to send as part of the SetValue device request.
	 * @param isAckRequired 	  indicates if an acknowledgement is required.
	 */

	public static int setValue(final int destinationDeviceId, SensorValue sensorValue, boolean isAckRequired) {
		// Set by whichever bearer branch runs; the ack callbacks also put their own meshRequestId
		// under MESHREQUESTID in the message bundle.
		int meshRequestId =0 ;

		// The bearer is read on every call, so switching bearers affects only later requests.
		switch (MeshService.getInstance().getActiveBearer()) {
			case CLOUD: {
				MeshService.getInstance().checkRestParams();

				ActuatorApi api = new ActuatorApi();
				ActuatorSetValueRequest actuatorSetValueRequest = new ActuatorSetValueRequest();
				// The byte length comes from the sensor type, and the value is encoded into
				// exactly that many bytes starting at offset 0.
				int size = SensorValue.getLengthByType(sensorValue.getType());
				byte[] bytesSensorValue = new byte[size];
				ByteCodec.encodeInto(sensorValue.getValue(), bytesSensorValue, 0, size, true);
				List<Integer> valueAsIntegerList = new ArrayList<>();
				// Each signed byte is masked to an unsigned int, so the REST list holds values 0
				// to 255; for example the byte -56 (0xC8) becomes 200.
				for (int j = 0; j < bytesSensorValue.length; j++) {
					valueAsIntegerList.add(bytesSensorValue[j] & 0xFF);
				}
				// Maps by ordinal, so ActuatorType must declare its types in the same order as
				// SensorValue.SensorType; an ordinal past its last entry throws
				// ArrayIndexOutOfBoundsException.
				actuatorSetValueRequest.setType(ActuatorSetValueRequest.ActuatorType.values()[sensorValue.getType().ordinal()]);
				actuatorSetValueRequest.setValue(valueAsIntegerList);

				try {
					// The sent listener does nothing, so results reach the app only through the
					// ack listener below.
					meshRequestId = api.setValue(String.valueOf(MeshService.getInstance().getTenantId()),
							String.valueOf(MeshService.getInstance().getSiteId()),
							String.valueOf(MeshService.getInstance().getMeshId()),
							String.format("%d", destinationDeviceId),
							MeshService.getInstance().getApplicationCode(),
							Integer.valueOf(1),
							Integer.valueOf(1),
							isAckRequired,
							actuatorSetValueRequest,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int meshRequestId, int readCount, ErrorResponse response) {

								}
							}, new ActuatorValueAckListener() {
								@Override
								public void onAckReceived(ActuatorValueAckResponse response, int statusCode, int meshRequestId, ErrorResponse errorResponse) {
									// Only the first entry of getValueAck is read. SENSORVALUE1 is
									// null when that entry has no values; otherwise SensorModelApi
									// decodes it using the type ordinal.
									if (response != null) {
										Message m = MeshService.getInstance().getMessageHandler().obtainMessage(221);
										Bundle b = new Bundle();
										b.putInt("DeviceIdSrc", response.getValueAck().get(0).getDeviceId());
										b.putInt("MESHREQUESTID", meshRequestId);
										b.putInt("SENSORTYPE", response.getValueAck().get(0).getType().ordinal());
										b.putParcelable("SENSORVALUE1", response.getValueAck().get(0).getValues() != null ? SensorModelApi.decodeSensorValue(response.getValueAck().get(0).getValues(), response.getValueAck().get(0).getType().ordinal()) : null);
										m.setData(b);
										m.sendToTarget();
									}
									else {
										// We send an error notification to the handler
										Bundle b = new Bundle();
										// EXPECTEDMESSAGE tells the handler which reply, here 221,
										// failed to arrive with message 228.
										b.putInt("MESHREQUESTID", meshRequestId);
										b.putInt("EXPECTEDMESSAGE", 221);
										Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(228);
										msg.setData(b);
										msg.sendToTarget();
									}
								}
							});
				} catch (ApiException e) {
					// Only the ApiException message text is carried into the CloudApiException.
					throw new CloudApiException(e.getMessage());
				}
				break;
			}

			case BLUETOOTH: {
				// SensorRequests encodes and sends the value, and its return value becomes the
				// request id.
				meshRequestId = SensorRequests.sendSensorValue(destinationDeviceId, sensorValue, isAckRequired);
				break;
			}

			default:
				throw new IllegalStateException("No bearer selected.");

		}
		return meshRequestId;

	}

	/**
	 * Sends a device a SensorType using GetTypes message.
	 *
	 * @param destinationDeviceId the destination device Id.
	 * @param firstType           the first sensor type the GetTypes request is run from.
	 */
	public static int getTypes(final int destinationDeviceId, SensorValue.SensorType firstType) {
		// Asks a device which sensor types it supports, starting from firstType, and returns the
		// request id.
		int meshRequestId =0 ;
		switch (MeshService.getInstance().getActiveBearer()) {
			case CLOUD: {
				MeshService.getInstance().checkRestParams();

				ActuatorGetTypesRequest actuatorGetTypesRequest = new ActuatorGetTypesRequest();
				// Same ordinal mapping as in setValue; ActuatorGetTypesRequest.ActuatorType must
				// follow SensorValue.SensorType order.
				actuatorGetTypesRequest.setFirstType(ActuatorGetTypesRequest.ActuatorType.values()[firstType.ordinal()]);

				try {
					meshRequestId = api.getTypes(String.valueOf(MeshService.getInstance().getTenantId()),
							String.valueOf(MeshService.getInstance().getSiteId()),
							String.valueOf(MeshService.getInstance().getMeshId()),
							String.format("%d", destinationDeviceId),
							MeshService.getInstance().getApplicationCode(),
							Integer.valueOf(1),
							Integer.valueOf(1),
							actuatorGetTypesRequest,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int meshRequestId, int readCount, ErrorResponse response) {

								}
							}, new ActuatorTypesCallback() {
								@Override
								public void onAckReceived(ActuatorTypesResponse response, int statusCode, int meshRequestId, ErrorResponse errorResponse) {
									if (response != null) {
										Message m = MeshService.getInstance().getMessageHandler().obtainMessage(220);
										Bundle b = new Bundle();
										b.putInt("DeviceIdSrc", response.getTypes().get(0).getDeviceId());
										b.putInt("MESHREQUESTID", meshRequestId);
										// Collects the ordinals of the supported types from the
										// first response entry, so a device reporting two types
										// yields a two-element list.
										ArrayList<Integer> sensorTypes = new ArrayList<Integer>();
										for (ActuatorTypes.SupportedSensorType type: response.getTypes().get(0).getTypes())
										{
											sensorTypes.add(type.ordinal());
										}
										b.putIntegerArrayList("SENSORTYPES", sensorTypes);
										m.setData(b);
										m.sendToTarget();
									}
									else {
										// We send an error notification to the handler
										Bundle b = new Bundle();
										b.putInt("MESHREQUESTID", meshRequestId);
										// Reports 220 as the expected message, matching the
										// success code this method posts.
										b.putInt("EXPECTEDMESSAGE", 220);
										Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(228);
										msg.setData(b);
										msg.sendToTarget();
									}
								}
							});
				} catch (ApiException e) {
					throw new CloudApiException(e.getMessage());
				}
				break;
			}

			case BLUETOOTH: {
				// The Bluetooth path sends firstType through SensorRequests and returns its id.
				meshRequestId = SensorRequests.sendFirstType(destinationDeviceId, firstType);
				break;
			}

			default:
				throw new IllegalStateException("No bearer selected.");
		}
		return meshRequestId;
	}

	/**
	 * Sends a device a SensorType, and gets a sensor value in response.
	 *
	 * @param destinationDeviceId the destination device Id.
	 * @param type                the sensor type.
	 */
	public static int getValue(final int destinationDeviceId, SensorValue.SensorType type) {
		// Requests one sensor value of the given type and returns the request id.
		int meshRequestId =0 ;
		switch (MeshService.getInstance().getActiveBearer()) {

			case CLOUD: {
				MeshService.getInstance().checkRestParams();
				ActuatorGetValueAckRequest actuatorGetTypesRequest = new ActuatorGetValueAckRequest();
				// Maps by ordinal into Type2, so Type2 must keep SensorValue.SensorType order.
				actuatorGetTypesRequest.setType(ActuatorGetValueAckRequest.Type2.values()[type.ordinal()]);
				try {
					meshRequestId = api.getValue(String.valueOf(MeshService.getInstance().getTenantId()),
							String.valueOf(MeshService.getInstance().getSiteId()),
							String.valueOf(MeshService.getInstance().getMeshId()),
							String.format("%d", destinationDeviceId),
							MeshService.getInstance().getApplicationCode(),
							Integer.valueOf(1),
							Integer.valueOf(1),
							actuatorGetTypesRequest,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int meshRequestId, int readCount, ErrorResponse response) {

								}
							}, new ActuatorValueAckListener() {
								@Override
								public void onAckReceived(ActuatorValueAckResponse response, int statusCode, int meshRequestId, ErrorResponse errorResponse) {
									if (response != null) {
										// Posts the same code, 221, as setValue acks, so the
										// handler cannot tell them apart by code alone;
										// MESHREQUESTID does that.
										Message m = MeshService.getInstance().getMessageHandler().obtainMessage(221);
										Bundle b = new Bundle();
										b.putInt("DeviceIdSrc", response.getValueAck().get(0).getDeviceId());
										b.putInt("MESHREQUESTID", meshRequestId);
										b.putInt("SENSORTYPE", response.getValueAck().get(0).getType().ordinal());
										b.putParcelable("SENSORVALUE1", response.getValueAck().get(0).getValues() != null ? SensorModelApi.decodeSensorValue(response.getValueAck().get(0).getValues(), response.getValueAck().get(0).getType().ordinal()) : null);
										m.setData(b);
										m.sendToTarget();
									}
									else {
										// We send an error notification to the handler
										Bundle b = new Bundle();
										b.putInt("MESHREQUESTID", meshRequestId);
										b.putInt("EXPECTEDMESSAGE", 221);
										Message msg = MeshService.getInstance().getMessageHandler().obtainMessage(228);
										msg.setData(b);
										msg.sendToTarget();
									}
								}
							});
				} catch (ApiException e) {
					throw new CloudApiException(e.getMessage());
				}
				break;
			}

			case BLUETOOTH: {
				// The Bluetooth path sends the type through SensorRequests and returns its id.
				meshRequestId = SensorRequests.sendSensorType(destinationDeviceId, type);
				break;
			}

			default:
				throw new IllegalStateException("No bearer selected.");
		}
		return meshRequestId;
	}
}
