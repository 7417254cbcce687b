/*
 * Hands out ids 0, 1, 2 and so on per instance, without synchronization.
 */
package com.dralenix.helpers;

public class RequestIdGenerator {

    private int requestId = 0;

    public int getNewId() {
        return requestId++;
    }
}
