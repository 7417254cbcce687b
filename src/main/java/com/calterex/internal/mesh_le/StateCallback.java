package com.calterex.internal.mesh_le;

import android.os.Bundle;

// //////////////////////////////////////////////////////////////////////
// StateCallback encapsulates the code invoked when a state machine
// enters a new state.
// //////////////////////////////////////////////////////////////////////
abstract class StateCallback {
  // *****************************************************************************
  // This function will be called for a certain state machine when entering a new 
  // state, on the thread of the state machine
  // *****************************************************************************
    abstract void onEnter(Bundle state_data);
}
