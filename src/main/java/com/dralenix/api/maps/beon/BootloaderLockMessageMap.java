/*
 * Narrows a reply stream down to BootloaderLockMessage by casting. It never returns null, so a
 * downstream subscriber gets either the typed message or an error.
 */
package com.dralenix.api.maps.beon;

import com.dralenix.api.messages.beon.BootloaderLockMessage;
import com.dralenix.api.messages.csr.CsrMeshMessage;
import com.dralenix.api.messages.errors.CsrErrorMessage;

import rx.functions.Func1;
import rx.exceptions.OnErrorThrowable;

public class BootloaderLockMessageMap implements Func1<CsrMeshMessage, BootloaderLockMessage> {

    @Override
    public BootloaderLockMessage call(CsrMeshMessage message) {
        if (message instanceof BootloaderLockMessage) {
            return (BootloaderLockMessage) message;
        } else if (message instanceof CsrErrorMessage) {
            CsrErrorMessage errorMessage = (CsrErrorMessage) message;
            // The exception text is the one carried by the CsrErrorMessage, so subscribers see the
            // reported error.
            throw OnErrorThrowable.from(new IllegalStateException(errorMessage.getErrorMessage()));
        }
        throw OnErrorThrowable.from(new IllegalStateException("casting error"));
    }
}
