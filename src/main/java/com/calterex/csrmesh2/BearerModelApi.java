/*
 * Sets or reads a device's relay-active, bearer-enabled and promiscuous flags over the active
 * bearer and returns the mesh request id. Both methods post cloud acknowledgements as message 205
 * with the same bundle keys, so the handler gets the same shape for a set reply and a get reply
 * and must tell them apart by MESHREQUESTID. Bluetooth goes through BearerRequests, and any other
 * bearer throws IllegalStateException.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.BearerApi;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerStateAckListener;
import com.calterex.internal.mesh.client.api.model.BearerStateResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.BearerRequests;

public class BearerModelApi
{
	/**
	 * Read once from BearerRequests.protocolVersion at class initialisation; not final.
	 */
	public static int MODEL_NUMBER = BearerRequests.protocolVersion;
	private static final BearerApi api = new BearerApi();

	/**
	 * Sets relay, bearer enabled and promiscuous flags of a device.
	 *
	 * @param destinationDeviceId the destination device Id.
	 * @param is_active           indicates whether relay is active or not.
	 * @param is_enabled          indicates whether bearer is enabled or not.
	 * @param is_promiscuous      indicates whether promiscuous mode is set or not.
	 */


	public static int setState(final int destinationDeviceId, int is_active, int is_enabled, int is_promiscuous) {

		// Stays 0 only if the cloud call itself returns 0; every other path assigns it or throws.
		int meshRequestId = 0;

		switch (MeshService.getInstance().getActiveBearer()) {
			case CLOUD:
				MeshService.getInstance().checkRestParams();

				// is_active maps to BearerRelayActive, not BearerEnabled; the ints are passed
				// unchanged, with no check that they are 0 or 1.
				BearerSetStateRequest setState = new BearerSetStateRequest();
				setState.setBearerEnabled(is_enabled);
				setState.setBearerRelayActive(is_active);
				setState.setBearerPromiscuous(is_promiscuous);

				try {
					meshRequestId = api.setBearerState(String.valueOf(MeshService.getInstance().getTenantId()),
							String.valueOf(MeshService.getInstance().getSiteId()),
							String.valueOf(MeshService.getInstance().getMeshId()),
							String.format("%d", destinationDeviceId),
							MeshService.getInstance().getApplicationCode(),
							Integer.valueOf(1),
							Integer.valueOf(1),
							setState,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int meshRequestId, int readCount, ErrorResponse response) {
								}
							}, new BearerStateAckListener() {
								@Override
								public void onAckReceived(BearerStateResponse response, int statusCode, int meshRequestId, ErrorResponse errorResponse) {
									if (response != null) {
										// RELAYENABLED is filled from getBearerRelayActive,
										// mirroring the is_active argument.
										Message m = MeshService.getInstance().getMessageHandler().obtainMessage(205);
										Bundle b = new Bundle();
										b.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
										b.putInt("MESHREQUESTID", meshRequestId);
										b.putInt("RELAYENABLED", response.getState().get(0).getBearerRelayActive());
										b.putInt("BEARERENABLED", response.getState().get(0).getBearerEnabled());
										b.putInt("PROMISCUOUS", response.getState().get(0).getBearerPromiscuous());
										m.setData(b);
										m.sendToTarget();
									}
								}
							});
				} catch (ApiException e) {
					throw new CloudApiException(e.getMessage());
				}
				break;

			case BLUETOOTH:
				// BearerRequests takes the flags in the order active, enabled, promiscuous, the
				// same as this method's parameters.
				meshRequestId = BearerRequests.setBearerState(destinationDeviceId, is_active, is_enabled, is_promiscuous);
				break;

			default:
				throw new IllegalStateException("No bearer selected.");

		}
		return meshRequestId;

	}

	/**
	 * Sends a device a bearer state request.
	 *
	 * @param destinationDeviceId the destination device Id to send the request to.
	 */

	public static int getState(final int destinationDeviceId) {
		// Reads the flags back; the reply carries the same three values that setState sends.
		int meshRequestId = 0;

		switch (MeshService.getInstance().getActiveBearer()) {
			case CLOUD:
				MeshService.getInstance().checkRestParams();

				try {
					// The get request has no body, only the ids, application code and listeners.
					meshRequestId = api.getBearerState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),
							String.valueOf(MeshService.getInstance().getMeshId()),
							String.format("%d", destinationDeviceId),
							MeshService.getInstance().getApplicationCode(),
							Integer.valueOf(1),
							Integer.valueOf(1),
							new RequestSentListener() {
								@Override
								public void onRequestSent(int meshRequestId, int readCount, ErrorResponse response) {
								}
							}, new BearerStateAckListener() {
								@Override
								public void onAckReceived(BearerStateResponse response, int statusCode, int meshRequestId, ErrorResponse errorResponse) {
									if (response != null) {
										// Builds the same bundle as the setState ack, including
										// using only the first state entry; an empty list would
										// throw IndexOutOfBoundsException.
										Message m = MeshService.getInstance().getMessageHandler().obtainMessage(205);
										Bundle b = new Bundle();
										b.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
										b.putInt("MESHREQUESTID", meshRequestId);
										b.putInt("RELAYENABLED", response.getState().get(0).getBearerRelayActive());
										b.putInt("BEARERENABLED", response.getState().get(0).getBearerEnabled());
										b.putInt("PROMISCUOUS", response.getState().get(0).getBearerPromiscuous());
										m.setData(b);
										m.sendToTarget();
									}
								}
							});
				} catch (ApiException e) {
					throw new CloudApiException(e.getMessage());
				}
				break;

			case BLUETOOTH:
				// The Bluetooth path returns the id from BearerRequests.
				meshRequestId = BearerRequests.getBearerState(destinationDeviceId);
				break;

				default:
				throw new IllegalStateException("No bearer selected.");

		}
		return meshRequestId;

	}
}
