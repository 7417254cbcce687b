/*
 * Holds the two inputs of an actuator set-value request, a type taken from a nested enum and a
 * list of integer values, and renders them as text. Callers build an instance, then call setType
 * and setValue in any order; neither setter checks its argument. The class has no getters, so
 * within this type its state is read only by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;

@ApiModel(description = "Request Object for SetValue API for the Actuator model")
public class  ActuatorSetValueRequest {
  
  /**
   * Declaration order fixes ordinal() and compareTo(), with unknown at ordinal 0 and
   * generic_2_byte last among the 65 constants; adding a constant anywhere but the end shifts the
   * ordinals after it. A constant's toString() is its exact name, so renaming one changes the text
   * output.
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
    generic_2_byte,
    
  }
  private ActuatorType type = null;
  /**
   * Starts as an empty list rather than null, so toString prints [] when setValue is never called.
   */
  private List<Integer> value = new ArrayList<Integer>();

  /**
   * Actuator type.
   **/
  public void setType(ActuatorType type) {
    this.type = type;
  }
  
  /**
   * Value to set on the actuator.
   **/
  public void setValue(List<Integer> value) {
    // Keeps the caller's list object itself, so later changes to that list show up here; passing
    // null replaces the empty default and makes toString print null.
    this.value = value;
  }
  
  
  @Override
  public String toString()  {
    // Each field goes on its own indented line; for example, type desired_fan_speed with value [3]
    // gives the four lines class ActuatorSetValueRequest {, Type: desired_fan_speed, Value: [3]
    // and }.
    StringBuilder sb = new StringBuilder();
    sb.append("class ActuatorSetValueRequest {\n");
    
    sb.append("  Type: ").append(type).append("\n");
    sb.append("  Value: ").append(value).append("\n");
    sb.append("}\n");

    return sb.toString();
  }

}
