/*
 * Gson fills these classes from a response that holds a status code, a message and a data array
 * whose elements become Datum objects. Every field is nullable, so a key missing from the JSON
 * leaves that field null.
 */
package com.obvevio.mvvm.fact_sheet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FactSheetModel {
    @SerializedName("status")
    @Expose
    var status: Int? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("data")
    @Expose
    var data: ArrayList<Datum>? = null

    inner class Datum {

        @SerializedName("Full_name")
        @Expose
        var fullName: String? = null
        @SerializedName("year")
        @Expose
        var year: String? = null
        @SerializedName("model_id")
        @Expose
        var modelId: String? = null
        @SerializedName("image")
        @Expose
        var image: String? = null

    }


}
