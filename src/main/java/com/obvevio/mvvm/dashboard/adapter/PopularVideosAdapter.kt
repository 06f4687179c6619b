/*
 * Shows HomePageData popular videos as item_popular_videos rows in a RecyclerView and passes taps
 * back to the caller. onCreateViewHolder inflates a row, GroceryViewHolder finds its name,
 * thumbnail and tap area once, and onBindViewHolder fills them for each position. This holder
 * never looks up the play icon, so it stays as the layout defines it. updateData swaps the list
 * contents in place and rebinds every row.
 */
package com.obvevio.mvvm.dashboard.adapter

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
import com.obvevio.mvvm.dashboard.model.HomePageData
import com.squareup.picasso.Picasso

import java.util.ArrayList

@Suppress("DEPRECATION")
class PopularVideosAdapter(var context: Context, var arrPopularVideos: ArrayList<HomePageData.Data.PopularVideo>) :
    RecyclerView.Adapter<PopularVideosAdapter.GroceryViewHolder>() {

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {

        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout parameters.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_popular_videos, parent, false)
        return GroceryViewHolder(view)
    }

    /*
     * This method returns the size of the list
     */

    override
    fun getItemCount(): Int {
        return arrPopularVideos.size
    }

    override
    fun onBindViewHolder(
        holder: GroceryViewHolder,
        position: Int
    ) {


        val popularVideo = arrPopularVideos[position]
        // modelName must not be null for any entry, or !! throws during the bind.
        holder.txtViewItemName.text = popularVideo.modelName!!

        // The thumbnail is loaded with Picasso only when Utils.isEmptyOrNull reports false for
        // youtubeThumbnail.
        if(!Utils.isEmptyOrNull(popularVideo.youtubeThumbnail)) {
            Picasso.get().load(popularVideo.youtubeThumbnail!!).into(holder.imgViewVideoIcon)
        }

        holder.relLayPlayImage.setOnClickListener {
            // Const.KEY_POPULAR_VIDEO_CLICK marks the tap as coming from a popular video. The
            // listener must already be set, because !! throws when it is null.
            itemClickListener!!.onItemClick(position, Const.KEY_POPULAR_VIDEO_CLICK)
        }

    }

    /*
        * The following method initializes the itemClickListener
        * variable used by this class
        */
    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    /*
         * The following method updates the array list
         * when ever data is changed
         */
    fun updateData(arrPopularVideos: ArrayList<HomePageData.Data.PopularVideo>) {
        // Clearing before addAll replaces the contents rather than appending to them. For example,
        // after an update with three videos, getItemCount returns 3 whatever the old size was.
        this.arrPopularVideos.clear()
        this.arrPopularVideos.addAll(arrPopularVideos)
        notifyDataSetChanged()
    }


    /*
     * This is ViewHolder class
     * Initializes all the views added to our
     * item_popular_videos.xml
     */
    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        val txtViewItemName: TextView
        val relLayPlayImage: RelativeLayout
        val imgViewVideoIcon: ImageView

        /**
         * The views are looked up once per holder, so binding a recycled row reuses them instead
         * of searching the row again.
         */
        init {

            txtViewItemName = view.findViewById(R.id.txtViewItemName)
            imgViewVideoIcon = view.findViewById(R.id.imgViewVideoIcon)
            relLayPlayImage = view.findViewById(R.id.relLayPlayImage)

        }
    }

    /*
    The interface passes item clicks on to the caller.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }

    var itemClickListener: ItemClickListener? = null
}
