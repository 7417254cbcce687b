package com.calterex.internal.mesh_le;

/**
 * Thrown for a frame that is malformed or belongs to another network.
 */
class ProtocolException extends Exception {

    ProtocolException(String message) {
        super(message);
    }
}
