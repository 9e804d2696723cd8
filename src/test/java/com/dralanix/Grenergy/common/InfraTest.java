/*
 * Checks two parts of the app's common code under Robolectric: the CrashHandler the application
 * installs as the default uncaught-exception handler, which keeps each crash in a file and passes
 * it on, and the length and character rules of Util.isJudgePhone.
 */
package com.dralanix.Grenergy.common;

import com.dralanix.Grenergy.common.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.dralanix.Grenergy.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The crash handler the application installs, and the phone number rule the account screens rest
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class InfraTest {

    @Test
    public void theCrashHandlerKeepsTheCrashAndHandsItOn() throws Exception {
        // Kept so the finally block can restore it; the test fails here if the application did not
        // install a CrashHandler.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // A recording handler becomes the default before init, so the new CrashHandler has it
            // to pass the crash on to; the asserts below expect exactly that one crash, unchanged.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
            CrashHandler.init(new CrashHandler(app()));
            IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(1, handedOn.size());
            assertEquals(crash, handedOn.get(0));
            // The report is expected as a single file under the app's files/crash folder, holding
            // the exception's class and message.
            File[] kept = new File(app().getFilesDir(), "crash").listFiles();
            assertEquals(1, kept.length);
            assertTrue(new String(Files.readAllBytes(kept[0].toPath())).contains("IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Test
    public void aPhoneNumberIsSixToFifteenDigitsWithAnOptionalPlus() {
        // 6 and 15 digits pass while 5 and 16 fail; a leading plus is allowed, and spaces, letters
        // and the empty string fail.
        assertTrue(Util.isJudgePhone("123456"));
        assertTrue(Util.isJudgePhone("+33612345678"));
        assertTrue(Util.isJudgePhone("123456789012345"));
        assertFalse(Util.isJudgePhone("12345"));
        assertFalse(Util.isJudgePhone("1234567890123456"));
        assertFalse(Util.isJudgePhone("06 12 34 56"));
        assertFalse(Util.isJudgePhone("0612a4567"));
        assertFalse(Util.isJudgePhone(""));
    }
}
