package com.obvevio

import android.os.Looper
import com.obvevio.stubserver.CatalogueServer
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Does for a test what Android does for the app: the server it talks to, its content provider, its main looper. */
object TestSupport {
    fun startApp() {
        // Android's VM names itself so; Retrofit then hands its answers to the main looper as it does there.
        System.setProperty("java.vm.name", "Dalvik")
        CatalogueServer.start(CatalogueServer.DEFAULT_PORT)
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.obvevio.com.squareup.picasso")
    }

    /** Runs the main looper until the condition holds, for at most about thirty seconds. */
    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }
}
