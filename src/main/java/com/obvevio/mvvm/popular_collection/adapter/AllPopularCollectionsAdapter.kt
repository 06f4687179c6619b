/*
 * Binds a list of collection entries to RecyclerView rows. Each row shows the collection name and,
 * when a URL is present, the collection image loaded with Picasso. The play overlay is hidden on
 * every row. Row clicks go to the listener set on this adapter, which must be set before any row
 * is tapped. updateData appends
 * entries to the held list and redraws every row, which fits page-by-page loading.
 */
package com.obvevio.mvvm.popular_collection.adapter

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
import com.obvevio.mvvm.dashboard.model.CollectionVideoModel
import com.squareup.picasso.Picasso

class AllPopularCollectionsAdapter(var context: Context, var arrCollectionData: ArrayList<CollectionVideoModel.Datum>) : RecyclerView.Adapter<AllPopularCollectionsAdapter.GroceryViewHolder>() {
    /**
     * Per adapter, so the list screen and the collections tab each keep their own listener.
     */
    private var itemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all_popular_videos, parent, false)
        return GroceryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrCollectionData.size
    }

    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {
        val collectionData = arrCollectionData[position]
        // collectionName must be non-null here, or the !! throws.
        holder.txtViewItemName.text = collectionData.collectionName!!
        // Hidden on every bind, so a recycled row never keeps a visible play icon.
        holder.imgViewVideoPlay.visibility = View.GONE
        // The image loads only for a non-empty URL; without one the row's image is cleared.
        if (!Utils.isEmptyOrNull(collectionData.collectionImage)) {
            Picasso.get().load(collectionData.collectionImage!!).into(holder.imgViewVideoIcon)
        } else {
            Picasso.get().cancelRequest(holder.imgViewVideoIcon)
            holder.imgViewVideoIcon.setImageDrawable(null)
        }

        /*Click Events*/
        holder.relayMain.setOnClickListener { itemClickListener!!.onItemClick(position, Const.KEY_COLLECTION_CLICK) }
    }

    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }

    /**
     * Looks up the row views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View? = v
        val txtViewItemName: TextView = view!!.findViewById(R.id.txtViewItemName)
        val relLayPlayImage: RelativeLayout = view!!.findViewById(R.id.relLayPlayImage)
        val imgViewVideoIcon: ImageView = view!!.findViewById(R.id.imgViewVideoIcon)
        val imgViewVideoPlay: ImageView = view!!.findViewById(R.id.imgViewVideoPlay)
        val relayMain: RelativeLayout = view!!.findViewById(R.id.relayMain)
    }

    /**
     * Appends instead of replacing: 10 held plus 10 passed gives 20 rows. The list held is the
     * instance given to the constructor, so that list grows too. The parameter shadows the
     * property, hence the this. prefix.
     */
    fun updateData(arrCollectionData: ArrayList<CollectionVideoModel.Datum>) {
        this.arrCollectionData.addAll(arrCollectionData)
        notifyDataSetChanged()
    }
}
