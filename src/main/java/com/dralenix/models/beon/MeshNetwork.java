/*
 * Holds one mesh network's name, passkey and device list, and answers questions about its bulbs
 * and key fobs. Most queries go through getBulbs, which filters the shared device list by type
 * into a new list sorted with the bulb comparator, so callers can filter or trim that result
 * without touching the network. Incoming status and away-mode messages are routed to a bulb by
 * device id. The update-required checks pass connectedAt to per-bulb checks and report whether any
 * bulb needs that refresh.
 */
package com.dralenix.models.beon;

import com.dralenix.api.messages.beon.AwayModeMessage;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.models.MeshDevice;
import com.dralenix.utils.Logg;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MeshNetwork {

	/**
	 * Values stored in networkTestResult; setDefaultValues starts a network at
	 * NETWORK_TEST_RESULT_NOT_TESTED.
	 */
	public final static int NETWORK_TEST_RESULT_FAILED = -1;
	public final static int NETWORK_TEST_RESULT_NOT_TESTED = -2;
	public final static int NETWORK_TEST_RESULT_SKIPPED = 0;
	public final static int NETWORK_TEST_RESULT_PASSED = 1;
	
	/**
	 * First id in the default device range; addDevice numbers default names from it, so id 0x8001
	 * becomes "Bulb 1".
	 */
	public final static int DEFAULT_DEVICE_ID = 0x8001;
	public final static int GROUP_ZERO = 0x0000;
	
	@Expose
	private String name;
	@Expose
	private String passkey;
	@Expose
	private List<MeshDevice> devices = new ArrayList<>();
	@Expose
	private String purchasedAt;
	@Expose
	private String homeTimeZone;
	@Expose
	private Integer networkTestResult;
	@Expose
	private Date connectedAt;
	/**
	 * Cached network-wide away flag, rewritten by pushAwayModeMessage and isAwayModeTurnedOn.
	 */
	@Expose
	private Boolean awayMode = false;
	
	
	/**
	 * Returns the first device of any type with this id, or null.
	 */
	public MeshDevice getDevice(int deviceId) {
		for (MeshDevice device : devices) {
			if (device.getDeviceId().intValue() == deviceId) {
				return device;
			}
		}
		return null;
	}

	
	/**
	 * Sorts the stored list in place and returns that same list, so changes made by the caller
	 * change the network's devices.
	 */
	public List<MeshDevice> getDevices() {
		Collections.sort(devices, MeshDevice.MeshDeviceComparator);
		return devices;
	}
	
	/**
	 * Builds a new list of the devices whose type is BeonBulb, casts them, and sorts it with the
	 * bulb comparator; most queries below iterate this fresh copy.
	 */
	public List<BeonBulb> getBulbs() {
		List<BeonBulb> bulbs = new ArrayList<>();
		for (MeshDevice device : devices) {
			if (device.getMeshDeviceType().equals(MeshDevice.MeshDeviceType.BeonBulb)) {
				bulbs.add((BeonBulb) device);
			}		
		}
		Collections.sort(bulbs, BeonBulb.beonBulbComparator);
		return bulbs;
	}
	
	/**
	 * Same type filter for key fobs, left in device-list order.
	 */
	public List<BeonKeyFob> getKeyFobs() {
		List<BeonKeyFob> fobs = new ArrayList<>();
		for (MeshDevice device : devices) {
			if (device.getMeshDeviceType().equals(MeshDevice.MeshDeviceType.KeyFob)) {
				fobs.add((BeonKeyFob) device);
			}		
		}
		return fobs;
	}
	
	
	/**
	 * A bulb whose offline flag is null counts as online here.
	 */
	public List<BeonBulb> getOnlineBulbs() {
		List<BeonBulb> bulbs = new ArrayList<>();
		for (BeonBulb bulb : getBulbs()) {
			Boolean isOffline = bulb.isOffline();
			if (isOffline == null || !isOffline) {
				bulbs.add(bulb);
			}
		}
		return bulbs;
	}		
	
	/**
	 * Only bulbs explicitly marked offline, so together with getOnlineBulbs every bulb lands in
	 * exactly one list.
	 */
	public List<BeonBulb> getOfflineBulbs() {
		List<BeonBulb> bulbs = new ArrayList<>();
		for (BeonBulb bulb : getBulbs()) {
			Boolean isOffline = bulb.isOffline();
			if (isOffline != null && isOffline) {
				bulbs.add(bulb);
			}
		}
		return bulbs;
	}	
	
	/**
	 * Sets name and passkey; the device list starts empty and away mode off.
	 */
	public MeshNetwork(String name, String passkey) {
		this();
		this.name = name;
		this.passkey = passkey;
	}
	

	public MeshNetwork() {		
	}	
	

	public boolean containsDevice(int deviceId) {
		for (MeshDevice device : devices) {
			if (device.getDeviceId() == deviceId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans the whole list and removes the last device with this id, so with duplicate ids the
	 * earlier ones stay; an unknown id does nothing.
	 */
	public void removeDevice(int deviceId) {
		int pos = -1;
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getDeviceId() == deviceId) {
				pos = i;
			}
		}
		if (pos != -1) {
			devices.remove(pos);
		}
	}


	/**
	 * Unnamed devices are named from their offset to DEFAULT_DEVICE_ID: id 0x8005 gives "Bulb 5".
	 * The device is appended with no duplicate-id check.
	 */
	public void addDevice(MeshDevice device) {
		if (device.getName() == null) {
			device.setName("Bulb "+(device.getDeviceId() - DEFAULT_DEVICE_ID + 1));
		}
		devices.add(device);
		Logg.d("New device added: "+device.getDeviceId());
	}
	
	/**
	 * Exact, case-sensitive name match across all devices.
	 */
	private boolean containsDeviceName(String deviceName) {
		for (MeshDevice device : devices) {
			if (device.getName().equals(deviceName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Searches bulbs only, so a key fob with this id yields null.
	 */
	public BeonBulb getBulb(int deviceId) {
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.getDeviceId().intValue() == deviceId) {
				return bulb;
			}
		}
		return null;
	}
	
	/**
	 * Matches when the given address contains the bulb's address, ignoring case, so a longer
	 * string embedding the address also matches; bulbs with no address are skipped and a null
	 * argument returns null.
	 */
	public BeonBulb getBulb(String macAddress) {
		if (macAddress != null) {
			for (BeonBulb bulb : getBulbs()) {
				macAddress = macAddress.toUpperCase();
				String remoteBulbMacAddress = bulb.getBeonUnit().getAddress();
				if (remoteBulbMacAddress == null) {
					continue;
				}
				remoteBulbMacAddress = remoteBulbMacAddress.toUpperCase();
				if (macAddress.contains(remoteBulbMacAddress)) {
					return bulb;
				}
			}
		}
		return null;
	}

	
	/**
	 * Returns the name unchanged if it is free, otherwise the first free numbered form: with
	 * "Lamp" and "Lamp 1" taken, the result is "Lamp 2".
	 */
	public String generateNewDeviceName(String name) {			
		if (containsDeviceName(name)) {
			for (int i = 1; i < Integer.MAX_VALUE; i++) {
				if (!containsDeviceName(name + ' ' + i)) {
					name = name + ' ' + i; break;
				}
			}
		}
		return name;
	}
	

	
	/**
	 * Counts bulbs not offline whose AC state is 1; bulbs with a null AC state are skipped.
	 */
	public int getNumberOfBulbsWithAC() {
		int acTurnedOnCounter = 0;
		for (BeonBulb bulb : getBulbs()) {
			Integer acTurnedOn = bulb.getBeonUnit().getAcState();
			if (acTurnedOn != null && !bulb.isOffline()) {
				if (acTurnedOn == 1) {
					acTurnedOnCounter++;
				}
			}
		}
		return acTurnedOnCounter;
	}	
	
	/**
	 * Counts bulbs not offline whose AC state and away mode are both 1.
	 */
	public int getNumberOfBulbsWithACandAwayModeTurnedOn() {
		int acAwayModeTurnedOnCounter = 0;
		for (BeonBulb bulb : getBulbs()) {
			Integer acTurnedOn = bulb.getBeonUnit().getAcState();
			Integer awayModeTurnedOn = bulb.getBeonUnit().getAwayMode();	
			if (acTurnedOn != null) {
				boolean isAwayModeTurnedOn = (awayModeTurnedOn != null) && awayModeTurnedOn == 1;
                if (acTurnedOn == 1 && isAwayModeTurnedOn && !bulb.isOffline()) {
					acAwayModeTurnedOnCounter++;
				}
			}
		}
		return acAwayModeTurnedOnCounter;
	}	
	
	/**
	 * Locks on this network while routing a status message to its bulb; messages for unknown ids
	 * are dropped.
	 */
	public synchronized void pushBulbStatusMessage(StatusMessage statusMessage) {
		BeonBulb bulb = getBulb(statusMessage.getDeviceId());
		if (bulb != null) {
			bulb.setStatus(statusMessage);
		}
	}

	/**
	 * Sets the bulb's away mode and lets the latest message decide the network flag: any nonzero
	 * state turns it on, 0 turns it off.
	 */
	public synchronized void pushAwayModeMessage(AwayModeMessage awayModeMessage) {
		BeonBulb bulb = getBulb(awayModeMessage.getDeviceId());
		if (bulb != null) {
			int state = awayModeMessage.getState();
			bulb.getBeonUnit().setAwayMode(state);
			this.awayMode = state != 0;
		}
	}

	
	/**
	 * Recomputes the flag from the bulbs, true if any online bulb reports away mode 1, and stores
	 * the result in awayMode.
	 */
	public boolean isAwayModeTurnedOn() {
		for (BeonBulb bulb : getBulbs()) {
			Integer awayModeTurnedOn = bulb.getBeonUnit().getAwayMode();		
			Boolean isOffline = bulb.isOffline();
			if (awayModeTurnedOn != null && awayModeTurnedOn == 1 && !isOffline) {
				this.awayMode = true;
				return true;
			}
		}
		this.awayMode = false;
		return this.awayMode;
	}

	public void sortDevicesByName() {
	}


	/**
	 * True if any bulb is trained; with no bulbs this is false.
	 */
	public synchronized boolean isDoorbellTrained() {	
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.isDoorbellTrained()) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Removal needs every bulb to allow it, so with no bulbs the answer is true.
	 */
	public synchronized boolean canRemoveDoorbellTraining() {	
		for (BeonBulb bulb : getBulbs()) {
			if (!bulb.canRemoveDoorbellTraining()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same any-bulb rule as isDoorbellTrained.
	 */
	public synchronized boolean isAlarmTrained() {	
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.isAlarmTrained()) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Same every-bulb rule as canRemoveDoorbellTraining.
	 */
	public synchronized boolean canRemoveAlarmTraining() {	
		for (BeonBulb bulb : getBulbs()) {
			if (!bulb.canRemoveAlarmTraining()) {
				return false;
			}
		}
		return true;
	}	

	
	/**
	 * Smallest of the sequencing online bulbs' ON delays and of the gaps between each pair of
	 * them, or 3 when none sequence. Delays 2, 7 and 10 give gaps 5, 8 and 3, so the result is 2;
	 * delays 5 and 6 give 1.
	 */
	public int getDoorbellSequenceInterval() {
		int result = 3;
		
		List<BeonBulb> onlineBulbs = getOnlineBulbs();
		// Runs backward so a removal does not shift entries still to be checked; the list is a
		// fresh copy, so the devices stay untouched.
		for (int i = onlineBulbs.size() - 1; i >= 0; i--) {
			if (!onlineBulbs.get(i).getBeonUnit().isDoorbellSequenceTurnedOn()) {
				onlineBulbs.remove(i);
			}
		}
		if (onlineBulbs.size() == 0) {
			return result;
		}		
		
		int minInterval = Integer.MAX_VALUE;
		for (int i=0; i < onlineBulbs.size(); i++) {
			Integer delay1 = onlineBulbs.get(i).getBeonUnit().getDoorbellONDelay();
			if (delay1 < minInterval) {
				minInterval = delay1;
			}
			// Visits each pair once; with a single bulb the result is its own delay.
			for (int j = i + 1; j < onlineBulbs.size(); j++) {
				Integer delay2 = onlineBulbs.get(j).getBeonUnit().getDoorbellONDelay();
				if (delay2 < minInterval) {
					minInterval = delay2;
				}				
				int interval =  Math.abs(delay1 - delay2);
				if (interval < minInterval) {
					minInterval = interval;
				}
			}
		}		
		if (minInterval != Integer.MAX_VALUE) {
			result = minInterval;
		}	
		return result;
	}

	
	/**
	 * Counts the same set of bulbs that getDoorbellSequenceInterval measures.
	 */
	public int numberOfDoorbellSequencingDevices() {
		int result = 0;
		for (BeonBulb bulb : getOnlineBulbs()) {
			if (bulb.getBeonUnit().isDoorbellSequenceTurnedOn()) {		
				result++;
			}
		}
		return result;
	}

	/**
	 * Checks every bulb, offline or not.
	 */
	public boolean isStatusUpdateRequired() {		
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.getBeonUnit().isStatusUpdateRequired(this.connectedAt)) {
				return true;
			}
		}
		return false;		
	}
	
	public boolean isLightStateUpdateRequired() {		
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.getCsrUnit().isLightStateUpdateRequired(this.connectedAt)) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Offline bulbs do not count toward this refresh.
	 */
	public boolean isDoorbellSequenceUpdateRequired() {		
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.getBeonUnit().isDoorbellSequenceUpdateRequired(this.connectedAt) && !bulb.isOffline()) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * A null offline flag counts as online, as in getOnlineBulbs.
	 */
	public boolean isStatsUpdateRequired() {		
		for (BeonBulb bulb : getBulbs()) {
			Boolean isOffline = bulb.isOffline();
			if (isOffline == null || !isOffline) {
				boolean isStatsRequired = bulb.getBeonUnit().isStatsUpdateRequired(this.connectedAt);			
				if (isStatsRequired) {
					return true;
				}
			}						
		}
		return false;		
	}	

	public boolean isReplayScheduleUpdateRequired() {		
		for (BeonBulb bulb : getBulbs()) {
			Boolean isOffline = bulb.isOffline();
			if (isOffline == null || !isOffline) {
				if (bulb.getBeonUnit().isReplayScheduleUpdateRequired(this.connectedAt)) {
					return true;
				}
			}
		}
		return false;		
	}	
	
	/**
	 * The doorbell and alarm info checks ask the bulb itself rather than its unit and include
	 * offline bulbs.
	 */
	public boolean isDoorbellInfoUpdateRequired() {		
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.isDoorbellInfoUpdateRequired(this.connectedAt)) {
				return true;
			}
		}
		return false;	
	}	

	public boolean isAlarmInfoUpdateRequired() {		
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.isAlarmInfoUpdateRequired(this.connectedAt)) {
				return true;
			}
		}
		return false;	
	}
	

	/**
	 * A null init flag is read as needing initialization.
	 */
	public boolean isSomeBulbsAreNotInitialized() {
		for (BeonBulb bulb : getBulbs()) {
			Boolean initRequired = bulb.getInitRequired();
			if (initRequired == null) {
				initRequired = true;
			}
			if (initRequired) {
				return true;
			}
		}
		return false;	
	}

	public boolean containsOfflineDevices() {
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.isOffline()) {
				return true;
			}
		}
		return false;	
	}
	
	
	/**
	 * True if any bulb's unit reports low power, offline or not.
	 */
	public boolean containsDeviceWithLowPower() {
		for (BeonBulb bulb : getBulbs()) {
			if (bulb.getBeonUnit().lowPowerState()) {
				return true;
			}
		}
		return false;	
	}

	/**
	 * Searches key fobs only; null if none has this id.
	 */
	public BeonKeyFob getKeyFob(int deviceId) {
		for (BeonKeyFob fob : getKeyFobs()) {
			if (fob.getDeviceId().intValue() == deviceId) {
				return fob;
			}
		}
		return null;
	}

	
	/**
	 * A null renamed flag is not counted; only an explicit false on a bulb that is not offline
	 * returns true.
	 */
	public boolean isSomeBulbsAreOnlineAndNotRenamed() {
		for (BeonBulb bulb : getBulbs()) {
			Boolean isRenamedByUser = bulb.isRenamedByUser();
			if (isRenamedByUser != null && !isRenamedByUser && !bulb.isOffline()) {
				return true;
			}
		}
		return false;	
	}

	/**
	 * Resets the purchase date to an empty string and marks the network test as not run.
	 */
	public void setDefaultValues() {
		this.purchasedAt = "";
		this.networkTestResult = MeshNetwork.NETWORK_TEST_RESULT_NOT_TESTED;	
	}
	
	/* Get/Set */
	/**************************************************************************************************************************************************************/
	public String getHomeTimeZone() {
		return homeTimeZone;
	}


	public void setHomeTimeZone(String homeTimeZone) {
		this.homeTimeZone = homeTimeZone;
	}

	public Boolean getAwayMode() {
		return awayMode;
	}

	public void setAwayMode(Boolean awayMode) {
		this.awayMode = awayMode;
	}
	
	public Date getConnectedAt() {
		return connectedAt;
	}


	public void setConnectedAt(Date connectedAt) {
		this.connectedAt = connectedAt;
	}


	public Integer getNetworkTestResult() {
		return networkTestResult;
	}


	public void setNetworkTestResult(Integer networkTestResult) {
		this.networkTestResult = networkTestResult;
	}


	public String getPurchasedAt() {
		return purchasedAt;
	}


	public void setPurchasedAt(String purchasedAt) {
		this.purchasedAt = purchasedAt;
	}	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPasskey() {
		return passkey;
	}
	
	public void setPasskey(String passkey) {
		this.passkey = passkey;
	}
}
