/*
 * Contract for anything that can report a numeric device id, possibly null.
 */
package com.dralenix.models;

public interface IDevice {
    Integer getDeviceId();
}
