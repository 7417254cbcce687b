package com.dralenix.exeptions;

import com.dralenix.models.beon.BeonBulb;

/**
 * An error of a request made to one bulb, carrying that bulb.
 */
public class ExecuteBulbThrowable extends Throwable {
    private final BeonBulb beonBulb;

    public ExecuteBulbThrowable(BeonBulb beonBulb, Throwable cause) {
        super(cause);
        this.beonBulb = beonBulb;
    }

    public BeonBulb getBeonBulb() {
        return beonBulb;
    }
}
