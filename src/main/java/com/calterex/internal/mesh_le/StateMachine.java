package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

// //////////////////////////////////////////////////////////////////////
// StateMachine class encapsulates the logic to transition between states
// through receiving or sending packets
// //////////////////////////////////////////////////////////////////////
abstract class StateMachine extends Thread {

  // ///////////////////////////////////////////////////////////
  // Data Member Definition
  // ///////////////////////////////////////////////////////////
  private Packet current_packet;          // The packet currently waiting for a response
  private long machine_id = 0;            // The unique sequence ID of this state machine
  private int expected_op = 0;            // Only valid when waiting for a response, contains the expected response opcode
  private int client_response = 0;        // The opcode the client expects when this command is successful
  private AtomicBoolean pending;          // Flag if packet sent on this machine is still pending response
  private int current_state;              // The current state
  private int initial_state;              // The initial state
  private int device_id;                  // The target device address used in this state machine 
  private int unique_handle = 0;          // The client handle for this command
  private long last_packet_time = 0;      // The sequence number of the last packet handled by this machine
  private Handler dispatcher;             // The dispatcher handler
  private Handler handler;                // This handler object is associated with the StateMachine's Thread
  private Bundle state_data;              // Bundle used to pass state information from previous states into the StateHandlers
  private boolean active = true;          // Flag if the state machine is active
  private boolean state_done = false;     // Flag if the state is complete
  @SuppressLint("UseSparseArrays")
  private HashMap<Integer, com.calterex.internal.mesh_le.State> states; // The set of available states to transition between

	// //////////////////////////////////////////////////////////
	// Constructor
	// //////////////////////////////////////////////////////////
	StateMachine(int initialState, int deviceId, long machineId, Handler disp) {
		// pending must exist before reset runs, because reset sets it.
		this.states = new HashMap<>();
		this.initial_state = initialState;
		this.dispatcher = disp;
		this.pending = new AtomicBoolean(false);
		reset(deviceId, machineId);
	}

	void quitLooper() {
		this.waitForHandler().getLooper().quit();
	}

	void cancel(boolean force) {
		// Cancellation is posted to the machine thread as message 3, so it is handled in order
		// after sends and receives already queued there.
		Message msg = Message.obtain(this.waitForHandler(), 3);
		Bundle b = new Bundle();
		b.putBoolean("FORCECANCEL", force);
		msg.setData(b);
		msg.sendToTarget();
	}

	// ///////////////////////////////////////////////////////////
	// Child classes must provide the response_code computing logic
	// ///////////////////////////////////////////////////////////
	abstract int computeResponseState(Packet packet);

	// ///////////////////////////////////////////////////////////
	// Child classes must provide the mechanism to handle 
	// ///////////////////////////////////////////////////////////
	abstract void onStart();
	abstract void onPacket(Packet packet);
	abstract void onCancel();

	// ///////////////////////////////////////
	// Functions used internally by the class
	// ///////////////////////////////////////
	private static class MachineHandler extends Handler {
  	private final WeakReference<StateMachine> mService;

		MachineHandler(StateMachine service) {
			mService = new WeakReference<>(service);
		}

		// ******************************************************************************
		// This function processes the below messages:
		//
		//  1 - start the state machine
		//  2 - continue the state machine
		//  3 - complete the state machine
		//
    // *****************************************************************************
		public void handleMessage(Message msg) {
			switch (msg.what) {
      case 1:
      {
        Packet temp = (Packet) msg.getData().getParcelable("PACKET");
        int temptypeNext = msg.getData().getInt("STATEID");
        int expectedOP = msg.getData().getInt("EXPECTEDRSPOP");
        int processorRsp = msg.getData().getInt("CLIENTRESPONSE");
        int uniquehandle = msg.getData().getInt(
            "UNIQUEHANDLE");
        if (temp != null) 
        {
          mService.get().last_packet_time = temp.getSequence();
          if (temptypeNext != 0) 
          {
            // The transport is told only when this machine's flag goes from false to true, so a
            // resend does not report pending twice. completeMachine clears it the same way.
            if (!mService.get().getAndSetPending(true)) 
            {
              TransportLayer.getInstance()
                  .setPending(true);
            }
          }
          // The packet is sent before its retry count drops, so the first send already leaves
          // retries one lower.
          TransportLayer.getInstance()
              .send(temp);
          // STATEID 0 means no reply is awaited, so the machine completes straight after the send.
          if (temptypeNext != 0) 
          {
            temp.decrementRetries();
            mService.get().current_packet = temp;
            mService.get().expected_op = expectedOP;
            mService.get().client_response = processorRsp;
            mService.get().unique_handle = uniquehandle;
            mService.get().setState(temptypeNext);
            mService.get().scheduleTimeout();
          } 
          else 
          {
            mService.get().completeMachine();
          }
        }
        break;
      }
      case 2:
      {	
        Packet temp = (Packet) msg.getData().getParcelable("PACKET");
        if (temp != null) 
        {
          mService.get().last_packet_time = temp.getSequence();
          // A received packet restarts the timeout before it is processed, so ongoing traffic
          // keeps an open transaction alive.
          mService.get().scheduleTimeout();
          mService.get()
              .processPacket(temp);
        }
        break;
      }
    case 3:
        mService.get().resolveTransaction(
                msg.getData().getBoolean("FORCECANCEL"));
        break;

    }

		}
	}

	private void resolveTransaction(boolean force) {
		// A done state or a forced cancel ends the machine through onCancel. Otherwise the machine
		// keeps running, and message 225 carrying its request id goes to the dispatcher, which
		// passes unknown codes on to the client.
		if (this.state_done || force) {
			Log.d("Mesh:StateMachine", "Transaction was cancelled");
			this.onCancel();
			this.completeMachine();
		} else {
			Message msg = Message.obtain(this.getHandler(),
					225);
			Bundle b = new Bundle();
			b.putInt("MESHREQUESTID", this.getUniqueHandle());
			msg.setData(b);
			msg.sendToTarget();
		}
	}

	/**
	 * expected_op, client_response and state_data are kept; only the state, flags, ids and the
	 * current packet are cleared.
	 */
	void reset(int deviceId, long mid) {
		this.current_state = this.initial_state;
		this.state_done = false;
		this.machine_id = mid;
		this.unique_handle = 0;
		this.device_id = deviceId;
		this.active = true;
		this.pending.set(false);
		this.current_packet = null;
	}

	long getMachineId() {
		return machine_id;
	}
	
  int getDeviceId() {
    return device_id;
  }
  
  int getUniqueHandle() {
    return this.unique_handle;
  }

	com.calterex.internal.mesh_le.State addState(int id, String stateName) {
		com.calterex.internal.mesh_le.State newState = new com.calterex.internal.mesh_le.State(stateName);
		this.states.put(id, newState);
		return newState;
	}
  com.calterex.internal.mesh_le.State addStateWithFlag(int id, String stateName, int flag) {
    com.calterex.internal.mesh_le.State newState = new com.calterex.internal.mesh_le.State(stateName, flag);
    this.states.put(id, newState);
    return newState;
  }
	
	Handler getHandler() {
		return this.dispatcher;
	}

	void setActive(boolean state) {
		this.active = state;
	}

  //******************************************************************************
  // This function is called to initiate the transition in the state machine
  //******************************************************************************
	void sendPacket(Packet packet, int temptypeNext, int respOP,
			int processorRsp, int handle, Bundle stateData) {
		this.state_data = stateData;
		Message msg = Message.obtain(this.waitForHandler(),
				1);
		Bundle b = new Bundle();
		b.putParcelable("PACKET", packet);
		b.putInt("STATEID", temptypeNext);
		b.putInt("EXPECTEDRSPOP", respOP);
		b.putInt("UNIQUEHANDLE", handle);
    b.putInt("CLIENTRESPONSE", processorRsp);
		msg.setData(b);
		msg.sendToTarget();
	}

  //******************************************************************************
  // This function is called to continue the transition in the state machine
  //******************************************************************************
	void receivePacket(Packet packet) {
		Message msg = Message.obtain(this.waitForHandler(),
				2);
		Bundle b = new Bundle();
		b.putParcelable("PACKET", packet);
		msg.setData(b);
		msg.sendToTarget();
	}

  //******************************************************************************
  // This function is called to set the state in the state machine
  //******************************************************************************  
	void setState(int state) {
		// Re-entering the current state does nothing, so the callback runs once per change.
		// state_done follows the State's done flag as read on entry.
		if (this.current_state != state) 
		{
			this.current_state = state;
			this.state_done = false;

			// entering new state, invoking callback
			com.calterex.internal.mesh_le.State s = this.states.get(this.current_state);
			if (s != null) {
				this.state_done = s.isDone();
				StateCallback callback = s.getCallback();
				if (callback != null) {
					callback.onEnter(this.state_data);
				}
			}
		}
	}
	
  int currentState() {
    return this.current_state;
  }
  
  int getExpectedOp() {
    return this.expected_op;
  }
  
  int getClientResponse() {
    return this.client_response;
  }
  
  int getDeviceIdSrc(){
    if(this.state_data != null){
      return this.state_data.getInt("DeviceIdSrc", -1);
    }
    return -1;
  }
  
  boolean isStateDone(){
    return this.state_done;
  }
  

	void completeMachine() {
		// The timeout is cancelled first so that a queued retry does not fire after completion.
		cancelTimeout();
		setState(this.initial_state);
		boolean temp = pending.getAndSet(false);
		if (temp) {
			TransportLayer.getInstance().setPending(false);
		}
		// Message 3 tells the dispatcher to move this machine to its spare list and start a queued
		// request.
		Message msg = Message.obtain(this.dispatcher,
				3);
		Bundle bundle = new Bundle();
		bundle.putLong("MACHINEID", this.getMachineId());
		bundle.putInt("RXDEVICEID", this.getDeviceId());
		msg.setData(bundle);
		msg.sendToTarget();
	}

	// *****************************************************************************
	// Process the received packet depending on the current state
	// *****************************************************************************
	private void processPacket(Packet packet) {

		// determine state based on packet data
		int temptype = computeResponseState(packet);

		// waiting for the reply to a sent packet
		if (this.current_state == 1) {
			checkReply(packet, temptype);
		} else {
			// if initial state, reset the state machine
			if (this.current_state == 0) {
				reset(this.getDeviceId(), this.getMachineId());
			}
			com.calterex.internal.mesh_le.State validNextState = this.states.get(this.current_state);
			// The current state must have been added with addState. Handlers are matched on the
			// low 16 bits of the computed response.
			ResponseHandler handler = validNextState.findHandler(temptype & 0x0000FFFF);
			
			// response handler found, passing current response and parameter to the handler
			if (handler != null) {
				Packet newCmd = handler.handle(packet, this.state_data, temptype & 0x0000FFFF);
				if (newCmd != null) {
					// send the new command immediately
					this.sendPacket(newCmd, this.current_state, 0,
							this.client_response, this.unique_handle,
							this.state_data);
				}
			} else if(this.current_state == this.initial_state){
				// With no handler, only a machine back at its initial state completes; other
				// states keep waiting for the timeout.
				completeMachine();
			}
		}
	}

	private void checkReply(Packet resp, int temptype) {
	  // packet is expected, completing the state machine
		if (temptype == this.expected_op) {
			if (ResponseNotifier.notifyResponse(temptype,
					this.dispatcher, this.unique_handle, resp)) 
			{
				this.completeMachine();
			}
		} 
	}

  private boolean getAndSetPending(boolean value) {
    return this.pending.getAndSet(value);
  }
  
	// *****************************************************************************
	// Overridden method for the thread object to run a dedicated message looper
	// *****************************************************************************
	public void run() {
		Looper.prepare();
		// The handler is built under the lock, and notifyAll wakes waitForHandler callers, which
		// block until the looper is ready.
		synchronized (this) {
			handler = new MachineHandler(this);
			this.notifyAll();
		}
		Looper.loop();
	}
	
	private synchronized Handler waitForHandler() {
	  // Interrupts are swallowed and waiting resumes; the loop ends only when the handler is set.
	  while(this.handler == null){
	    try {
	      wait();
	    } catch (InterruptedException e) {
	    }
	  }
	  return handler;
	}

  //******************************************************************************
  // Timeout task to make sure a packet expires without response after a 
  // period of time as specified in the Packet object of the state machine
  //******************************************************************************
	private final Runnable timeoutTask = new Runnable() {
		public void run() {
			// While retries remain, the same packet is resent through message 1, which lowers
			// retries again and rearms the timeout. Once retries reach 0, or the machine is
			// inactive, the transaction ends: onStart runs, then completeMachine.
			if (active && current_packet != null && current_packet.getRetries() > 0) {
				onPacket(current_packet);
				sendPacket(current_packet, current_state, expected_op,
						client_response, unique_handle, state_data);
			} else {
				// request is cancelled
				onStart();
				completeMachine();
			}
		}
	};

	private void scheduleTimeout() {
		cancelTimeout();
		
		// schedule the task in millisecond time.
		if(current_packet != null){
		  // The packet's createdTime is the delay in milliseconds. With no current packet, no
		  // timeout is armed.
		  this.handler.postDelayed(timeoutTask, this.current_packet.getCreatedTime());
		}
	}

	private void cancelTimeout() {
		this.handler.removeCallbacks(timeoutTask);
	}
}
