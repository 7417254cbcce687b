package com.dralenix.exeptions;

/**
 * Thrown when a mesh request is made while no mesh service is bound.
 */
public class NullMeshServiceException extends Exception {
    public NullMeshServiceException(String message) {
        super(message);
    }
}
