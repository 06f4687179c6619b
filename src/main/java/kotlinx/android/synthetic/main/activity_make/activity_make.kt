/*
 * Stands in for the view accessors that the Kotlin Android Extensions plugin generates for
 * layout/activity_make.xml under Gradle; that plugin does not load into the Maven build. Each property
 * looks its view up by id on the activity.
 */
package kotlinx.android.synthetic.main.activity_make

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import com.obvevio.R

val Activity.edtTextSearchBar: EditText get() = findViewById(R.id.edtTextSearchBar)
val Activity.recyclerViewMakeList: RecyclerView get() = findViewById(R.id.recyclerViewMakeList)
val Activity.txtViewBack: TextView get() = findViewById(R.id.txtViewBack)
