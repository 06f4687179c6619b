package com.obvevio.common.helpers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.obvevio.R

/**
 * Shows the server's suggestions in the given order; the server has already filtered them, so
 * the filter keeps them all and a picked position indexes the server's list.
 */
class SearchAdapter(context: Context?, resource: Int, private val textViewResourceId: Int, private val items: ArrayList<Items>) :
    ArrayAdapter<Items>(context!!, resource, textViewResourceId, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_search, parent, false)
        view.findViewById<TextView>(textViewResourceId).text = items[position].name
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                results.values = items
                results.count = items.size
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                notifyDataSetChanged()
            }
        }
    }
}
