/*
 * Shows model entries in a RecyclerView with the same item_make_list row layout as the make list:
 * a label per entry and a tick only where isSelected is true. A tap reports the bound position,
 * Const.KEY_ITEM_CHECK and the entry's value to the listener given through setOnItemClickListener.
 * Unlike the make list, every tap passes the real position, with no -1 case.
 */
package com.dratenex.mvvm.ui.add_grocery.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvevio.R
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.dashboard.model.ModelTypeModel

class ModelListAdapter(
    var context: Context,
    var arrMakeType: ArrayList<ModelTypeModel.Data.Model>
) : RecyclerView.Adapter<ModelListAdapter.GroceryViewHolder>() {

    /**
     * Null until setOnItemClickListener runs; the click handler uses !!, so the listener must be
     * set before any row is tapped.
     */
    private var itemClickListener: ItemClickListener? = null

    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        val imgViewTick = view.findViewById<ImageView>(R.id.imgViewTick)
        val txtViewItemName = view.findViewById<TextView>(R.id.txtViewItemName)
        val relayMain = view.findViewById<RelativeLayout>(R.id.relayMain)
    }

    public interface ItemClickListener {
        fun onItemClick(
            position: Int,
            action: Int,
            modelName: String
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_make_list, parent, false)
        return GroceryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrMakeType.size
    }

    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {
        val model = arrMakeType[position]

        // The label is asserted non-null, so each model bound here must carry a label.
        holder.txtViewItemName.text = model.label!!
        if (model.isSelected) {
            holder.imgViewTick.visibility = View.VISIBLE
        } else {
            // The else branch resets the tick on recycled holders that last showed a selected
            // model.
            holder.imgViewTick.visibility = View.GONE
        }

        holder.relayMain.setOnClickListener {
            // The value is asserted non-null, so each model must carry a value before its row is
            // tapped.
            itemClickListener!!.onItemClick(
                position,
                Const.KEY_ITEM_CHECK, model.value!!
            )
        }
    }
    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    fun updateData(arrMakeTypeFun: ArrayList<ModelTypeModel.Data.Model>) {
        // Clears and refills the held list in place, then notifyDataSetChanged redraws all rows.
        arrMakeType.clear()
        arrMakeType.addAll(arrMakeTypeFun)
        notifyDataSetChanged()
    }
}
