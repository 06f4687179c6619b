/*
 * Stands in for the view accessors that the Kotlin Android Extensions plugin generates for
 * layout/activity_fact_sheet_detail_basic.xml under Gradle; that plugin does not load into the Maven build. Each property
 * looks its view up by id on the activity.
 */
package kotlinx.android.synthetic.main.activity_fact_sheet_detail_basic

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvevio.R

/**
 * Computed on each read with no caching, so a loop that touches this view should keep it in a
 * local rather than search the tree on each pass.
 */
val Activity.bottom_sheet: NestedScrollView get() = findViewById(R.id.bottom_sheet)
/**
 * The lookup goes through the activity's window, so a view with this id inside a separately shown
 * dialog or popup is not reached.
 */
val Activity.btnAttachAFile: Button get() = findViewById(R.id.btnAttachAFile)
val Activity.btnAttachAFileRAP: Button get() = findViewById(R.id.btnAttachAFileRAP)
/**
 * A cast checks the declared Button type on every read, and a different widget class under this id
 * fails there.
 */
val Activity.btnSendReportAddInfo: Button get() = findViewById(R.id.btnSendReportAddInfo)
val Activity.btnSendReportAddInfoRAP: Button get() = findViewById(R.id.btnSendReportAddInfoRAP)
/**
 * Before setContentView, or where the layout lacks this id, the lookup returns null and the
 * non-null declared type makes the read fail.
 */
val Activity.chkBoxAddAndInformation: CheckBox get() = findViewById(R.id.chkBoxAddAndInformation)
/**
 * Each read is a new lookup, so isChecked through it gives the box's current state.
 */
val Activity.chkBoxBrand: CheckBox get() = findViewById(R.id.chkBoxBrand)
val Activity.chkBoxModel: CheckBox get() = findViewById(R.id.chkBoxModel)
val Activity.chkBoxType: CheckBox get() = findViewById(R.id.chkBoxType)
val Activity.chkBoxYear: CheckBox get() = findViewById(R.id.chkBoxYear)
/**
 * Nothing is cached, so text read from this field is what it shows at the time of reading.
 */
val Activity.edtTextAddMoreInfoDesc: EditText get() = findViewById(R.id.edtTextAddMoreInfoDesc)
val Activity.edtTextBrandDesc: EditText get() = findViewById(R.id.edtTextBrandDesc)
val Activity.edtTextEmailAddress: EditText get() = findViewById(R.id.edtTextEmailAddress)
val Activity.edtTextEmailAddressRAP: EditText get() = findViewById(R.id.edtTextEmailAddressRAP)
val Activity.edtTextModelDesc: EditText get() = findViewById(R.id.edtTextModelDesc)
val Activity.edtTextTypeDesc: EditText get() = findViewById(R.id.edtTextTypeDesc)
val Activity.edtTextYearDesc: EditText get() = findViewById(R.id.edtTextYearDesc)
/**
 * An AppCompat image view made at inflation is a subclass of ImageView, so it passes the cast.
 */
val Activity.imgViewCarLogo: ImageView get() = findViewById(R.id.imgViewCarLogo)
val Activity.imgViewCrossReportAddInfo: ImageView get() = findViewById(R.id.imgViewCrossReportAddInfo)
val Activity.imgViewCrossToolBottom: ImageView get() = findViewById(R.id.imgViewCrossToolBottom)
val Activity.imgViewCrossToolBottomRAP: ImageView get() = findViewById(R.id.imgViewCrossToolBottomRAP)
val Activity.imgViewFvrtStar: ImageView get() = findViewById(R.id.imgViewFvrtStar)
val Activity.imgViewMoreCarInfo: ImageView get() = findViewById(R.id.imgViewMoreCarInfo)
val Activity.imgViewMoreFvrt: ImageView get() = findViewById(R.id.imgViewMoreFvrt)
val Activity.imgViewMoreInfo: ImageView get() = findViewById(R.id.imgViewMoreInfo)
val Activity.imgViewMoreInfoDimensions: ImageView get() = findViewById(R.id.imgViewMoreInfoDimensions)
val Activity.imgViewMoreInfoEngine: ImageView get() = findViewById(R.id.imgViewMoreInfoEngine)
val Activity.imgViewMoreInfoPerformance: ImageView get() = findViewById(R.id.imgViewMoreInfoPerformance)
val Activity.imgViewMoreInfoVideos: ImageView get() = findViewById(R.id.imgViewMoreInfoVideos)
/**
 * Bound to the support design TabLayout class, so a tab layout from another library under this id
 * fails the cast.
 */
val Activity.indicator: TabLayout get() = findViewById(R.id.indicator)
/**
 * Expects the support v7 RecyclerView exactly, or a subclass of it.
 */
val Activity.recyclerViewFactSheetCars: RecyclerView get() = findViewById(R.id.recyclerViewFactSheetCars)
val Activity.recyclerViewVideos: RecyclerView get() = findViewById(R.id.recyclerViewVideos)
/**
 * This extends every Activity, so it compiles in any screen but finds a view only where the
 * content view holds this id.
 */
val Activity.relLayBottomReportAddInformation: RelativeLayout get() = findViewById(R.id.relLayBottomReportAddInformation)
val Activity.relLayBottomToolOption: RelativeLayout get() = findViewById(R.id.relLayBottomToolOption)
val Activity.relLayImageFromCamera: RelativeLayout get() = findViewById(R.id.relLayImageFromCamera)
val Activity.relLayImageFromGallery: RelativeLayout get() = findViewById(R.id.relLayImageFromGallery)
val Activity.relLayReportAddPhoto: RelativeLayout get() = findViewById(R.id.relLayReportAddPhoto)
/**
 * A RelativeLayout or a subclass is required; another container class under this id fails on read.
 */
val Activity.relLayVideos: RelativeLayout get() = findViewById(R.id.relLayVideos)
/**
 * Declared as plain View, so whatever widget sits under this id passes without a narrower cast.
 */
val Activity.touch_outside: View get() = findViewById(R.id.touch_outside)
val Activity.txtViewAccelerationName: TextView get() = findViewById(R.id.txtViewAccelerationName)
/**
 * Where the id repeats in the tree, the first match in depth-first order, a parent before its
 * children, is returned.
 */
val Activity.txtViewBack: TextView get() = findViewById(R.id.txtViewBack)
val Activity.txtViewBrand: TextView get() = findViewById(R.id.txtViewBrand)
val Activity.txtViewBrandName: TextView get() = findViewById(R.id.txtViewBrandName)
val Activity.txtViewDescription: TextView get() = findViewById(R.id.txtViewDescription)
val Activity.txtViewEngineBoreAndStroke: TextView get() = findViewById(R.id.txtViewEngineBoreAndStroke)
val Activity.txtViewEngineCylinders: TextView get() = findViewById(R.id.txtViewEngineCylinders)
val Activity.txtViewEngineDisplacement: TextView get() = findViewById(R.id.txtViewEngineDisplacement)
val Activity.txtViewEngineType: TextView get() = findViewById(R.id.txtViewEngineType)
val Activity.txtViewHeightName: TextView get() = findViewById(R.id.txtViewHeightName)
val Activity.txtViewItemName: TextView get() = findViewById(R.id.txtViewItemName)
/**
 * A Button under this id would pass too, since Button extends TextView.
 */
val Activity.txtViewModel: TextView get() = findViewById(R.id.txtViewModel)
val Activity.txtViewModelName: TextView get() = findViewById(R.id.txtViewModelName)
val Activity.txtViewPowerName: TextView get() = findViewById(R.id.txtViewPowerName)
val Activity.txtViewProducedName: TextView get() = findViewById(R.id.txtViewProducedName)
val Activity.txtViewReportAddInformaion: TextView get() = findViewById(R.id.txtViewReportAddInformaion)
val Activity.txtViewReportAddPhoto: TextView get() = findViewById(R.id.txtViewReportAddPhoto)
val Activity.txtViewSave: TextView get() = findViewById(R.id.txtViewSave)
val Activity.txtViewStandardEngine: TextView get() = findViewById(R.id.txtViewStandardEngine)
val Activity.txtViewTitle: TextView get() = findViewById(R.id.txtViewTitle)
val Activity.txtViewTopSpeedName: TextView get() = findViewById(R.id.txtViewTopSpeedName)
/**
 * These names repeat those in the activity_collection_detail2 package; a file importing both gets
 * ambiguous references, so each file should import only one package.
 */
val Activity.txtViewType: TextView get() = findViewById(R.id.txtViewType)
val Activity.txtViewTypeName: TextView get() = findViewById(R.id.txtViewTypeName)
val Activity.txtViewUnitsProducedName: TextView get() = findViewById(R.id.txtViewUnitsProducedName)
val Activity.txtViewWeightName: TextView get() = findViewById(R.id.txtViewWeightName)
val Activity.txtViewWheelbaseName: TextView get() = findViewById(R.id.txtViewWheelbaseName)
val Activity.txtViewWidthName: TextView get() = findViewById(R.id.txtViewWidthName)
val Activity.txtViewYear: TextView get() = findViewById(R.id.txtViewYear)
val Activity.txtViewYearInReportAddInfo: TextView get() = findViewById(R.id.txtViewYearInReportAddInfo)
val Activity.txtViewlengthName: TextView get() = findViewById(R.id.txtViewlengthName)
/**
 * The support v4 ViewPager class or a subclass is needed for the cast.
 */
val Activity.viewPagerCarImage: ViewPager get() = findViewById(R.id.viewPagerCarImage)
