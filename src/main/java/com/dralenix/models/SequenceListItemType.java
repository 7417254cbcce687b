/*
 * Row types in the sequence list: divider rows and bulb type rows.
 */
package com.dralenix.models;

public enum SequenceListItemType { DIVIDER, BULB_TYPE }
