/*
 * Checks the values LoginManager keeps. A device session sets the device id and logoutDevice
 * clears it. logoutUser resets the don't-show-video choice but leaves the keep-screen-on setting
 * alone.
 */
package com.obvevio

import com.obvevio.common.helpers.LoginManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun settingsAndDeviceSessionKeepTheirValues() {
        assertFalse(LoginManager.isDeviceLoggedIn)
        LoginManager.createDeviceSession("device-7")
        assertTrue(LoginManager.isDeviceLoggedIn)
        assertEquals("device-7", LoginManager.getDeviceId())
        LoginManager.logoutDevice()
        assertFalse(LoginManager.isDeviceLoggedIn)
        // After logout the id reads back as an empty string, not null.
        assertEquals("", LoginManager.getDeviceId())

        LoginManager.setIsKeepScreenOn(true)
        LoginManager.ifUserSelectDontShowVideoAgain = true
        assertTrue(LoginManager.getIsKeepScreenOn())
        LoginManager.logoutUser()
        assertFalse(LoginManager.ifUserSelectDontShowVideoAgain)
        // Keep-screen-on survives logoutUser, unlike the video choice just above.
        assertTrue(LoginManager.getIsKeepScreenOn())
    }
}
