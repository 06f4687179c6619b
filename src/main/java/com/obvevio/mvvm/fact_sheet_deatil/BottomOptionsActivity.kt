/*
 * Shows a screen built entirely from the activity_bottom_options layout, with no logic beyond
 * setting that layout.
 */
package com.obvevio.mvvm.fact_sheet_deatil

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.obvevio.R

class BottomOptionsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_options)
    }

}
