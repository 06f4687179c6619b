/*
 * Keeps login state and user settings as named flags and strings in shared preferences. Each
 * companion getter and setter reads or writes one key through PrefUtil against the application
 * instance, so callers need no Context. Only the class constructor opens the "user_pref" file, and
 * it keeps its own editor. createDeviceSession and logoutDevice set and clear the pair of device
 * keys. logoutUser resets only some user keys and leaves the notification, screen, badge and
 * eaten-and-expired settings as they were.
 */
package com.obvevio.common.helpers

import android.content.Context
import android.content.SharedPreferences

import com.obvevio.common.Utility.PrefUtil
import com.obvevio.common.application.ClassicCarApplication

class LoginManager
// Constructor
(// Context
        var context: Context) {
    // Shared Preferences
    internal lateinit var pref: SharedPreferences
    // Editor for Shared preferences
    internal lateinit var editor: SharedPreferences.Editor

    // Runs once per instance. It opens the preferences file named by KEY_USER_PREF in mode 0
    // (private) and keeps one editor, so anything written through editor must still be applied or
    // committed to persist.
    init {
        // Shared Preferences
        pref = this.context.getSharedPreferences(KEY_USER_PREF, 0)
        editor = pref.edit()
    }

    companion object {

        /**
         * The key strings below are the names stored on disk, so renaming any of them leaves
         * values saved under the old name unreachable.
         */
        val KEY_USER_PREF = "user_pref"
        const val KEY_IS_DEVICE_LOGGED_IN = "is_device_looged_in"
        const val KEY_DEVICE_ID = "device_id"
        const val KEY_COMPANY_ID = "company_id"
        const val KEY_CLIENT_NAME = "clientName"
        val KEY_IS_USER_LOGGED_IN = "is_uder_logged_in"
        const val KEY_IS_NOTIFICATION_ALLOW = "is_notification_allow"
        val KEY_IS_USER_ALLOW_FOR_CROSSED_ALERT = "is_user_allow_for_crossed_alert"
        val KEY_IS_USER_ALLOW_FOR_EATEN_AND_EXPIRED = "is_user_allow_for_eaten_and_expired"

        val KEY_USER_DATA = "user_data"

        public val KEY_USER_DETAIL = "user_detail"
        public val KEY_GOOGLE_PLAY_PURCHASE_MODEL = "google_play_purchase_model"

        fun getIsNotifionAllow(): Boolean {
            return PrefUtil.getBoolean(ClassicCarApplication.getInstance(), KEY_IS_NOTIFICATION_ALLOW, false)
        }

        fun setIsNotifionAllow(isActive: Boolean) {
            PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_NOTIFICATION_ALLOW, isActive)
        }


        const val KEY_ISVIDEO_ALLOW_TO_PLAY = "is_video_allow_to_play"

        /**
         * Shares KEY_ISVIDEO_ALLOW_TO_PLAY with logoutUser, which writes false, so a user logout
         * clears this choice; it reads false until it is first set.
         */
        var ifUserSelectDontShowVideoAgain: Boolean
            get() = PrefUtil.getBoolean(ClassicCarApplication.getInstance(), KEY_ISVIDEO_ALLOW_TO_PLAY, false)
            set(isActive) {
                PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_ISVIDEO_ALLOW_TO_PLAY, isActive)
            }


        const val KEY_IS_KEEP_SCREEN_ON = "is_keep_screen_on"

        fun getIsKeepScreenOn(): Boolean {
            return PrefUtil.getBoolean(ClassicCarApplication.getInstance(), KEY_IS_KEEP_SCREEN_ON, false)
        }

        fun setIsKeepScreenOn(isActive: Boolean) {
            PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_KEEP_SCREEN_ON, isActive)
        }

        const val KEY_IS_ICON_BADGE_ON = "is_icon_badge_on"
        fun getIsIconBadgeOn(): Boolean {
            return PrefUtil.getBoolean(ClassicCarApplication.getInstance(), KEY_IS_ICON_BADGE_ON, false)
        }

        fun setIsIconBadgeOn(isActive: Boolean) {
            PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_ICON_BADGE_ON, isActive)
        }

        /** * Here we create Device related Session  */
        fun createDeviceSession(deviceId: String) {

            // Storing device login value as TRUE
            PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_DEVICE_LOGGED_IN, true)
            // Written after the logged-in flag; together the two keys form the device session that
            // logoutDevice undoes.
            PrefUtil.putString(ClassicCarApplication.getInstance(), KEY_DEVICE_ID, deviceId)

        }

        /* Get user current DeviceId */
        fun getDeviceId(): String? {
            return PrefUtil.getString(ClassicCarApplication.getInstance(), KEY_DEVICE_ID, "")
        }

        /* Get user company id */
        val companyId: Int?
            get() = PrefUtil.getInt(ClassicCarApplication.getInstance(), KEY_COMPANY_ID, 0)

        /* Get client name */
        val clientName: String?
            get() = PrefUtil.getString(ClassicCarApplication.getInstance(), KEY_CLIENT_NAME, "")


        /* Whether the device is logged in */
        val isDeviceLoggedIn: Boolean
            get() = PrefUtil.getBoolean(ClassicCarApplication.getInstance(), KEY_IS_DEVICE_LOGGED_IN, false)


        /**
         * Only read here; within this class KEY_IS_USER_LOGGED_IN is written only by logoutUser,
         * which sets it to false.
         */
        val isLoggedIn: Boolean
            get() = PrefUtil.getBoolean(ClassicCarApplication.getInstance(), KEY_IS_USER_LOGGED_IN, false)

        /**
         * Clears the flag and removes the stored id, so a later getDeviceId call gets the default
         * passed at that call.
         */
        fun logoutDevice() {
            PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_DEVICE_LOGGED_IN, false)
            PrefUtil.remove(ClassicCarApplication.getInstance(), KEY_DEVICE_ID)
        }

        /**
         * Sets three flags to false and removes KEY_USER_DATA; the eaten-and-expired opt-in,
         * KEY_USER_DETAIL, the purchase model and all device keys survive a user logout.
         */
        fun logoutUser() {

            PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_USER_LOGGED_IN, false)
            PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_USER_ALLOW_FOR_CROSSED_ALERT, false)
            PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_ISVIDEO_ALLOW_TO_PLAY, false)
            PrefUtil.remove(ClassicCarApplication.getInstance(), KEY_USER_DATA)
        }

        var userAllowForMarkedCrossedAlert: Boolean
            get() = PrefUtil.getBoolean(ClassicCarApplication.getInstance(), KEY_IS_USER_ALLOW_FOR_CROSSED_ALERT, false)
            set(checkUserAllowOrNot) {
                PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_USER_ALLOW_FOR_CROSSED_ALERT, checkUserAllowOrNot)
            }

        /**
         * Unlike the crossed-alert opt-in, this setting is kept across logoutUser.
         */
        var userAllowForEatenAndExpiredAlert: Boolean
            get() = PrefUtil.getBoolean(ClassicCarApplication.getInstance(), KEY_IS_USER_ALLOW_FOR_EATEN_AND_EXPIRED, false)
            set(checkUserAllowOrNot) {
                PrefUtil.putBoolean(ClassicCarApplication.getInstance(), KEY_IS_USER_ALLOW_FOR_EATEN_AND_EXPIRED, checkUserAllowOrNot)
            }
    }
}
