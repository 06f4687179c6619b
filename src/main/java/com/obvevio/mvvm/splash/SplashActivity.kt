/*
 * Shows the splash layout, then opens MainActivity after a fixed delay posted on a Handler, and
 * finishes itself so that Back does not return to the splash screen.
 */
package com.obvevio.mvvm.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import com.obvevio.R
import com.obvevio.mvvm.MainActivity

class SplashActivity : AppCompatActivity() {
    internal lateinit var handler: Handler
    internal lateinit var myRunnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        handler = Handler()
        myRunnable = Runnable {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        handler.postDelayed(myRunnable, SPLASH_TIME_OUT.toLong())
    }

    override fun onDestroy() {
        handler.removeCallbacks(myRunnable)
        super.onDestroy()
    }

    companion object {
        /**
         * Delay in milliseconds, converted to Long for postDelayed; 2000 gives two seconds.
         */
        val SPLASH_TIME_OUT = 2000
    }

}
