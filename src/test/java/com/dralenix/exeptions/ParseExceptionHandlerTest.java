/*
 * Checks how Parse errors become titled exceptions: a connection failure takes code 1, other
 * errors keep their Parse code and get a title, and an invalid session token goes only to the
 * broken-session subject, not to the caller's callback.
 */
package com.dralenix.exeptions;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.parse.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParseExceptionHandlerTest {

    /**
     * This is a shared singleton, so a subscription left on its subject would outlive the test.
     */
    private final ParseExceptionHandler handler = ParseExceptionHandler.getInstance();

    @Test
    public void parseErrorsGetTitlesAndNoConnectionBecomesCodeOne() {
        // Parse's CONNECTION_FAILED code is 100; the translation maps it to 1.
        ExceptionWithTitle offline = handler.translateLoginException(new ParseException(ParseException.CONNECTION_FAILED, "i/o failure"));
        assertEquals(1, offline.getErrorCode());
        ExceptionWithTitle taken = handler.translateLoginException(new ParseException(ParseException.USERNAME_TAKEN, "Account already exists"));
        assertEquals(ParseException.USERNAME_TAKEN, taken.getErrorCode());
        assertEquals("Email already in use", taken.getTitle());
    }

    @Test
    public void anInvalidSessionGoesToTheBrokenSessionSubjectOnly() {
        List<ExceptionWithTitle> brokenSessions = new ArrayList<>();
        List<ExceptionWithTitle> toCaller = new ArrayList<>();
        Subscription subscription = handler.getOnBrokenSessionSubject().subscribe(brokenSessions::add);

        handler.handleException(new ParseException(ParseException.INVALID_SESSION_TOKEN, "invalid session token"), toCaller::add);
        handler.handleException(new ParseException(ParseException.OBJECT_NOT_FOUND, "Object not found"), toCaller::add);
        // The subscription ends before the checks, which run without idling, so both lists must
        // have been filled on this thread.
        subscription.unsubscribe();

        assertEquals(1, brokenSessions.size());
        assertEquals(ParseException.INVALID_SESSION_TOKEN, brokenSessions.get(0).getErrorCode());
        assertEquals(1, toCaller.size());
        assertEquals(ParseException.OBJECT_NOT_FOUND, toCaller.get(0).getErrorCode());
    }
}
