package com.obvevio

import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.obvevio.stubserver.CatalogueServer
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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

    /** Checks that a list loads its first page of 10, then the rest on a scroll to its end, and asks for no page after that. */
    fun pageToTheEnd(list: RecyclerView, total: Int) {
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(10, list.adapter!!.itemCount)
        idle(600)
        list.scrollToPosition(9)
        idleUntil { list.adapter!!.itemCount > 10 }
        assertEquals(total, list.adapter!!.itemCount)
        idle(600)
        val progress = ShadowDialog.getLatestDialog()
        list.scrollToPosition(0)
        idle(100)
        list.scrollToPosition(total - 1)
        idle(600)
        assertSame(progress, ShadowDialog.getLatestDialog())
        assertEquals(total, list.adapter!!.itemCount)
    }
}
