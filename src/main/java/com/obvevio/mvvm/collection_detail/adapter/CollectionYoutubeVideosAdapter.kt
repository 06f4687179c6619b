/*
 * Lists video entries in a RecyclerView, each row showing the model name and a thumbnail loaded
 * with Picasso. A tap on a row's play area is forwarded to a single ItemClickListener with the row
 * position and the Const.KEY_FACT_SHEET_DETAIL_VIDEO_CLICK action, so the host decides what
 * happens. The listener must be set through setOnItemClickListener before any row is tapped, and
 * updateData grows the backing list in place.
 */
package com.obvevio.mvvm.collection_detail.adapter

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
import com.obvevio.mvvm.collection_detail.model.CollectionDetailModel
import com.squareup.picasso.Picasso

class CollectionYoutubeVideosAdapter(
    var context: Context,
    var arrVideos: ArrayList<CollectionDetailModel.Data.YoutubeVideos>
) : RecyclerView.Adapter<CollectionYoutubeVideosAdapter.GroceryViewHolder>() {

    /**
     * Held by this adapter, so it goes with the screen that set it.
     */
    private var itemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_all_popular_videos, parent, false)
        return GroceryViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arrVideos.size
    }

    /**
     * modelName is asserted non-null, so an entry missing it throws here. The thumbnail is loaded
     * only when Utils.isEmptyOrNull does not reject it.
     */
    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {
        val video = arrVideos[position]

        holder.txtViewItemName.text = video.modelName!!

        // Image Load
        if (!Utils.isEmptyOrNull(video.youtubeThumbnail)) {
            Picasso.get().load(video.youtubeThumbnail!!).into(holder.imgViewVideoIcon)
        }

        holder.relLayPlayImage.setOnClickListener {
            // The position captured at bind time is passed along with the video-click action code.
            itemClickListener!!.onItemClick(position, Const.KEY_FACT_SHEET_DETAIL_VIDEO_CLICK)
        }
    }

    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    /**
     * Appends to the current list rather than replacing it, then redraws every row: a list of 3
     * updated with 2 more shows 5.
     */
    fun updateData(arrVideos : ArrayList<CollectionDetailModel.Data.YoutubeVideos>) {
        this.arrVideos.addAll(arrVideos)
        notifyDataSetChanged()
    }

    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v

        val txtViewItemName : TextView = view.findViewById(R.id.txtViewItemName)
        val relLayPlayImage : RelativeLayout = view.findViewById(R.id.relLayPlayImage)
        val imgViewVideoIcon : ImageView = view.findViewById(R.id.imgViewVideoIcon)
    }

    // Item Click Listener
    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }


}
