/*
 * Feeds a RecyclerView with one row per YouTube video from the fact sheet detail model, showing
 * the model name and a Picasso-loaded thumbnail. Taps on a row's play area go to the listener set
 * on this adapter, tagged with the row position and the video-click action constant. updateData
 * grows the backing list in place and redraws every row.
 */
package com.obvevio.mvvm.fact_sheet_deatil.adapter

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
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel
import com.squareup.picasso.Picasso

class FactSheetVideosAdapter(
    var context: Context,
    var arrVideos: ArrayList<FactSheetDetailModel.Data.YoutubeVideos>
) : RecyclerView.Adapter<FactSheetVideosAdapter.GroceryViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }

    var itemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_all_popular_videos, parent, false)
        return GroceryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrVideos.size
    }

    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {
        val videos = arrVideos[position]
        // modelName must be non-null, or binding throws through the !! operator.
        holder.txtViewItemName.text =videos.modelName!!

        //---Video Set Image---
        val youtubeThumbnail: String? = videos.youtubeThumbnail
        // An empty or null thumbnail URL skips the Picasso request and clears the row's image.
        if (!Utils.isEmptyOrNull(youtubeThumbnail)) {
            Picasso.get().load(youtubeThumbnail).into(holder.imgViewVideoIcon)
        } else {
            Picasso.get().cancelRequest(holder.imgViewVideoIcon)
            holder.imgViewVideoIcon.setImageDrawable(null)
        }

        holder.relLayPlayImage.setOnClickListener {
            // The listener must be set before the first tap, since it is dereferenced with !!; the
            // position is the one captured when the row was bound.
            itemClickListener!!.onItemClick(
                position,
                Const.KEY_FACT_SHEET_DETAIL_VIDEO_CLICK
            )
        }
    }

    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    fun updateData(arrVideos:  ArrayList<FactSheetDetailModel.Data.YoutubeVideos>) {
        // Appends rather than replaces, so passing the same list twice shows every video twice.
        this.arrVideos.addAll(arrVideos)
        notifyDataSetChanged()
    }

    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        val txtViewItemName: TextView = view.findViewById(R.id.txtViewItemName)
        val relLayPlayImage: RelativeLayout = view.findViewById(R.id.relLayPlayImage)
        val imgViewVideoIcon: ImageView = view.findViewById(R.id.imgViewVideoIcon)
    }
}
