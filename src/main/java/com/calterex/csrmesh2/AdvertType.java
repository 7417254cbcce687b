package com.calterex.csrmesh2;

/**
 * What a received advert holds: a mesh frame, or anything else.
 */
public enum AdvertType {
    UNKNOWN,
    MESH
}
