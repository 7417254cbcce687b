/*
 * Carries up to two sensor types for a read-value request, one in type and one in type2, and
 * renders both as text. Each slot uses its own nested enum, SensorType or SecondarySensorType; the
 * two list the same constants in the same order but are separate Java types. A value chosen for
 * one slot therefore cannot be passed to the other setter directly; convert by name, for example
 * SecondarySensorType.valueOf(t.name()). Either slot may be left null, and the setters can be
 * called in any order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.wordnik.swagger.annotations.ApiModel;

@ApiModel(description = "Request Object for ReadValue API for the Sensor model")
public class  SensorReadValueRequest {
  
  /**
   * Every name here also appears in SecondarySensorType. If a constant is added to only one of
   * them, valueOf on the other throws IllegalArgumentException for that name.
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
    generic_2_byte,
    
  }
  /**
   * Same names and order as SensorType, so ordinal() agrees between the two enums for a matching
   * name, e.g. smoke is 26 in both.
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
    generic_2_byte,
    
  }
  /**
   * Both slots start null, and toString prints null for any slot not set.
   */
  private SensorType type = null;
  private SecondarySensorType type2 = null;

  /**
   * First sensor type to read.
   **/
  public void setType(SensorType type) {
    // Stores the first type as given, null included.
    this.type = type;
  }
  
  /**
   * Second sensor type to read.
   **/
  public void setType2(SecondarySensorType type2) {
    // Independent of setType: setting type2 alone leaves type null.
    this.type2 = type2;
  }
  
  
  
  @Override
  public String toString()  {
    // Prints Type and then Type2, each on its own line; with type smoke and type2 unset, the
    // middle lines read Type: smoke and Type2: null.
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorReadValueRequest {\n");
    
    sb.append("  Type: ").append(type).append("\n");
    sb.append("  Type2: ").append(type2).append("\n");
    sb.append("}\n");

    return sb.toString();
  }

}
