/*
 * Shows fact sheet entries in a RecyclerView, each row with a name, a year, a Picasso-loaded
 * picture and a favourite star. The hosting FactSheetActivity is reached through the context to
 * check, add and delete model ids in its database. Row taps go to a listener that the screen sets.
 * updateData either replaces or extends the backing list and then redraws every row.
 */
package com.obvevio.mvvm.fact_sheet.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.obvevio.R
import com.obvevio.common.Utility.Utils
import com.obvevio.common.requestresponse.Const
import com.obvevio.mvvm.fact_sheet.FactSheetActivity
import com.obvevio.mvvm.fact_sheet.model.FactSheetModel
import com.squareup.picasso.Picasso

class FactSheetsAdapter(var context: Context, var arrFactSheet: ArrayList<FactSheetModel.Datum>) : RecyclerView.Adapter<FactSheetsAdapter.GroceryViewHolder>() {

    // Each adapter keeps the listener of the screen that set it
    private var itemClickListener: ItemClickListener? = null

    /**
     * Looks up the row's child views once when the holder is made, so each bind only reuses these
     * references.
     */
    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        val txtViewItemName: TextView
        val relLayPlayImage: RelativeLayout
        val imgViewVideoIcon: ImageView
        val imgViewFavourite: ImageView
        val relayMain: RelativeLayout
        val txtViewItemYear: TextView

        init {
            txtViewItemName = view.findViewById(R.id.txtViewItemName)
            relLayPlayImage = view.findViewById(R.id.relLayPlayImage)
            imgViewVideoIcon = view.findViewById(R.id.imgViewVideoIcon)
            imgViewFavourite = view.findViewById(R.id.imgViewFavourite)
            relayMain = view.findViewById(R.id.relayMain)
            txtViewItemYear = view.findViewById(R.id.txtViewItemYear)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        // Inflating with the parent but without attaching lets the row take the parent's layout
        // params while RecyclerView adds the row itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fact_sheet, parent, false)
        return GroceryViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return arrFactSheet.size
    }

    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {
        val result = arrFactSheet[position]

        // Rows are reused, so blank values still overwrite the text; otherwise a recycled row
        // would keep the previous entry's name or year.
        if (!Utils.isEmptyOrNull(result.fullName)) {
            holder.txtViewItemName.text = result.fullName!!
        } else {
            holder.txtViewItemName.text = ""
        }

        if (!Utils.isEmptyOrNull(result.year)) {
            holder.txtViewItemYear.text = result.year!!
        } else {
            holder.txtViewItemYear.text = ""
        }

        if (!Utils.isEmptyOrNull(result.image)) {
            Picasso.get()
                .load(result.image!!)
                .into(holder.imgViewVideoIcon)
        } else {
            // Cancelling any pending load and clearing the drawable stops a recycled row from
            // showing an earlier entry's picture.
            Picasso.get().cancelRequest(holder.imgViewVideoIcon)
            holder.imgViewVideoIcon.setImageDrawable(null)
        }

        // The adapter must be built with a FactSheetActivity as its context, or this cast throws;
        // a null model_id also throws here.
        val mFactSheetActivity = context as FactSheetActivity
        if (mFactSheetActivity.checkItExistInDatabase(result.modelId!!)) {
            Picasso.get()
                .load(R.mipmap.ic_star_inactive)
                .into(holder.imgViewFavourite)
        } else {
            Picasso.get()
                .load(R.mipmap.ic_star_active)
                .into(holder.imgViewFavourite)
        }

        // The click checks the database again instead of reusing the result from binding, so it
        // acts on the state stored at the moment of the tap.
        holder.imgViewFavourite.setOnClickListener() {
            if (!mFactSheetActivity.checkItExistInDatabase(result.modelId!!)) {
                mFactSheetActivity.deleteModelIdFromDatabase(result.modelId!!)
                Picasso.get()
                    .load(R.mipmap.ic_star_inactive)
                    .into(holder.imgViewFavourite)
            } else {
                mFactSheetActivity.addModelIntoDatabase(result.modelId!!)
                Picasso.get()
                    .load(R.mipmap.ic_star_active)
                    .into(holder.imgViewFavourite)
            }
        }

        holder.relayMain.setOnClickListener {
            // setOnItemClickListener must be called before any row is tapped; the position
            // reported is the one captured when this row was bound.
            itemClickListener!!.onItemClick(
                position,
                Const.KEY_FACT_SHEET_ITEM_CLICK
            )
        }
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }

    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    /**
     * When isFilterChanged is true the list is replaced, otherwise new items are appended; for
     * example, 10 shown plus 5 received gives 15 rows, or only 5 after a filter change.
     */
    fun updateData(arrFactSheet: ArrayList<FactSheetModel.Datum>, isFilterChanged: Boolean) {
        if (isFilterChanged) {
            this.arrFactSheet.clear()
        }
        this.arrFactSheet.addAll(arrFactSheet)
        notifyDataSetChanged()
    }
}
