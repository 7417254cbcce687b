package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Request Object for WriteValue API for the Sensor model
 **/

@ApiModel(description = "Request Object for WriteValue API for the Sensor model")

public class SensorWriteValueRequest {


	/**
	 * Separate from SensorValue2.SensorType even though the names are identical. Moving a value
	 * between the two needs valueOf(name()).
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
	}

	;
	/**
	 * Stays null until setType is called. setType accepts null and does no check.
	 */
	private SensorType type = null;


	/**
	 * Same constants as SensorType. Type2 is optional, so this may stay null.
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
	}

	;
	private SecondarySensorType type2 = null;
	/**
	 * Both lists start empty, not null. The setters replace the reference instead of copying.
	 */
	private List<Integer> value = new ArrayList<Integer>();
	private List<Integer> value2 = new ArrayList<Integer>();

	/**
	 * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type of the value.
	 **/
	public void setType(SensorType type) {
		this.type = type;
	}


	/**
	 * Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type field.
	 **/
	public void setValue(List<Integer> value) {
		// Stores the caller's list itself, so later changes the caller makes to it show up here.
		// Null is accepted and prints as "null".
		this.value = value;
	}


	/**
	 * Sensor type. The Type field is a 16-bit unsigned integer that determines the second sensor type of the value. This field is optional, and can be zero octets in length.
	 **/
	public void setType2(SecondarySensorType type2) {
		this.type2 = type2;
	}


	/**
	 * Sensor value. The Value field is from 1 to 4 octets in length; the format of this field is determined by the Type2 field. This field shall only be included if the Type2 field exists.
	 **/
	public void setValue2(List<Integer> value2) {
		// Same reference semantics as setValue. Its entries only have a meaning when a Type2 is
		// also set.
		this.value2 = value2;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class SensorWriteValueRequest {\n");

		sb.append("  Type: ").append(type).append("\n");
		sb.append("  Value: ").append(value).append("\n");
		sb.append("  Type2: ").append(type2).append("\n");
		sb.append("  Value2: ").append(value2).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
