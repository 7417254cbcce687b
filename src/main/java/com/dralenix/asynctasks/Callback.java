package com.dralenix.asynctasks;

import com.dralenix.exeptions.ExceptionWithTitle;

/**
 * Result of an asynchronous request; a null exception means success.
 */
public interface Callback {
    void done(ExceptionWithTitle e);
}
