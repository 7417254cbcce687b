package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PacketDispatcher forwards sent and received packets to state machines.
 */
abstract class PacketDispatcher extends Thread {
  
  private static AtomicInteger requestCounter = new AtomicInteger(1);   //Counter for the unique request ids
  private boolean allowConcurrent = false;                              //Whether the dispatcher can process multiple requests at the same time
  private AtomicBoolean started = new AtomicBoolean(false);
  Handler handler;
  Handler clientHandler = null;                                         //The handler for the client to receive the forwarded messages

  //******************************************************************************************
  // A request that is queued when it can not be dispatched to a StateMachine immediately
  //******************************************************************************************  
  class PendingRequest {
    Direction direction;    //Send or Receive
    int deviceId;           //DeviceId of the request
    Packet packet;          //The packet waiting to finish the processing
    
    int stateId;            //The type of the message StateMachine needs to handle for the SEND request
    int expectedClientRsp;  //The op code which indicates the response to the host successfully. 
    int expectedProcessorRsp;//The op code expected from the processor responding with the Packet supplied
    
    int requestId;          //Id created when the SEND packet supplied
    Bundle stateData;       //Bundle containing additional information for the StateMachine
    
    public PendingRequest(Direction dir, int devid, Packet packet, int type, int processor, int client, int id, Bundle stateData) {
      this.direction = dir;
      this.deviceId = devid;
      this.packet = packet;
      this.stateId = type;
      this.expectedProcessorRsp = processor;
      this.expectedClientRsp = client;
      this.requestId = id;
      if(stateData != null) {
        this.stateData = stateData;
      }
    }
  }

  //***************************************************************************************************
  // The type of the request to be processed by the Dispatcher main loop
  // which will be forwarded to a specific StateMachine by the Dispatcher
  //***************************************************************************************************
  private enum Direction {
    SEND,
    RECEIVE
  }

  /**
   * A basic constructor for the {@link PacketDispatcher} to handle
   * messages it needs to dispatch.
   * @param allowConcurrent
   *            Whether the dispatcher is allowed to run several 
   *            state machines at the same time
   */
  PacketDispatcher(boolean allowConcurrent) {
    this.allowConcurrent = allowConcurrent;
  }
  
  /**
   * Register the {@link Handler} to be used to pass messages 
   * back to the client, and start the dispatcher thread.
   * 
   * @param h
   *            The handler which is created on the client thread
   */
  void setClientHandler(Handler h) {
    this.clientHandler = h;
    // The thread starts at most once. The flag makes repeat calls harmless, and the NEW check
    // avoids starting a thread that has already run, which Thread.start rejects.
    if(started.compareAndSet(false, true) && this.getState() == Thread.State.NEW){
      super.start();
    }
  }
  
  byte[] decode(byte[] input) throws ProtocolException {
    // By default decode and encode leave the data unchanged; subclasses may override them.
    return input;
  }
  
  void encode(byte[] output) throws ProtocolException {
    return;
  }
  
  /**
   * Helper function to grab the unique request count.
   * 
   * @return the request id as an integer
   */
  public static int nextRequestId() {
    // 0 is skipped so an id never matches the 0 that reset gives an idle machine's handle. After
    // Integer.MAX_VALUE the counter wraps to negative ids, and only 0 is skipped.
    int temp = requestCounter.getAndIncrement();
    if (temp == 0) {
      temp = requestCounter.getAndIncrement();
    }
    return temp;
  }
  
  
  List<PendingRequest> pendingRequests; //The pending requests that have not yet been dispatched to a StateMachine
  Map<Long, StateMachine> activeMachines; //List of active machines
  List<StateMachine> machines;          //List of the StateMachine's available/spare to process another job
  AtomicInteger machineCount;           //A counter to restrict the number of StateMachine's that can exist
  
  // *****************************************************************************
  // Main message dispatching loop of the protocol processor
  // *****************************************************************************  
  public void run() {
    Looper.prepare();
    synchronized (this) {
      handler = new DispatchHandler(this);
      this.notifyAll();
    }
    Looper.loop();
  }
  
  void shutdown() {
    // Only the first call after start does any work. Machine loopers are quit before the lists are
    // cleared, and the dispatcher's own looper is quit last.
    if(started.compareAndSet(true, false)){
      for (StateMachine machine : this.activeMachines.values()) {
        machine.quitLooper();
      }
      for (StateMachine machine: this.machines) {
        machine.quitLooper();
      }
      this.activeMachines.clear();
      this.machines.clear();
      this.pendingRequests.clear();
      this.waitForHandler().getLooper().quit();
      this.interrupt();
    }
  }
  
  synchronized Handler waitForHandler() {
    while(this.handler == null){
      try {
        wait();
      } catch (InterruptedException e) {
      }
    }
    return this.handler;
  }

  void dispatchPacket(Packet packet) {
    Message msg = Message.obtain(this.waitForHandler(),
        1);
    Bundle bundle = new Bundle();
    bundle.putInt("RXDEVICEID", resolveDeviceIdSrc(packet));
    bundle.putParcelable("PACKET", packet);
    msg.setData(bundle);
    msg.sendToTarget();
  }

  //******************************************************************************
  // Send a packet without a state machine
  //******************************************************************************
  void queuePacket(Packet packet) {
    // This bypasses machines and the pending queue entirely: there is no request id and no retry.
    TransportLayer.getInstance().send(packet);
  }

  //******************************************************************************
  // Send a command for the user through a state machine
  //******************************************************************************
  int sendRequest(Packet out, int nextState, Bundle stateData, int resp_op) {
    Message msg = Message.obtain(this.waitForHandler(),
        2);
    Bundle bundle = new Bundle();
    int deviceId = resolveDeviceId(out);
    // The id is returned before the dispatcher handles the message, so it can be passed to
    // cancelRequest while the request is still queued.
    int reqId = nextRequestId();
    bundle.putInt("RXDEVICEID", deviceId);
    bundle.putParcelable("PACKET", out);
    bundle.putInt("STATEID", nextState);
    bundle.putInt("UNIQUEREQUESTID", reqId);
    bundle.putInt("EXPECTEDCLIENTRESPONSED", resp_op);
    // A null stateData still creates the key, so the handler reads it back as null.
    bundle.putBundle("STATEDATA", stateData);
    msg.setData(bundle);
    msg.sendToTarget();
    return reqId;
  }

  int sendWithState(Packet out, int expected_response) {
    Message msg = Message.obtain(this.waitForHandler(),
        2);
    Bundle bundle = new Bundle();
    int deviceId = resolveDeviceId(out);
    int reqId = nextRequestId();
    bundle.putInt("RXDEVICEID", deviceId);
    bundle.putParcelable("PACKET", out);
    bundle.putInt("UNIQUEREQUESTID", reqId);
    // STATEID 1 puts the machine in its wait-for-reply state, where checkReply compares replies
    // against EXPECTEDPROCESSORRSP.
    bundle.putInt("STATEID", 1);
    bundle.putInt("EXPECTEDPROCESSORRSP", expected_response);
    msg.setData(bundle);
    msg.sendToTarget();
    return reqId;
  }
  
  int sendWithOpcode(Packet out, byte op, byte cmd) {
    // op is the high byte and cmd the low byte, e.g. op 0x12 and cmd 0x34 give 0x1234. The masks
    // stop a negative byte such as 0x80 from sign-extending into the upper bits.
    int opcode = ((op & 0xFF) << 8) | ((cmd & 0xFF));
    return sendWithState(out, opcode);
  }

  boolean cancelRequest(int request_id, boolean force) {
    boolean found = false;
        
    // Queued requests are checked first, then running machines. Removing inside the loop works
    // only because break follows at once.
    for (PendingRequest request : pendingRequests) {
      if (request.requestId == request_id) {
        pendingRequests.remove(request);
        found = true;
        break;
      }
    }
    
    if(!found) {
      found = cancelMachine(request_id, force);
    }
    return found;
  }
  
  private boolean cancelMachine(int request_id, boolean force){
    boolean found = false;
    for (StateMachine machine : activeMachines.values()) {
      if (machine.getUniqueHandle() == request_id) {
        machine.cancel(force);
        found = true;
        break;
      }
    }
    return found;
  }

  //******************************************************************************
  // Queue a request that can not be dispatched yet
  //******************************************************************************
  private void queuePending(Direction direction, int deviceId, Packet packet, int type, int processor, int client, int id, Bundle stateData) {
    PendingRequest request = new PendingRequest(direction, deviceId, packet, type, processor, client, id, stateData);
    pendingRequests.add(request);
  }
  
  //******************************************************************************
  // Dispatch a received or queued packet to a state machine
  //******************************************************************************
  private void dispatch(Direction dir, int deviceId, Packet packet, boolean isTransmit, int type, int processor, int client, int id, Bundle stateData) {
    long machineKey = getMachineKey(deviceId, packet, isTransmit);
    // Retrieve a previously created state machine
    StateMachine machine;
    // A spare machine is reused and reset to the new key. Otherwise a new thread is started, up to
    // 10 in all; beyond that the request waits in pendingRequests.
    if (!this.machines.isEmpty()) 
    {
      machine = this.machines.get(0);
      this.machines.remove(0);
      machine.reset(deviceId, machineKey);
    } 
    else 
    {
      if(machineCount.get() >= 10) 
      {
        queuePending(dir, deviceId, packet, type, processor, client, id, stateData);
        return;
      }
      // Create a new state machine if none is available
      machine = createMachine(deviceId, machineKey);
      // start must come before sendPacket or receivePacket, whose waitForHandler would otherwise
      // block forever.
      machine.start();
      machineCount.incrementAndGet();
    }

    // Remember the mapping between unique sequence ID and state machines
    this.activeMachines.put(getMachineKey(deviceId, packet, isTransmit), machine);

    // Start the state machine transitioning
    if (dir == Direction.SEND) 
    {
      machine.sendPacket(packet, type, processor, client, id, stateData);
    } 
    else if (dir == Direction.RECEIVE) 
    {
      machine.receivePacket(packet);
    }
  }

  private static class DispatchHandler extends Handler {
  	private final WeakReference<PacketDispatcher> mService;

  	DispatchHandler(PacketDispatcher service) {
  		mService = new WeakReference<>(service);
  	}

    //******************************************************************************************************
    // This function processes the below messages for the dispatcher
    //
    //  1 - received packet
    //  2 - packet to send
    //  3 - finished transaction
    //  
    //*******************************************************************************************************
  	@Override
  	public void handleMessage(Message msg) {
  		switch (msg.what) {

      case 1: 
      {
        int deviceId = msg.getData().getInt("RXDEVICEID");
        Packet packet = msg.getData().getParcelable("PACKET");
        long key = mService.get().getMachineKey(deviceId, packet, false);
        
        // ignore missing or dropped packets
        if (packet == null || mService.get().shouldDrop(packet)) {
          break;
        }
  
        if(mService.get().activeMachines.containsKey(key))
        {
          // pass to the machine
          mService.get().activeMachines.get(key).receivePacket(packet);
        }       
        // start a new state machine if no active machines, dispatch a request by type
        else if ( (mService.get().allowConcurrent) || mService.get().activeMachines.isEmpty()) 
        {
          mService.get().dispatch(Direction.RECEIVE, deviceId, packet, false, 0, 0, 0, 0, null);
        }
        break;
      }

      case 2:
      {
        int deviceId = msg.getData().getInt("RXDEVICEID");
        Packet packet = msg.getData().getParcelable("PACKET");
        int state_type = msg.getData().getInt("STATEID");
        long machine_key = mService.get().getMachineKey(deviceId, packet, true);
  
        int expectedProcessorRsp = 0;
        int expectedClientRsp = 0;
        
        int id = msg.getData().getInt("UNIQUEREQUESTID");
        Bundle stateData = null;
  
        // Only one of the two expected responses is read, depending on whether the request waits
        // in state 1.
        if (state_type == 1) 
        {
          expectedProcessorRsp = msg.getData().getInt("EXPECTEDPROCESSORRSP");
        } 
        else 
        {
          expectedClientRsp = msg.getData().getInt("EXPECTEDCLIENTRESPONSED");
        }
        if (msg.getData().containsKey("STATEDATA")) 
        {
          stateData = msg.getData().getBundle("STATEDATA");
        }
  
        if (packet != null) 
        {
          // machine is busy, queue the request
          if (mService.get().activeMachines.containsKey(machine_key)) 
          {
            mService.get().queuePending(Direction.SEND, deviceId, packet, state_type,
                    expectedProcessorRsp, expectedClientRsp, id, stateData);
          } 
          // start a new state machine if no active machines, dispatch a request by type
          else if (mService.get().allowConcurrent || mService.get().activeMachines.isEmpty()) 
          {
              mService.get().dispatch(Direction.SEND, deviceId, packet, true, state_type,
              expectedProcessorRsp, expectedClientRsp, id, stateData);
          }
          // another machine is busy and concurrency is off, queue the request
          else
          {
            mService.get().queuePending(Direction.SEND, deviceId, packet, state_type,
                    expectedProcessorRsp, expectedClientRsp, id, stateData);
          }
        }
        break;
      }
  
      case 3: 
      {
        long machineId = msg.getData().getLong("MACHINEID");
        int deviceId = msg.getData().getInt("RXDEVICEID");
        
        //Move the machine's active instance to the available instances list
        StateMachine m = mService.get().activeMachines.remove(machineId);
        if(m != null) 
        {
          mService.get().machines.add(m);
        }
        
        //Take the next pending job and place it on the available StateMachine instance
        if (!mService.get().pendingRequests.isEmpty()) 
        {
          int indexInDeque = 0;
          // Pending requests are taken in queue order, one per completion; the first RECEIVE found
          // is taken without any check.
          for (PendingRequest request : mService.get().pendingRequests) 
          {
            if (request.direction == Direction.SEND) 
            {
              if (!mService.get().activeMachines.containsKey(mService.get().getMachineKey(request.deviceId, request.packet, true))) 
              {
                // found a pending job for an available state machine
                mService.get().pendingRequests.remove(indexInDeque);
                mService.get().dispatch(Direction.SEND, request.deviceId, request.packet, true, request.stateId,
                    request.expectedProcessorRsp, request.expectedClientRsp, request.requestId, request.stateData);
                break;
              }
            } 
            else if (request.direction == Direction.RECEIVE) 
            {
              mService.get().pendingRequests.remove(indexInDeque);
              mService.get().dispatch(Direction.RECEIVE, request.deviceId, request.packet, false, request.stateId,
                  request.expectedProcessorRsp, request.expectedClientRsp, request.requestId, request.stateData);
              break;
            }
            indexInDeque++;
          }
        }
        break;
      }
  
    default://Any other message is forwarded on to the client
      // Codes other than 1 to 3, such as 225 from StateMachine, go unchanged to the client
      // handler.
      Message fwd = Message.obtain(mService.get().clientHandler, msg.what);
      fwd.setData(msg.getData());
      fwd.sendToTarget();
    	break;
    }
  	}
	}

  abstract long getMachineKey(int deviceId, Packet p, boolean transmit);

  abstract StateMachine createMachine(int deviceId, long machineKey);

  abstract boolean shouldDrop(Packet p);
  
  /**
   * Compute the target deviceId based on the data from a packet.
   * 
   * @param packet
   *            the packet to read
   */
  abstract int resolveDeviceId(Packet packet);
  
  /**
   * Compute the source deviceId based on the data from a packet.
   * 
   * @param packet
   *            the packet to read
   */
  abstract int resolveDeviceIdSrc(Packet packet);
}
