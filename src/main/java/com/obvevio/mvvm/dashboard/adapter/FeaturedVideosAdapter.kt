/*
 * Shows HomePageData featured entries as item_popular_videos rows in a RecyclerView and passes
 * taps back to the caller. GroceryViewHolder finds a row's four child views once after
 * onCreateViewHolder inflates it, and onBindViewHolder fills them for each position. updateData
 * replaces the list contents in place and makes RecyclerView rebind every row.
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
class FeaturedVideosAdapter(var context: Context, var arrFeaturedCars: ArrayList<HomePageData.Data.FeaturedModel>) :
    RecyclerView.Adapter<FeaturedVideosAdapter.GroceryViewHolder>() {

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {

        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent
        // still supplies the layout parameters.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_popular_videos, parent, false)
        return GroceryViewHolder(view)
    }

    /*
     * This method returns the size of the list
     */

    override
    fun getItemCount(): Int {
        return arrFeaturedCars.size
    }

    override
    fun onBindViewHolder(
        holder: GroceryViewHolder,
        position: Int
    ) {


        val featuredModel = arrFeaturedCars[position]
        // Each entry must have a non-null title, because !! throws on null.
        holder.txtViewItemName.text = featuredModel.title!!

        // image is asserted non-null before the emptiness check, so a null image throws here. Any
        // other value that Utils.isEmptyOrNull rejects just skips the Picasso load.
        if(!Utils.isEmptyOrNull(featuredModel.image!!)) {
            Picasso.get().load(featuredModel.image!!).into(holder.imgViewVideoIcon)
        }
        // The play icon from the shared layout is hidden on every featured row.
        holder.imgViewVideoPlay.visibility = View.GONE


        holder.relLayPlayImage.setOnClickListener {
            // Sends the bound position together with Const.KEY_FEATURED_VIDEO_CLICK.
            // setOnItemClickListener has to run first, since a null listener makes !! throw on the
            // tap.
            itemClickListener!!.onItemClick(position, Const.KEY_FEATURED_VIDEO_CLICK)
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
    fun updateData(arrFeaturedCars: ArrayList<HomePageData.Data.FeaturedModel>) {
        // The adapter keeps the list object it was built with and only changes its contents, so
        // getItemCount reports the new size after notifyDataSetChanged.
        this.arrFeaturedCars.clear()
        this.arrFeaturedCars.addAll(arrFeaturedCars)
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
        val imgViewVideoPlay: ImageView

        init {

            txtViewItemName = view.findViewById(R.id.txtViewItemName)
            imgViewVideoIcon = view.findViewById(R.id.imgViewVideoIcon)
            imgViewVideoPlay = view.findViewById(R.id.imgViewVideoPlay)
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
