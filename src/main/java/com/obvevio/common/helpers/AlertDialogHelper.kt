/*
 * Builds and shows stock alert dialogs straight away on the caller's context. None of them returns
 * its dialog, so callers cannot dismiss one later.
 */
package com.obvevio.common.helpers

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

import com.obvevio.common.interfaces.OnClickInterface

object AlertDialogHelper {

    /**
     * Says that there is no connection; Retry hands control back to the screen's retry action.
     */
    fun alertInternetError(context: Context, onRetry: OnClickInterface) {
        // Not cancelable, so back presses and outside touches are ignored, and Cancel just closes
        // it.
        AlertDialog.Builder(context)
            .setTitle("No internet connection")
            .setMessage("Please check your internet connection and try again.")
            .setCancelable(false)
            .setPositiveButton("Retry") { dialog, _ ->
                dialog.dismiss()
                // Runs after dismiss, so a retry that fails again can show a new dialog without
                // this one still on screen.
                onRetry.onClick()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    fun alertCloseApp(activity: Activity) {
        // Yes finishes only this activity.
        AlertDialog.Builder(activity)
            .setMessage("Do you want to close the app?")
            .setPositiveButton("Yes") { _, _ -> activity.finish() }
            .setNegativeButton("No", null)
            .show()
    }

    fun showMessage(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }
}
