/*
 * Shows a list of photo rows in a RecyclerView, where each row lets the user tick a photo and type
 * a description for it. onBindViewHolder loads the image with Picasso and restores the checkbox
 * and description from the bound Image. It then wires a click listener and a TextWatcher that
 * write changes straight back into that Image, so the list itself holds the selection state.
 * updateData fills or replaces that same list and triggers a full rebind.
 */
package com.obvevio.mvvm.collection_detail.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.obvevio.R
import com.obvevio.common.Utility.Utils
import com.obvevio.mvvm.collection_detail.model.CollectionDetailModel
import com.squareup.picasso.Picasso

/**
 * arrImages is held by reference, and updateData clears and appends to this very list object, so
 * the caller's list changes too.
 */
class ReportAddPhotoCollectionsAdapter(var context: Context, var arrImages: ArrayList<CollectionDetailModel.Data.Image>) :
    RecyclerView.Adapter<ReportAddPhotoCollectionsAdapter.GroceryViewHolder>() {

    companion object {
        private var itemClickListener: ItemClickListener? = null

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_report_photo, parent, false)
        return GroceryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrImages.size
    }

    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {
        val image = arrImages[position]
        // A recycled holder still carries the watcher from the row it showed before. Removing it
        // first keeps the setText calls below from writing this row's text into the previous row's
        // Image.
        holder.edtTextDesc.removeTextChangedListener(holder.descWatcher)

        // imageUrl must be non-null here because !! throws otherwise; when Utils.isEmptyOrNull
        // flags it, no Picasso load is started.
        if (!Utils.isEmptyOrNull(image.imageUrl!!)) {
            Picasso.get().load(image.imageUrl!!).into(holder.imgViewPhoto)
        }
        if (image.isChecked) {
            holder.chckBoxPhoto.isChecked = true
            holder.edtTextDesc.visibility = View.VISIBLE
            holder.edtTextDesc.setText(image.desc)
        } else {
            holder.edtTextDesc.setText("")
            holder.edtTextDesc.visibility = View.GONE
            holder.chckBoxPhoto.isChecked = false

        }
        if (Utils.isEmptyOrNull(image.desc)) {
            holder.edtTextDesc.setText("")
        }

        // The listener toggles the Image's own isChecked rather than reading the CheckBox, so the
        // model stays the source of truth; unchecking also hides the field and empties desc.
        holder.chckBoxPhoto.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (image.isChecked) {
                    image.isChecked = false
                    holder.chckBoxPhoto.isChecked = false
                    holder.edtTextDesc.visibility = View.GONE
                    image.desc = ""
                } else {
                    image.isChecked = true
                    holder.chckBoxPhoto.isChecked = true
                    holder.edtTextDesc.visibility = View.VISIBLE

                }
            }

        })

        // A new watcher is made on each bind so that it captures this position's Image; it is kept
        // on the holder so the next bind can detach it before rebinding.
        holder.descWatcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                if (str.isNotEmpty()) {
                    image.desc = str
                } else {
                    image.desc = ""
                }
            }
        }
        holder.edtTextDesc.addTextChangedListener(holder.descWatcher)
    }

    fun setOnItemClickListener(itemClickListenerValue: ItemClickListener) {
        itemClickListener = itemClickListenerValue
    }

    /**
     * When isSecondTimeUpdate is true the list is replaced, otherwise it is appended to: 3 current
     * items plus 2 passed in give 5, or just 2 when the flag is true.
     */
    fun updateData(arrImages: ArrayList<CollectionDetailModel.Data.Image>, isSecondTimeUpdate: Boolean) {
        if (isSecondTimeUpdate) {
            this.arrImages.clear()
        }

        this.arrImages.addAll(arrImages)
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }

    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        val chckBoxPhoto = view.findViewById<CheckBox>(R.id.chckBoxPhoto)
        val imgViewPhoto = view.findViewById<ImageView>(R.id.imgViewPhoto)
        val relayMain = view.findViewById<RelativeLayout>(R.id.relayMain)
        val edtTextDesc = view.findViewById<EditText>(R.id.edtTextDesc)
        var descWatcher: TextWatcher? = null

    }

}
