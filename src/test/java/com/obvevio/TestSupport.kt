package com.obvevio

import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obvevio.common.requestresponse.ApiService
import com.obvevio.stubserver.CatalogueServer
import com.squareup.picasso.PicassoProvider
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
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

    /** The server's answer to [body] posted to [endpoint], as the app receives it. */
    fun answer(endpoint: String, body: String): JsonObject {
        val request = Request.Builder().url(RuntimeEnvironment.getApplication().getString(R.string.base_url) + endpoint)
            .post(RequestBody.create(MediaType.parse("application/json"), body)).build()
        return JsonParser().parse(OkHttpClient().newCall(request).execute().body()!!.string()).asJsonObject
    }

    /** A service whose every request the server answers with an HTTP error status (a path it doesn't serve). */
    fun failingService(): ApiService = Retrofit.Builder()
        .baseUrl(RuntimeEnvironment.getApplication().getString(R.string.base_url) + "missing/")
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)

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
