/*
 * Shows a list of favourite items as RecyclerView rows built from item_fact_sheet, each with a
 * name, a year and an image that Picasso loads. The items live in arrFavouriteList, and updateData
 * refills that list and redraws every row. Tapping a row's star asks the FavouriteFragment to
 * remove that item. Tapping anywhere else on the row passes its position to the listener given to
 * setOnItemClickListener, which has to be set before then because it is called through a non-null
 * assertion.
 */
package com.obvevio.mvvm.favourite.adapter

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
import com.obvevio.mvvm.favourite.FavouriteFragment
import com.obvevio.mvvm.favourite.model.FavouriteModels
import com.squareup.picasso.Picasso

class MyFavouirteListAdapter(
    var context: Context,
    var arrFavouriteList: ArrayList<FavouriteModels.Datum>,
    val fragment: FavouriteFragment
) :
    RecyclerView.Adapter<MyFavouirteListAdapter.GroceryViewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private var itemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_fact_sheet, parent, false)

        return GroceryViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arrFavouriteList.size
    }

    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    /**
     * Copies the new items into the existing list object rather than replacing it, so the list
     * given to the constructor changes as well.
     */
    fun updateData(arrFavouriteList: ArrayList<FavouriteModels.Datum>) {
        this.arrFavouriteList.clear()
        this.arrFavouriteList.addAll(arrFavouriteList)
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }

    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {
        val result = arrFavouriteList[position]

        // Rows are reused, so an empty or null value must still overwrite the text; otherwise the
        // text from the item that last used this row would stay.
        if (!Utils.isEmptyOrNull(result.fullName)) {
            holder.txtViewItemName.text = result.fullName
        } else {
            holder.txtViewItemName.text = ""
        }

        if (!Utils.isEmptyOrNull(result.year)) {
            holder.txtViewItemYear.text = result.year
        } else {
            holder.txtViewItemYear.text = ""
        }

        if (!Utils.isEmptyOrNull(result.image)) {
            Picasso.get().load(result.image).into(holder.imgViewVideoIcon)
        } else {
            // Cancels any pending load for this reused view first, so an earlier request cannot
            // fill it with another item's image after it has been cleared.
            Picasso.get().cancelRequest(holder.imgViewVideoIcon)
            holder.imgViewVideoIcon.setImageDrawable(null)
        }

        // Every row here is a favourite, so each one shows the active star.
        Picasso.get().load(R.mipmap.ic_star_active).into(holder.imgViewFavourite)


        // Sends the modelId and the position held when the row was bound; modelId must not be
        // null.
        holder.imgViewFavourite.setOnClickListener {
            fragment.removeDataFromArrListAndDatabase(result.modelId!!, position)
        }

        // Reports the position bound to this row, with Const.KEY_MY_FAVOURITE_ITEM_CLICK as the
        // action code.
        holder.relayMain.setOnClickListener { view ->
            itemClickListener!!.onItemClick(position, Const.KEY_MY_FAVOURITE_ITEM_CLICK)
        }
    }

    /**
     * Looks up the row's child views once, so binding a row does not search the view tree again.
     */
    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var view: View

        val txtViewItemName: TextView
        val relLayPlayImage: RelativeLayout
        val imgViewVideoIcon: ImageView
        val imgViewFavourite: ImageView
        val relayMain: RelativeLayout
        val txtViewItemYear: TextView

        init {
            this.view = v

            txtViewItemName = itemView.findViewById(R.id.txtViewItemName)
            relLayPlayImage = itemView.findViewById(R.id.relLayPlayImage)
            imgViewVideoIcon = itemView.findViewById(R.id.imgViewVideoIcon)
            imgViewFavourite = itemView.findViewById(R.id.imgViewFavourite)
            relayMain = itemView.findViewById(R.id.relayMain)
            txtViewItemYear = itemView.findViewById(R.id.txtViewItemYear)
        }
    }

}
