/*
 * Pairs one BeonBulb with three status flags for display. Each setter first clears all three
 * flags, so after any setter call at most one flag is true.
 */
package com.dralenix.viewmodels;

import com.dralenix.models.beon.BeonBulb;

public class MeshDeviceViewModel
{
    private BeonBulb beonBulb;
    private boolean isSucceed = false;
    private boolean isInProgress = false;
    private boolean isError = false;

    public MeshDeviceViewModel(BeonBulb beonBulb) {
        this.beonBulb = beonBulb;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    /**
     * A null Boolean throws NullPointerException on unboxing, after the flags have already been
     * cleared.
     */
    public void setIsSucceed(Boolean isSucceed) {
        this.clearStatus();
        this.isSucceed = isSucceed;
    }

    public Boolean isInProgress() {
        return isInProgress;
    }

    public void setIsInProgress(Boolean isInProgress) {
        this.clearStatus();
        this.isInProgress = isInProgress;
    }

    public Boolean isError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.clearStatus();
        this.isError = isError;
    }

    /**
     * Resets all three flags; the setters call it before storing their own flag.
     */
    public void clearStatus() {
        this.isSucceed = false;
        this.isInProgress = false;
        this.isError = false;
    }

    public BeonBulb getBeonBulb() {
        return beonBulb;
    }
}
