package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object required for the Mesh Config API SetParameters call
 *
 */
@ApiModel(description = "Request Object for SetParameters API for the Config model")
public class ConfigSetParametersRequest {
	
    /**
     * Each field stays null until its setter is called, and no setter checks ranges. TxInterval
     * and TxDuration are 16-bit unsigned ms, RxDutyCycle and TimeToLive are 0 to 255, and TxPower
     * is -128 to 127 dB.
     */
    private Integer txInterval = null;
    private Integer txDuration = null;
    private Integer rxDutyCycle = null;
    private Integer txPower = null;
    private Integer timeToLive = null;

    /**
     * @param txInterval The TxInterval field is a 16-bit unsigned integer in milliseconds that determines the interval between transmitting messages.
     **/
    public void setTxInterval(Integer txInterval) {
		this.txInterval = txInterval;
	}

	/**
	 * Same 16-bit unsigned millisecond format as TxInterval.
	 */
	public void setTxDuration(Integer txDuration) {
		this.txDuration = txDuration;
	}


    /**
     * @param rxDutyCycle The RxDutyCycle, or receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages.
     * <b>Note:</b> The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device continuously listens for messages.
     **/
    public void setRxDutyCycle(Integer rxDutyCycle) {
		this.rxDutyCycle = rxDutyCycle;
	}

    /**
	 * @param txPower The TxPower, or transmit power field is an 8-bit signed integer in decibels that determines the radio transmit power for a device.
	 **/
	public void setTxPower(Integer txPower) {
		this.txPower = txPower;
	}

	/**
	 * @param timeToLive The TimeToLive field is an 8-bit unsigned integer that determines the default value for the TTL packet field in an MTL packet.
	 **/
	public void setTimeToLive(Integer timeToLive) {
		this.timeToLive = timeToLive;
	}

	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigSetParametersRequest {\n");
        
        sb.append("  TxInterval: ").append(txInterval).append("\n");
        sb.append("  TxDuration: ").append(txDuration).append("\n");
        sb.append("  RxDutyCycle: ").append(rxDutyCycle).append("\n");
        sb.append("  TxPower: ").append(txPower).append("\n");
        sb.append("  TimeToLive: ").append(timeToLive).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
