/*
 * Keeps request ids in a synchronized set, so one thread can cancel while another checks. Ids are
 * never removed, and adding one twice does no harm.
 */
package com.dralenix.helpers;

import java.util.HashSet;
import java.util.Set;

/**
 * Ids of requests whose callbacks must be dropped.
 */
public class CancelledRequestsCollection {
    private Set<Integer> cancelledRequests = new HashSet<>();

    public synchronized void add(int requestId) {
        cancelledRequests.add(requestId);
    }

    public synchronized boolean isCancelled(int requestId) {
        return cancelledRequests.contains(requestId);
    }
}
