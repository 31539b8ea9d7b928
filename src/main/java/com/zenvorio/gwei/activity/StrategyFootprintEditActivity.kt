/*
 * Lets the user edit a title and body text, shown with an optional image, and hands the edited
 * text back to the caller. The caller passes the starting title, content and image URL as intent
 * extras under the companion keys. initView fills the fields from them and loads the image. Save
 * trims both fields and returns them with RESULT_OK under the same title and content keys, while
 * back finishes without setting a result.
 */
package com.zenvorio.gwei.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.glide.GlideUtils

class StrategyFootprintEditActivity : MyBaseActivity() {
    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_strategy_footprint_edit
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra(ARGS_TITLE)
        val content = intent.getStringExtra(ARGS_CONTENT)
        val url = intent.getStringExtra(ARGS_IMG)
        // Keep the parent from stealing scroll gestures while the content field is touched
        findViewById<EditText>(R.id.edit_footprint_content).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Releasing the parent on finger lift lets the outer scroll container scroll again
            // once the touch ends.
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the EditText's own touch handling, such as cursor placement
            // and text scrolling, untouched.
            false
        }
        findViewById<ImageView>(R.id.iv_btn_back).setOnClickListener {
            finish()
        }
        findViewById<SuperTextView>(R.id.stv_btn_save).setOnClickListener {
            val contentTitle = findViewById<EditText>(R.id.edit_footprint_title).text.toString().trim()
            val contentStr = findViewById<EditText>(R.id.edit_footprint_content).text.toString().trim()
            val intent = Intent()
            // Both extras are always put, so the caller gets a string under each key even when a
            // field was left blank.
            intent.putExtra(ARGS_TITLE, if (TextUtils.isEmpty(contentTitle)) "" else contentTitle)
            intent.putExtra(ARGS_CONTENT, if (TextUtils.isEmpty(contentStr)) "" else contentStr)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        if (!TextUtils.isEmpty(title)) {
            findViewById<EditText>(R.id.edit_footprint_title).setText(title)
            // Moves the cursor to the end of the prefilled text instead of the start.
            findViewById<EditText>(R.id.edit_footprint_title).setSelection(findViewById<EditText>(R.id.edit_footprint_title).text.length)
        }
        if (!TextUtils.isEmpty(content)) {
            findViewById<EditText>(R.id.edit_footprint_content).setText(content)
            findViewById<EditText>(R.id.edit_footprint_content).setSelection(findViewById<EditText>(R.id.edit_footprint_content).text.length)
        }
        if (!TextUtils.isEmpty(url)) {
            // The `!!` holds because TextUtils.isEmpty returns true for null, so this branch only
            // runs with a non-empty URL.
            GlideUtils.simpleLoadImage(findViewById<ImageView>(R.id.iv_img), url!!)
        }
    }

    /**
     * The same keys name both the incoming extras and the title and content extras in the returned
     * result.
     */
    companion object {
        const val ARGS_TITLE = "ARGS_TITLE"
        const val ARGS_CONTENT = "ARGS_CONTENT"
        const val ARGS_IMG = "ARGS_IMG"
    }
}
