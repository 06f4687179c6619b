/*
 * Stands in for the view accessors that the Kotlin Android Extensions plugin generates for
 * layout/fragment_collections.xml under Gradle; that plugin does not load into the Maven build. Each property
 * looks its view up by id on the fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_collections

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import com.obvevio.R

val Fragment.recyclerViewCollections: RecyclerView get() = view!!.findViewById(R.id.recyclerViewCollections)
