/*
 * Declares nine result hooks for three requests (fact sheet detail, attachment and report); each
 * request has a success hook taking its parsed model, a failure hook taking a message, and an
 * internet-error hook with no argument.
 */
package com.obvevio.mvvm.fact_sheet_deatil.callback

import com.obvevio.mvvm.fact_sheet_deatil.model.AttachmentModel
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetDetailModel
import com.obvevio.mvvm.fact_sheet_deatil.model.FactSheetReportInfoModel

interface FactSheetDetailCallback {
    fun onFactSheetDetailSuccess(factSheetDetailModel: FactSheetDetailModel)

    fun onFactSheetDetailUnSuccess(message: String)

    fun onFactSheetDetailInternetError()

    fun onAttachmentSuccess(attachmentModel: AttachmentModel)

    fun onAttachmentUnSuccess(message: String)

    fun onAttachmentInternetError()

    fun onFSReportSuccess(factSheetReportInfoModel : FactSheetReportInfoModel)

    fun onFSReportUnSuccess(message: String)

    fun onFSReportInternetError()
}
