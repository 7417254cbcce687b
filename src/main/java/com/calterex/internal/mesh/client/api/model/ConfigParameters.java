package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * Response Model for the Config API GetParameters call
 *
 */
@ApiModel(description = "The actual Config Parameters response object")
public class ConfigParameters   {

    /**
     * All fields are boxed and start null, so an absent parameter stays null rather than 0. Check
     * for null before unboxing.
     */
    private Integer txInterval = null;
    private Integer txDuration = null;
    private Integer rxDutyCycle = null;
    private Integer txPower = null;
    private Integer ttl = null;
    private Integer deviceId = null;

    /**
	 * @return the transmit interval for this device. The TxInterval field is a 16-bit unsigned integer in milliseconds
	 * that determines the interval between transmitting messages.
	 */
    @JsonProperty("TxInterval")
    @ApiModelProperty(required = false, value = "The transmit interval for this device. The TxInterval field is a 16-bit unsigned integer in milliseconds that determines the interval between transmitting messages.")
    public Integer getTxInterval() {
		// The 16-bit unsigned format gives 0 to 65535 ms.
		return txInterval;
	}

	/**
	 * @return how long a single transmission should occur for. The TxDuration, or transmit duration field is a
	 * 16-bit unsigned integer in milliseconds that determines the duration of transmission for a single message.
	 */
	@JsonProperty("TxDuration")
	@ApiModelProperty(required = false, value = "How long a single transmission should occur for. The TxDuration, or transmit duration field is a 16-bit unsigned integer in milliseconds that determines the duration of transmission for a single message.")
	public Integer getTxDuration() {
		return txDuration;
	}

	/**
	 * @return how much time this device listens for messages. The RxDutyCycle, or receiver duty cycle field is an
	 * 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages.
	 * <b>Note:</b> The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device
	 * continuously listens for messages.
	 */
	@JsonProperty("RxDutyCycle")
	@ApiModelProperty(required = false, value = "How much time this device listens for messages. The RxDutyCycle, or receiver duty cycle field is an 8-bit unsigned integer in 1/255ths of a second that determines how often the device listens for CSRmesh messages. " +
			"Note: The value 0x00 implies that the device does not listen for messages. The value 0xFF implies that the device continuously listens for messages.")
	public Integer getRxDutyCycle() {
		// The range is 0 to 255 in 1/255 s units. For example, 51 means 51/255 = 0.2 of each
		// second; 0 means never listening and 255 means always.
		return rxDutyCycle;
	}

	/**
	 * @return how loud should this device transmit messages. The TxPower, or transmit power field is an 8-bit signed
	 * integer in decibels that determines the radio transmit power for a device.
	 */
	@JsonProperty("TxPower")
    @ApiModelProperty(required = false, value = "How loud should this device transmit messages. The TxPower, or transmit power field is an 8-bit signed integer in decibels that determines the radio transmit power for a device.")
    public Integer getTxPower() {
        // Signed 8-bit gives -128 to 127 dB. Negative values are valid and must not be read as
        // unsigned.
        return txPower;
    }

	/**
	 * @return the initial default time to live for messages. The TimeToLive field is an 8-bit unsigned integer that determines
	 * the default value for the TTL packet field in an MTL packet.
	 */
	@JsonProperty("TTL")
	@ApiModelProperty(required = false, value = "The initial default time to live for messages. The TimeToLive field is an 8-bit unsigned integer that determines the default value for the TTL packet field in an MTL packet.")
	public Integer getTtl() {
		// The JSON key is "TTL", while the set request names this field TimeToLive. The range is 0
		// to 255.
		return ttl;
	}

	/**
	 * @return the id of the responding device
	 */
    @JsonProperty("DeviceID")
    @ApiModelProperty(required = false, value = "Id of the responding device")
    public Integer getDeviceId() {
		return deviceId;
	}

	@SuppressWarnings("vararg")
	@Override
    public String toString()  {
        // The debug text uses the JSON key names, not the Java field names.
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigParameters {\n");

        sb.append("  TxInterval: ").append(txInterval).append("\n");
        sb.append("  TxDuration: ").append(txDuration).append("\n");
        sb.append("  RxDutyCycle: ").append(rxDutyCycle).append("\n");
        sb.append("  TxPower: ").append(txPower).append("\n");
        sb.append("  TTL: ").append(ttl).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
