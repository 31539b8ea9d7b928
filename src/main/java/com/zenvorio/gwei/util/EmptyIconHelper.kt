/*
 * Switches a list placeholder between a loading state and an empty state. The overloads lead to
 * the six-parameter convertImage, which sizes the ImageView as a square of loadingIconSize with an
 * animated loading GIF, or as a square of emptyIconSize with a still drawable. It also sets the
 * TextView to the caller's text or to a default. A null view is left untouched.
 */
package com.zenvorio.gwei.util

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.zenvorio.gwei.R

class EmptyIconHelper {

    companion object {
        /**
         * These sizes are pixel values converted once from dp, and they are vars, so reassigning
         * them changes every later call.
         */
        var emptyIconSize = ConvertUtils.dp2px(100f)
        var loadingIconSize = ConvertUtils.dp2px(60f)

        fun convertImage(iv: ImageView?, isLoading: Boolean) {
            convertImage(iv, isLoading, R.mipmap.icon_empty_v2)
        }

        fun convertImage(iv: ImageView?, tv: TextView?, isLoading: Boolean) {
            convertImage(iv, tv, isLoading, R.mipmap.icon_empty_v2)
        }

        fun convertImage(iv: ImageView?, isLoading: Boolean, emptyRes: Int) {
            // Passing a null TextView means only the image changes.
            convertImage(iv, null, isLoading, emptyRes)
        }

        fun convertImage(iv: ImageView?,
            tv: TextView?,
            isLoading: Boolean,
            emptyRes: Int = R.mipmap.icon_empty_v2,
            loadingStr: String? = "", emptyStr: String? = "") {
            if (iv != null) {
                if (isLoading) {
                    // The view's existing layout params are changed and then reassigned, which
                    // makes the view lay out again at the new size.
                    var lp: ViewGroup.LayoutParams = iv.layoutParams
                    lp.height = loadingIconSize
                    lp.width = loadingIconSize
                    iv.layoutParams = lp
                    Glide.with(iv).load(R.drawable.gif_loading_v2).into(iv)
                    println("----------GWeiListLazy Loading convertImage  1")
                } else {
                    var lp: ViewGroup.LayoutParams = iv.layoutParams
                    lp.height = emptyIconSize
                    lp.width = emptyIconSize
                    iv.layoutParams = lp
                    iv.setImageResource(emptyRes)
                    println("----------GWeiListLazy Loading convertImage  0")
                }
                println("----------GWeiListLazy Loading convertImage  isLoading$isLoading iv:$iv----------")
            }
            if (tv != null) {
                // Null or empty text falls back to a default. For example, isLoading true with
                // loadingStr "" shows "精彩即将呈现...", and isLoading false with emptyStr null shows
                // "没有内容".
                tv.text =
                    if (isLoading) if (TextUtils.isEmpty(loadingStr)) "精彩即将呈现..." else loadingStr else if (TextUtils.isEmpty(
                            emptyStr)) "没有内容" else emptyStr
            }
        }

        /**
         * For callers that name the state show and give one text for it (tipText or text), or a text per
         * state (loadingText, emptyText).
         */
        fun convertImage(iv: ImageView?, tv: TextView?, show: Boolean, tipText: String? = "", text: String? = tipText,
            loadingText: String? = text, emptyText: String? = text) {
            // The text parameters default through one another: passing only tipText "x" makes
            // text, loadingText and emptyText all "x". The empty image is always icon_empty_v2.
            convertImage(iv, tv, show, R.mipmap.icon_empty_v2, loadingText, emptyText)
        }

        fun convertLoadingImage(iv: ImageView, tv: TextView, loadingStr: String) {
            // emptyRes 0 and the empty emptyStr are never used, because isLoading is fixed to
            // true.
            convertImage(iv, tv, true, 0, loadingStr, "")
        }
    }

}
