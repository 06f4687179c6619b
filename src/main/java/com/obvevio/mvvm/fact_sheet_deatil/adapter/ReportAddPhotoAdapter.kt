/*
 * Lists fact sheet photos as checkable rows, each with a Picasso-loaded image and a description
 * field that is shown only while the photo is checked. The adapter writes user input straight back
 * into each Image model, toggling isChecked through the checkbox and copying typed text into desc.
 * The caller later reads the selection and descriptions from those same model objects. updateData
 * either appends to or replaces the backing list, then redraws.
 */
package com.obvevio.mvvm.fact_sheet_deatil.adapter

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
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel
import com.squareup.picasso.Picasso

class ReportAddPhotoAdapter(
    var context: Context,
    var arrImages: ArrayList<FactSheetDetailModel.Data.Image>
) : RecyclerView.Adapter<ReportAddPhotoAdapter.GroceryViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(position: Int, action: Int)
    }

    companion object {
        private var itemClickListener: ItemClickListener? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroceryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_report_photo, parent, false)
        return GroceryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrImages.size
    }

    override fun onBindViewHolder(holder: GroceryViewHolder, position: Int) {
        val image = arrImages[position]
        holder.edtTextDesc.removeTextChangedListener(holder.descWatcher)
        // imageUrl must be non-null or binding throws; an empty URL skips loading.
        val imageUrl: String = image.imageUrl!!
        if (!Utils.isEmptyOrNull(imageUrl)) {
            Picasso.get().load(imageUrl).into(holder.imgViewPhoto)
        }

        // The view state is rebuilt from the model on every bind: a checked photo shows its
        // description, an unchecked one has the field cleared and hidden.
        if (image.isChecked) {
            holder.chckBoxPhoto.isChecked = true
            holder.edtTextDesc.visibility = View.VISIBLE
            holder.edtTextDesc.setText(image.desc)
        } else {
            holder.edtTextDesc.setText("")
            holder.edtTextDesc.visibility = View.GONE
            holder.chckBoxPhoto.isChecked = false
        }

        // A model with no description gets an empty field, so text shown from an earlier binding
        // is not carried over.
        if (Utils.isEmptyOrNull(image.desc)) {
            holder.edtTextDesc.setText("")
        }
        // Toggles the model flag, the checkbox and the field visibility together; unchecking also
        // wipes the stored description.
        holder.chckBoxPhoto.setOnClickListener {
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

        // Copies every edit into the model, so desc always holds the field's current text, with an
        // empty field stored as an empty string. The holder keeps only the watcher of its current
        // photo; the previous one is removed at the top of each bind.
        holder.descWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val s: String = s.toString()
                if (s.isNotEmpty()) {
                    image.desc = s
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
     * With isSecondTimeUpdate true the list is replaced, otherwise appended: holding 3 images and
     * passing 2 gives 2 rows when true and 5 rows when false.
     */
    fun updateData(arrImages: ArrayList<FactSheetDetailModel.Data.Image>, isSecondTimeUpdate : Boolean) {
        if (isSecondTimeUpdate){
            this.arrImages.clear()
        }
        this.arrImages.addAll(arrImages)
        notifyDataSetChanged()
    }

    class GroceryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private var view: View = v
        val chckBoxPhoto: CheckBox = view.findViewById(R.id.chckBoxPhoto)
        val imgViewPhoto: ImageView = view.findViewById(R.id.imgViewPhoto)
        val relayMain: RelativeLayout = view.findViewById(R.id.relayMain)
        val edtTextDesc: EditText = view.findViewById(R.id.edtTextDesc)
        var descWatcher: TextWatcher? = null
    }
}
