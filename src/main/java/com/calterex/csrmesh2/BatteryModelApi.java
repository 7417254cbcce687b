/*
 * Requests a device's battery state over the active bearer and returns the mesh request id. On the
 * cloud bearer the REST acknowledgement is posted to the MeshService handler as message 222
 * carrying the level and state as bytes. Bluetooth goes through BatteryRequests, and any other
 * bearer throws IllegalStateException.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.BatteryApi;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponse;
import com.calterex.internal.mesh.client.api.model.BatteryStateAckListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.BatteryRequests;

public class BatteryModelApi
{
	/**
	 * Read once from BatteryRequests.protocolVersion at class initialisation; not final.
	 */
	public static int MODEL_NUMBER = BatteryRequests.protocolVersion;

	private static final BatteryApi api = new BatteryApi();

	/**
	 * Sends a device a BatteryState request.
	 *
	 * @param destinationDeviceId The destination device ID to send the request to.
	 */
	public static int getState(final int destinationDeviceId) {
		int meshRequestId = 0;

		switch (MeshService.getInstance().getActiveBearer()) {
			case CLOUD: {
				MeshService.getInstance().checkRestParams();

				try {
					// The request has no body, only the ids, application code and listeners.
					meshRequestId = api.getBatteryState(String.valueOf(MeshService.getInstance().getTenantId()),
							String.valueOf(MeshService.getInstance().getSiteId()),
							String.valueOf(MeshService.getInstance().getMeshId()),
							String.format("%d", destinationDeviceId),
							MeshService.getInstance().getApplicationCode(),
							1,
							1,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int meshRequestId, int readCount, ErrorResponse response) {
								}
							}, new BatteryStateAckListener() {
								@Override
								public void onAckReceived(BatteryStateResponse response, int statusCode, int meshRequestId, ErrorResponse errorResponse) {
									// A null response posts nothing to the handler.
									if (response != null) {
										Message m = MeshService.getInstance().getMessageHandler().obtainMessage(222);
										Bundle b = new Bundle();
										b.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
										b.putInt("MESHREQUESTID", meshRequestId);
										// byteValue keeps only the low 8 bits, so a level above
										// 127 comes out negative (200 becomes -56), and 300 would
										// become 44.
										b.putByte("BATTERYLEVEL", response.getState().get(0).getBatteryLevel().byteValue());
										b.putByte("BATTERYSTATE", response.getState().get(0).getBatteryState().byteValue());
										m.setData(b);
										m.sendToTarget();
									}
								}
							});
			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
			break;
			}

			case BLUETOOTH: {
				// The Bluetooth path returns the id from BatteryRequests.
				meshRequestId = BatteryRequests.getBatteryState(destinationDeviceId);
				break;
			}

			default:
				throw new IllegalStateException("No bearer selected.");

		}
		return meshRequestId;
	}
}
