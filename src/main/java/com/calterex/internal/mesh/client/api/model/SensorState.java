/*
 * Describes one sensor state entry as reported by a responding device: its sensor type, repeat
 * interval and device id. The getters carry Jackson @JsonProperty names Type, RepeatInterval and
 * DeviceID, so JSON written from this class uses those keys rather than the Java field names.
 * Instances are the elements of SensorStateResponse.getState(), and their toString output nests
 * inside that list's text.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.wordnik.swagger.annotations.ApiModel;
import com.wordnik.swagger.annotations.ApiModelProperty;

@ApiModel(description = "The actual Sensor State response object")
public class  SensorState {
  
  /**
   * A separate Java type from SensorSetStateRequest.SensorType and the others despite the equal
   * names. Comparing a reported type with a requested one therefore needs name() or valueOf rather
   * than ==.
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
   * All three fields start null; using Integer rather than int lets a missing value stay null
   * instead of reading as 0.
   */
  private SensorType type = null;
  private Integer repeatInterval = null;
  private Integer deviceId = null;

  /**
   * Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type for the associated state.
   **/
  @JsonProperty("Type")
  @ApiModelProperty(required = false, value = "Sensor type. The Type field is a 16-bit unsigned integer that determines the sensor type for the associated state.")
  public SensorType getType() {
    // Returns the enum constant, which Jackson writes by its name() by default, e.g. "smoke".
    return type;
  }
  
  /**
   * How often the sensor value is repeated.
   **/
  @JsonProperty("RepeatInterval")
  @ApiModelProperty(required = false, value = "How often the sensor value is repeated.")
  public Integer getRepeatInterval() {
    // May return null, and unboxing that null to int throws a NullPointerException.
    return repeatInterval;
  }
  
  /**
   * Id of the responding device
   **/
  @JsonProperty("DeviceID")
  @ApiModelProperty(required = false, value = "Id of the responding device")
  public Integer getDeviceId() {
    return deviceId;
  }
  
  
  @Override
  public String toString()  {
    // Labels match the JSON keys; a fully unset instance prints Type: null, RepeatInterval: null
    // and DeviceID: null.
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorState {\n");
    
    sb.append("  Type: ").append(type).append("\n");
    sb.append("  RepeatInterval: ").append(repeatInterval).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");

    return sb.toString();
  }

}
