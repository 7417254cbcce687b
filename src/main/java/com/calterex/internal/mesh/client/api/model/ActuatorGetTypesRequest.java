/*
 * Holds the single value sent with an Actuator GetTypes request: one ActuatorType, stored by
 * setFirstType and rendered by toString. The class has a setter but no getter, so toString is the
 * only reader of firstType here. Nothing checks the value, and a request that is never set keeps
 * null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

/**
 * Request Object required for the Mesh Actuator API GetTypes call
 *
 *
 */
@ApiModel(description = "Request Object for GetTypes API for the Actuator model")
public class ActuatorGetTypesRequest {

	/**
	 * Constant names are lowercase with underscores, and name() and toString() return them exactly
	 * as written, e.g. internal_air_temperature. ordinal() follows declaration order, so unknown
	 * is 0, and inserting a constant anywhere but the end shifts the ordinal of every later one.
	 */
	public enum ActuatorType
	{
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

    /**
     * Starts as null and stays null until setFirstType is called; passing null to the setter
     * clears it again.
     */
    private ActuatorType firstType = null;

    /**
     * @param firstType Type of the first requested Actuator Type from the range
     */
    public void setFirstType(ActuatorType firstType) {
		this.firstType = firstType;
	}


    @SuppressWarnings("vararg")
	@Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActuatorGetTypesRequest {\n");

        // StringBuilder.append(Object) prints the constant's name, or the text null when firstType
        // was never set.
        sb.append("  FirstType: ").append(firstType).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
