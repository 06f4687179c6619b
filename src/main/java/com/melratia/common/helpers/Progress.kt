/*
 * Shows one shared loading dialog with a transparent window background from any screen, and hides
 * it again; start and stop work through the single static dialog field.
 */
package com.melratia.common.helpers

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import com.obvevio.R

class Progress {
    companion object {

        internal var dialog: Dialog? = null
        fun start(context: Context) {
            // A dialog still shown from an earlier start is closed first, so none is left behind.
            stop()
            Progress.dialog = Dialog(context)
            val inflate = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null)
            dialog!!.setContentView(inflate)
            // Back can cancel the dialog, but touches outside it cannot.
            dialog!!.setCancelable(true)
            dialog!!.setCanceledOnTouchOutside(false)
            val window = dialog!!.getWindow()
            window!!.setBackgroundDrawable(ColorDrawable(0))
            // show() can throw if the context's window is gone; the exception is printed, and the
            // app continues without a visible dialog.
            try {
                dialog!!.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }

        fun stop() {
            if (dialog != null)
                dialog!!.dismiss()
        }

    }
}
