package com.calterex.internal.mesh_le;

import android.os.Bundle;

// //////////////////////////////////////////////////////////////////////
// ResponseHandler encapsulates the logic to handle certain responses from
// remote devices
// //////////////////////////////////////////////////////////////////////
abstract class ResponseHandler {
    // *****************************************************************************
    // This function must be implemented by the child classes to provide response
    // handling mechanism unique to the specific class
    // *****************************************************************************
    abstract Packet handle(Packet packet, Bundle stateInfo, int nextOp);
}
