/*
 * Shows the order evaluation screen by setting activity_order_evaluation as its layout, with no
 * further logic.
 */
package com.zenvorio.gwei.activity.mall

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvorio.gwei.R

class OrderEvaluationActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_evaluation)
    }
}
