/*
 * Sends a mesh ping to one destination over whichever bearer the bound MeshService has active, and
 * returns the request id that bearer produces. Over Bluetooth the call goes straight to
 * LePingCommands. Over the cloud the REST settings are checked first, the data is packed into a
 * PingRequestRequest and sent through a shared PingApi client, and each non-null reply becomes
 * message 210 for the service's registered Handler.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.PingApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.PingRequestRequest;
import com.calterex.internal.mesh.client.api.model.PingResponseResponse;
import com.calterex.internal.mesh.client.api.model.PingResponseAckListener;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.LePingCommands;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a client API for accessing the Mesh Ping model.
 */
public class PingModelApi{

    public static int MODEL_NUMBER = 12;

    private static final PingApi apiClient = new PingApi();

    /**
     * MeshService.getInstance() is set only once the service has been bound, so binding must
     * happen before any call here; a NONE bearer falls to the default branch and throws
     * IllegalStateException.
     */
    public static int request(int mDestDeviceHash, byte mArbitraryData[], byte rspTtl){
        int ping;
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH: {
                ping = LePingCommands.ping(mDestDeviceHash, mArbitraryData, rspTtl);
                break;
            }
            case CLOUD: {
                // Throws IllegalArgumentException naming every unset REST field, so the
                // String.valueOf calls below never receive a null tenant, site or mesh id.
                MeshService.getInstance().checkRestParams();
                PingRequestRequest pingRequest = new PingRequestRequest();
                List<Integer> ab = new ArrayList<>();
                // Each byte is widened with its sign, so 0xFF is sent as -1; toByteArray narrows
                // the echoed value back to 0xFF.
                for(byte b : mArbitraryData) ab.add(Integer.valueOf(b));
                pingRequest.setArbitraryData(ab);
                pingRequest.setRspTtl(Integer.valueOf(rspTtl));
                try {
                    ping = apiClient.sendPing(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()), String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", mDestDeviceHash), MeshService.getInstance().getApplicationCode(), 1, 1, pingRequest,
                            new RequestSentListener() {
                                @Override
                                public void onRequestSent(int status, int id, ErrorResponse info) {
                                }
                            }, new PingResponseAckListener() {
                        @Override
                        public void onAckReceived(PingResponseResponse response, int deviceId, int requestId, ErrorResponse info) {
                            // A null response posts nothing. Otherwise only the first entry of the
                            // response list is reported, with its source device, receive TTL, RSSI
                            // and echoed data.
                            if (response != null) {
                                Message message = MeshService.getInstance().getMessageHandler().obtainMessage(210);
                                Bundle bundle = new Bundle();
                                bundle.putInt("DeviceIdSrc", response.getResponse().get(0).getDeviceId());
                                bundle.putInt("MESHREQUESTID", requestId);
                                bundle.putInt("PINGTTL", response.getResponse().get(0).getTtlAtRx());
                                bundle.putInt("PINGRSSI", response.getResponse().get(0).getRssiAtRx());
                                bundle.putByteArray("PINGAB", toByteArray(response.getResponse().get(0).getArbitraryData()));
                                message.setData(bundle);
                                message.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    // Only the message of the checked ApiException is carried into the
                    // CloudApiException thrown to the caller.
                    throw new CloudApiException(e.getMessage());
                }
                break;
            }
            default:
            {
                throw new IllegalStateException("No bearer selected.");
            }
        }
        return ping;
    }

    /**
     * Keeps the low 8 bits of each value, so -1 and 255 both become the byte 0xFF, and 200 becomes
     * -56.
     */
    private static byte[] toByteArray(List<Integer> list) {
        byte[] array = new byte[list.size()];
        int i = 0;
        for (int value : list) {
            array[i++] = (byte) value;
        }
        return array;
    }
}
