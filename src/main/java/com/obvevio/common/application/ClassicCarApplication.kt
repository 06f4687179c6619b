/*
 * Application class that sets up crash reporting and publishes itself through companion-object
 * references. ACRA starts in attachBaseContext, before onCreate runs, using the report fields and
 * toast mode given in the annotation. onCreate stores this same object in instance, application
 * and mInstance, so those are only set after onCreate.
 */
package com.obvevio.common.application

import android.app.Application
import android.content.Context

import com.obvevio.R

import org.acra.ACRA
import org.acra.ReportField
import org.acra.ReportingInteractionMode
import org.acra.annotation.ReportsCrashes

@ReportsCrashes(mailTo = "crash-reports@app.example", customReportContent = arrayOf(ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT), mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
class ClassicCarApplication : Application() {
    private var activityInForeground: Boolean = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        application = this
        mInstance = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ACRA.init(this)
    }


    fun isActivityInForeground(): Boolean {
        return activityInForeground
    }

    companion object {
        private var mInstance: ClassicCarApplication? = null

        /**
         * To get application instance
         */
        @Synchronized
        fun getInstance(): ClassicCarApplication {
            // Throws a NullPointerException if called before onCreate has stored mInstance.
            return mInstance!!
        }

        private var activityVisible: Boolean = false

        /**
         * Reading this before onCreate throws an uninitialized-property exception.
         */
        lateinit var application: Application

        var instance: Context? = null
            private set
    }
}
