/*
 * Stands in for the view accessors that the Kotlin Android Extensions plugin generates for
 * layout/activity_popular_videos.xml under Gradle; that plugin does not load into the Maven build. Each property
 * looks its view up by id on the activity.
 */
package kotlinx.android.synthetic.main.activity_popular_videos

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.obvevio.R

val Activity.recyclerViewPopularVideos: RecyclerView get() = findViewById(R.id.recyclerViewPopularVideos)
val Activity.txtViewBack: TextView get() = findViewById(R.id.txtViewBack)
val Activity.txtViewFactSheets: TextView get() = findViewById(R.id.txtViewFactSheets)
val Activity.txtViewFactSheetsLarge: TextView get() = findViewById(R.id.txtViewFactSheetsLarge)
