/*
 * Shows a web address passed in the sendLink extra inside a WebView, with a back row that closes
 * the screen. onCreate sets the layout, attaches the back listener, then reads the extras, so the
 * back row works whichever path getIntentData takes.
 */
package com.obvevio.mvvm.about

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import com.obvevio.R
import com.obvevio.common.Utility.Utils

class OpenLinkActivity : AppCompatActivity() {

    var link = ""
    var isFbOrInsta = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_link)
        manageClickEvent()
        getIntentData()
    }

    private fun manageClickEvent() {
        findViewById<TextView>(R.id.txtViewBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Reads sendLink and the is_fb_or_insta flag, with the flag defaulting to false. A link that
     * Utils.isEmptyOrNull rejects shows an error toast and closes the screen. finish() only asks
     * the activity to close, so the code after each call still runs, unless it returns.
     */
    private fun getIntentData() {
        if (intent != null && intent.hasExtra("sendLink")) {
            link  = intent.getStringExtra("sendLink")
            isFbOrInsta  = intent.getBooleanExtra("is_fb_or_insta", false)
        } else {
            Toast.makeText(this, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        if (!Utils.isEmptyOrNull(link)) {
            if (isFbOrInsta) {
                finish()
            }
            findViewById<WebView>(R.id.webViewOpenLink).loadUrl(link)
        } else {
            Toast.makeText(this, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show()
            finish()
        }
    }

}
