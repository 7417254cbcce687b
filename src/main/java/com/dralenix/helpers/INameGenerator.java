/*
 * Gives a device name; both name generators shown implement it.
 */
package com.dralenix.helpers;

public interface INameGenerator {
    String generateName();
}
