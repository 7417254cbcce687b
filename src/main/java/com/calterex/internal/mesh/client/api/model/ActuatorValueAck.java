/*
 * Holds one device's reply to an actuator ValueAck call: which actuator type answered, its value
 * as a list of integers, and the id of the responding device. Three annotated getters read these
 * under the JSON keys Type, Value and DeviceID, and toString prints the same three fields. No
 * setters or constructors are declared, so whatever builds an instance must fill the private
 * fields itself.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "The actual Actuator ValueAck response object")

public class ActuatorValueAck  {

    /**
     * The constants are plain names, so under Jackson's default enum handling a Type value in JSON
     * must match a constant's name exactly, for example "fridge_temperature"; a name not listed
     * here has no constant to map to.
     */
    public enum ActuatorType {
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
     * Stays null when no type was supplied, and toString then prints "null" for it.
     */
    private ActuatorType type = null;

    /**
     * Starts as an empty list rather than null, so getValues does not return null unless the field
     * is replaced; a reply with no values prints as [].
     */
    private List<Integer> values = new ArrayList<Integer>();

    private Integer deviceId = null;

    /**
     * Actuator type. The Type field is a 16-bit value that determines the actuator type.
     **/
    @ApiModelProperty(required = false, value = "Actuator type. The Type field is a 16-bit value that determines the actuator type.")
    @JsonProperty("Type")
    public ActuatorType getType() {
        return type;
    }
    /**
     * Actuator value associated to the provided type.
     **/
    @ApiModelProperty(required = false, value = "Actuator value associated to the provided type.")
    @JsonProperty("Value")
    public List<Integer> getValues() {
        // Returns the live list, not a copy, so any change a caller makes shows up in this object
        // and in its toString output.
        return values;
    }
    /**
     * Id of the responding device
     **/
    @ApiModelProperty(required = false, value = "Id of the responding device")
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActuatorValueAck {\n");
        // The labels follow the JSON keys from the getters rather than the field names, so a
        // logged object reads like its wire form.
        sb.append("  Type: ").append(type).append("\n");
        sb.append("  Value: ").append(values).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
