package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The actual Sensor Value response object
 **/

@ApiModel(description = "The actual Sensor Value response object")

public class SensorValue2 {

	/**
	 * Jackson reads and writes these constants by their exact names, so renaming one changes the
	 * JSON text accepted for Type. The same list appears in SecondarySensorType,
	 * SensorWriteValueRequest and ActuatorTypes, so any addition has to be made in each of them.
	 */
	public enum SensorType {
		unknown,
		internal_air_temperature,
		external_air_temperature,
		desired_air_temperature,
		internal_humidity,
		external_humidity,
		external_dewpoint,
		internal_door,
		external_door,
		internal_window,
		external_window,
		solar_energy,
		number_of_activations,
		fridge_temperature,
		desired_fridge_temperature,
		freezer_temperature,
		desired_freezer_temperature,
		oven_temperature,
		desired_oven_temperature,
		seat_occupied,
		washing_machine_state,
		dish_washer_state,
		clothes_dryer_state,
		toaster_state,
		carbon_dioxide,
		carbon_monoxide,
		smoke,
		water_level,
		hot_water_temperature,
		cold_water_temperature,
		desired_water_temperature,
		cooker_hob_back_left_state,
		desired_cooker_hob_back_left_state,
		cooker_hob_front_left_state,
		desired_cooker_hob_front_left_state,
		cooker_hob_back_middle_state,
		desired_cooker_hob_back_middle_state,
		cooker_hob_front_middle_state,
		desired_cooker_hob_front_middle_state,
		cooker_hob_back_right_state,
		desired_cooker_hob_back_right_state,
		cooker_hob_front_right_state,
		desired_cooker_hob_front_right_state,
		desired_wakeup_alarm_time,
		desired_second_wakeup_alarm_time,
		passive_infrared_state,
		water_flowing,
		desired_water_flow,
		audio_level,
		desired_audio_level,
		fan_speed,
		desired_fan_speed,
		wind_speed,
		wind_speed_gust,
		wind_direction,
		wind_direction_gust,
		rain_fall_last_hour,
		rain_fall_today,
		barometric_pressure,
		soil_temperature,
		soil_moisure,
		window_cover_position,
		desired_window_cover_position,
		generic_1_byte,
		generic_2_byte
	};
	/**
	 * Starts as null and this class has no setter. If it is still null, getType() returns null and
	 * toString() prints "null".
	 */
	private SensorType type = null;

	/**
	 * Same constants in the same order as SensorType, but a separate type. Values cannot be
	 * assigned between the two; convert with valueOf(other.name()).
	 */
	public enum SecondarySensorType {
		unknown,
		internal_air_temperature,
		external_air_temperature,
		desired_air_temperature,
		internal_humidity,
		external_humidity,
		external_dewpoint,
		internal_door,
		external_door,
		internal_window,
		external_window,
		solar_energy,
		number_of_activations,
		fridge_temperature,
		desired_fridge_temperature,
		freezer_temperature,
		desired_freezer_temperature,
		oven_temperature,
		desired_oven_temperature,
		seat_occupied,
		washing_machine_state,
		dish_washer_state,
		clothes_dryer_state,
		toaster_state,
		carbon_dioxide,
		carbon_monoxide,
		smoke,
		water_level,
		hot_water_temperature,
		cold_water_temperature,
		desired_water_temperature,
		cooker_hob_back_left_state,
		desired_cooker_hob_back_left_state,
		cooker_hob_front_left_state,
		desired_cooker_hob_front_left_state,
		cooker_hob_back_middle_state,
		desired_cooker_hob_back_middle_state,
		cooker_hob_front_middle_state,
		desired_cooker_hob_front_middle_state,
		cooker_hob_back_right_state,
		desired_cooker_hob_back_right_state,
		cooker_hob_front_right_state,
		desired_cooker_hob_front_right_state,
		desired_wakeup_alarm_time,
		desired_second_wakeup_alarm_time,
		passive_infrared_state,
		water_flowing,
		desired_water_flow,
		audio_level,
		desired_audio_level,
		fan_speed,
		desired_fan_speed,
		wind_speed,
		wind_speed_gust,
		wind_direction,
		wind_direction_gust,
		rain_fall_last_hour,
		rain_fall_today,
		barometric_pressure,
		soil_temperature,
		soil_moisure,
		window_cover_position,
		desired_window_cover_position,
		generic_1_byte,
		generic_2_byte
	};
	/**
	 * Stays null when the response carries no secondary type.
	 */
	private SecondarySensorType type2 = null;
	/**
	 * Both lists start empty rather than null, so a fresh instance can be iterated without a null
	 * check.
	 */
	private List<Integer> value = new ArrayList<Integer>();
	private List<Integer> value2 = new ArrayList<Integer>();
	private Integer deviceId = null;

	/**
	 * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.
	 **/
	@JsonProperty("Type")
	@ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.")
	public SensorType getType() {
		return type;
	}

	/**
	 * Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.
	 **/
	@JsonProperty("Value")
	@ApiModelProperty(required = false, value = "Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.")
	public List<Integer> getValue() {
		// Returns the live list, not a copy. Anything the caller adds or removes changes this
		// object.
		return value;
	}

	/**
	 * Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type of the value. This field is optional, and can be zero octets in length.
	 **/
	@JsonProperty("Type2")
	@ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type of the value. This field is optional, and can be zero octets in length.")
	public SecondarySensorType getType2() {
		return type2;
	}

	/**
	 * Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field shall only be included if the Type2 field exists.
	 **/
	@JsonProperty("Value2")
	@ApiModelProperty(required = false, value = "Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field shall only be included if the Type2 field exists.")
	public List<Integer> getValue2() {
		// Live list, as with getValue(). Its entries only have a meaning when getType2() is
		// non-null, because Type2 sets their format.
		return value2;
	}

	/**
	 * Id of the responding device
	 **/
	@JsonProperty("DeviceID")
	@ApiModelProperty(required = false, value = "Id of the responding device")
	public Integer getDeviceId() {
		// Boxed Integer, so it can be null. Unboxing it to int without a check throws
		// NullPointerException.
		return deviceId;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The header reads "class SensorValue", without the 2, so log lines do not match the class
		// name.
		sb.append("class SensorValue {\n");

		// Enums print by constant name. Null fields print as "null" and do not throw.
		sb.append("  Type: ").append(type).append("\n");
		sb.append("  Value: ").append(value).append("\n");
		sb.append("  Type2: ").append(type2).append("\n");
		sb.append("  Value2: ").append(value2).append("\n");
		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
