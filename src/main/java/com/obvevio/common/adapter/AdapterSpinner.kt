/*
 * Backs a spinner with a list of string maps and shows each map's Const.KEY_NAME value. Count and
 * items come straight from list, not from the superclass's own item store. The closed spinner
 * calls getView, which hands off to getCustomView and the spinner_selected_view layout with black
 * text. The open list calls getDropDownView, which hands off to getCustomViewDropdown and the
 * spinner_item layout.
 */
package com.obvevio.common.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.obvevio.R
import com.obvevio.common.requestresponse.Const

class AdapterSpinner
(internal var context: Context, txtViewResourceId: Int, internal var list: ArrayList<HashMap<String, String>>)
    : ArrayAdapter<String>(context, txtViewResourceId) {
    override fun getCount(): Int {
        return list.size
    }

    // Returns null when the map at index has no KEY_NAME entry; an index outside list throws.
    override fun getItem(index: Int): String? {
        return list.get(index).get(Const.KEY_NAME)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, cnvtView: View?, prnt: ViewGroup): View {
        return getCustomViewDropdown(position, cnvtView, prnt)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val txtSpinner: TextView
        txtSpinner = View.inflate(context, R.layout.spinner_selected_view, null) as TextView
        txtSpinner.setTextColor(ContextCompat.getColor(context, R.color.color_black))
        val values = list.get(position)
        // A map without KEY_NAME leaves the inflated view's text as the layout sets it.
        if (values.get(Const.KEY_NAME) != null) {
            txtSpinner.text = values.get(Const.KEY_NAME).toString()
        }
        return txtSpinner
    }

    fun getCustomViewDropdown(position: Int, convertView: View?, parent: ViewGroup): View {
        val txt: TextView
        txt = View.inflate(context, R.layout.spinner_item, null) as TextView
        val values = list.get(position)
        if (values.get(Const.KEY_NAME) != null) {
            txt.text = values.get(Const.KEY_NAME).toString()
        }
        return txt
    }

}
