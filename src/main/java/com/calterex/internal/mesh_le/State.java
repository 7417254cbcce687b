package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// //////////////////////////////////////////////////////////////////////
// State represents a single state within the state machine
// //////////////////////////////////////////////////////////////////////
final class State {
	private String name;               // The name of the state
	private StateCallback callback;    // optional, callback invoked when entering this state
	private AtomicBoolean done;        // Flag if the state is complete
	@SuppressLint("UseSparseArrays")  
  private HashMap<Integer, ResponseHandler> handlers;  // Response handler, keyed by the opcode of the response from remote node
	private ResponseHandler def_handler;  // default handler
	private int flags = -1;            // Event flags of this state

	State(String stateName) {
		this.done = new AtomicBoolean(false);
		this.handlers = new HashMap<>();
		this.name = stateName;
	}
	
	State(String stateName, int flag) {
    this.done = new AtomicBoolean(false);
    this.handlers = new HashMap<>();
    this.name = stateName;
    this.flags = flag;
  }

  @Override
	public String toString() {
		return this.name;
	}

  // *****************************************************************************
  // The code invoked when a state machine enters this state
  // *****************************************************************************	
	State setCallback(StateCallback callback) {
		this.callback = callback;
		// Setters return this so a state can be built in one chain.
		return this;
	}
  
  StateCallback getCallback() {
    return this.callback;
  }

	public boolean isDone() {
		return this.done.get();
	}

	/**
	 * done can only be set here, never cleared; StateMachine reads it when entering this state.
	 */
	public void markDone() {
		this.done.set(true);
	}

  State addHandler(byte opcode, ResponseHandler handler) {
    // The byte is widened with sign extension, so opcodes 0x80 to 0xFF are stored as keys -128 to
    // -1.
    this.handlers.put((int) opcode, handler);
    return this;
  }

	State setDefaultHandler(ResponseHandler handler) {
		this.def_handler = handler;
		return this;
	}
	
	ResponseHandler getDefaultHandler() {
    return this.def_handler;
  }

  // *****************************************************************************
  // This function is called when SM is processing the packet received
  // *****************************************************************************  
	ResponseHandler findHandler(int op) {
    // An exact opcode match wins, then the default handler; null is returned if neither is set.
    ResponseHandler handler = this.handlers.get(op);
    return (handler == null ? getDefaultHandler() : handler);
	}
}
