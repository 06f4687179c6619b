/*
 * Checks the splash screen's delayed start of MainActivity by moving Robolectric's main-looper
 * clock on by 2000 ms. Left alone, the splash starts MainActivity and finishes. Pressed back and
 * destroyed first, it must start nothing once the delay passes.
 */
package com.obvevio

import android.os.Looper
import com.obvevio.mvvm.MainActivity
import com.obvevio.mvvm.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashOpensMainAfterTwoSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Nothing may start before the delay has run.
        assertTrue(shadowOf(splash).nextStartedActivity == null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun backOnTheSplashOpensNothingLater() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        controller.get().onBackPressed()
        // The activity is destroyed before the clock moves, so the check is that no pending start
        // fires afterwards.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(shadowOf(controller.get()).nextStartedActivity == null)
    }
}
