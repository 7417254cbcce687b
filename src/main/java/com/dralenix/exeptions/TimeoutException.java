package com.dralenix.exeptions;

/**
 * A mesh request got no answer in time.
 */
public class TimeoutException extends Exception {
}
