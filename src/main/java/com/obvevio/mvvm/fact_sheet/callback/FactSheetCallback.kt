/*
 * Declares the outcomes of a fact sheet load: success, failure message, or internet error.
 */
package com.obvevio.mvvm.fact_sheet.callback

import com.obvevio.mvvm.fact_sheet.model.FactSheetModel

interface FactSheetCallback {
    fun onFactSheetSuccess(factSheetModel: FactSheetModel)
    fun onFactSheetUnSuccess(message: String)
    fun onFactSheetInternetError()
}
