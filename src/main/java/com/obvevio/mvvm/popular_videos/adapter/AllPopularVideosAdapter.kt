/*
 * Shows a list of popular-video records as RecyclerView rows, each with a name and a thumbnail
 * loaded by Picasso. onCreateViewHolder inflates a row, and onBindViewHolder fills it from the
 * record at that position. A tap on the play area is sent to the listener given to
 * setOnItemClickListener, with the row position and Const.KEY_POPULAR_VIDEO_CLICK. updateData adds
 * records to the same list and redraws every row.
 */
package com.obvevio.mvvm.popular_videos.adapter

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
import com.obvevio.mvvm.dashboard.model.PopularVideoModel
import com.squareup.picasso.Picasso

class AllPopularVideosAdapter(
    var context: Context,
    var arrPopularVideos: ArrayList<PopularVideoModel.Datum>
) : RecyclerView.Adapter<AllPopularVideosAdapter.GroceryViewHolder>() {

    // Each adapter keeps the listener of the screen that set it
    private var itemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_popular_videos, parent, false)
        return GroceryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrPopularVideos.size
    }

    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {

        val arrPopularVideo = arrPopularVideos[position]

        // The !! throws if a record has no name, so each record must carry one.
        holder.txtViewItemName.text = arrPopularVideo.modelName !!
        val youtubeVideoCoverImage = arrPopularVideo.youtubeThumbnail

        if (!Utils.isEmptyOrNull(youtubeVideoCoverImage)) {
            Picasso.get().load(arrPopularVideo.youtubeThumbnail !!).into(holder.imgViewVideoIcon)
        } else {
            // Rows are recycled, so cancelling the pending load and clearing the image stops this
            // row from showing an earlier item's thumbnail.
            Picasso.get().cancelRequest(holder.imgViewVideoIcon)
            holder.imgViewVideoIcon.setImageDrawable(null)
        }

        holder.relLayPlayImage.setOnClickListener {
            // setOnItemClickListener must be called before any tap, or !! throws. The position is
            // the one captured when the row was bound.
            itemClickListener !!.onItemClick(position, Const.KEY_POPULAR_VIDEO_CLICK)
        }

    }

    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        val txtViewItemName: TextView = view.findViewById(R.id.txtViewItemName)
        val relLayPlayImage: RelativeLayout = view.findViewById(R.id.relLayPlayImage)
        val imgViewVideoIcon: ImageView = view.findViewById(R.id.imgViewVideoIcon)
    }

    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    fun updateData(arrPopularVideos: ArrayList<PopularVideoModel.Datum>) {
        // This appends and does not replace, so passing the same records twice shows them twice.
        this.arrPopularVideos.addAll(arrPopularVideos)
        notifyDataSetChanged()
    }

}
