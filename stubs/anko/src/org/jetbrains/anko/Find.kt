// Stand-in for Anko Commons' find: an Activity's findViewById with the view type as the type argument.
package org.jetbrains.anko

import android.app.Activity
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T
