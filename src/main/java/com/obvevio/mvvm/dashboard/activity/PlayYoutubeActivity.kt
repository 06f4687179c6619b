/*
 * Plays the video named by the "video_id" extra in a WebView, through the video site's embed
 * address for that id, with a back row that closes the screen. Without an id it shows a toast and
 * closes.
 */
package com.obvevio.mvvm.dashboard.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.Utility.Utils

class PlayYoutubeActivity : AppCompatActivity() {

    var videoId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_youtube)
        findViewById<TextView>(R.id.txtViewBack).setOnClickListener {
            finish()
        }
        getIntentData()
    }

    private fun getIntentData() {
        if (intent != null && intent.hasExtra("video_id")) {
            videoId = intent.getStringExtra("video_id") ?: ""
        }

        if (!Utils.isEmptyOrNull(videoId)) {
            val webView = findViewById<WebView>(R.id.webViewPlayVideo)
            webView.settings.javaScriptEnabled = true
            webView.loadUrl(EMBED_URL + videoId)
        } else {
            Toast.makeText(this, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    companion object {
        const val EMBED_URL = "https://www.youtube.com/embed/"
    }
}
