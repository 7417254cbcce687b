/*
 * Builds an UpdateRequiredMessage from only the what, request and device ids of a mesh service
 * message; no payload or bundle is read.
 */
package com.dralenix.api.apiparsers.csrmesh;

import com.dralenix.api.messages.MeshServiceMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.csr.UpdateRequiredMessage;

public class UpdateRequiredMessageParser {
	
	public static CsrMeshMessage parseToModel(MeshServiceMessage mes) {
		
		int what = mes.getWhat();
		
		int requestId = mes.getRequestId();
	
		int deviceId = mes.getDeviceId();
		
		CsrMeshMessage msg = new UpdateRequiredMessage(deviceId, requestId, what);
	    
	    return msg;
	}
}
