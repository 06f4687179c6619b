/*
 * Holds the report response as read by Gson: status, message, and a Data block whose only field is
 * the report id, a string that stays null when absent.
 */
package com.obvevio.mvvm.fact_sheet_deatil.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FactSheetReportInfoModel {
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    inner class Data {
        @SerializedName("report_id")
        @Expose
        var reportId: String? = null
    }
}
