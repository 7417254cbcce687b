/*
 * Sets a device's attention state. On the cloud bearer it posts an AttentionSetStateRequest
 * through REST, and an acknowledgement with a response posts message 211 holding the device id,
 * request id and attract flag. For both cloud and Bluetooth, the returned id comes from
 * AttentionRequests.setAttentionState, which runs after the switch. Any other bearer throws before
 * anything is sent.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.AttentionApi;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionState;
import com.calterex.internal.mesh.client.api.model.AttentionStateAckListener;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.AttentionRequests;

public class AttentionModelApi
{
	/**
	 * Callers pass this as numberOfSeconds; it equals 65535, the largest unsigned 16-bit value.
	 */
	public static final int DURATION_INFINITE = 0xFFFF;	
	/**
	 * Fixed at 14, unlike the other model classes, which read protocolVersion.
	 */
	public static final int MODEL_NUMBER = 14;
	
	private static final AttentionApi api = new AttentionApi();

	/**
	 * Sets the attention state of a device.
	 *
	 * @param destinationDeviceId the destination device Id.
	 * @param attract             true to attract attention, false to not attract attention.
	 * @param numberOfSeconds     the duration of the set attention.
	 */
	public static int setState(final int destinationDeviceId, boolean attract, int numberOfSeconds) {
		switch (MeshService.getInstance().getActiveBearer()) {
			case CLOUD: {
				MeshService.getInstance().checkRestParams();

				AttentionSetStateRequest attentionSetStateRequest = new AttentionSetStateRequest();
				// Maps the boolean onto the request's True/False flag enum.
				attentionSetStateRequest.setAttractAttention(attract? AttentionSetStateRequest.AttractAttentionFlag.True: AttentionSetStateRequest.AttractAttentionFlag.False);
				// The duration is passed on unchanged; nothing here checks its range.
				attentionSetStateRequest.setDuration(numberOfSeconds);

				try {
					// The id returned by the cloud call is not kept, because the method returns
					// the id from the later Bluetooth call.
					api.sendRequest(String.valueOf(MeshService.getInstance().getTenantId()),
							String.valueOf(MeshService.getInstance().getSiteId()),
							String.valueOf(MeshService.getInstance().getMeshId()),
							String.format("%d", destinationDeviceId),
							MeshService.getInstance().getApplicationCode(),
							1,
							1,
							attentionSetStateRequest,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int meshRequestId, int readCount, ErrorResponse response) {
								}
							}, new AttentionStateAckListener() {
								@Override
								public void onAckReceived(AttentionStateResponse response, int statusCode, int meshRequestId, ErrorResponse errorResponse) {
									// A null response posts nothing, so the handler gets no
									// message for it.
									if (response != null) {
										Message m = MeshService.getInstance().getMessageHandler().obtainMessage(211);
										Bundle b = new Bundle();
										b.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
										b.putInt("MESHREQUESTID", meshRequestId);
										// True only when the reported flag is exactly
										// AttractAttentionFlag.True.
										b.putBoolean("ATTRACTATT", response.getState().get(0).getAttractAttention()== AttentionState.AttractAttentionFlag.True);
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
				// Nothing is done here because the send after the switch covers Bluetooth.
				break;
			}

			default:
				throw new IllegalStateException("No bearer selected.");

		}
		// The request is also sent over the Bluetooth bearer, whichever bearer is active.
		return AttentionRequests.setAttentionState(destinationDeviceId, attract, numberOfSeconds);
	}
	
}
