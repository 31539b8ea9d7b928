/*
 * Runs when share-poster generation completes. It hides the loading image, clears the activity's
 * loading flag, then stores and previews the bitmap before scrolling to the bottom.
 */
package com.zenvorio.gwei.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.zenvorio.gwei.view.sharepotser.PosterViewFight

class PosterCompleteListener(
    val activity: TagFootprintListActivity,
    private val ivShareLoading: ImageView?,
    val ivSharePosterPreview: ImageView,
    val layoutScrollView: NestedScrollView
) : PosterViewFight.OnCompleteListener {

    override fun onComplete(bitmap: Bitmap?) {
        ivShareLoading?.visibility = View.GONE
        activity.isShareLoading = false
        activity.shareBitmap = bitmap
        ivSharePosterPreview.setImageBitmap(activity.shareBitmap)

        // The scroll is posted to the view's queue, so it runs after the new preview has had a
        // chance to be laid out.
        layoutScrollView.post(ScrollToBottomRunnable(this))
    }

}
