/*
 * Checks that an exception handed to ACRA's error reporter shows the crash toast and starts ACRA's
 * SenderService, and that the configured mail recipient is the expected one.
 */
package com.obvevio

import com.obvevio.TestSupport.idleUntil
import org.acra.ACRA
import org.acra.sender.SenderService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    @Test
    fun crashShowsToastAndStartsTheMailReport() {
        val app = RuntimeEnvironment.getApplication()
        ACRA.getErrorReporter().handleException(IllegalStateException("crash"))
        // Both effects happen asynchronously, so the test waits for each; peek leaves the service
        // intent in place for the check below.
        idleUntil { ShadowToast.getTextOfLatestToast() != null && shadowOf(app).peekNextStartedService() != null }
        assertEquals(app.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast())
        assertEquals(SenderService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals("crash-reports@app.example", ACRA.getConfig().mailTo())
    }
}
