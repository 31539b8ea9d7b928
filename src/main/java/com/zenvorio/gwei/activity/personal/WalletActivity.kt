/*
 * Wallet screen that shows a balance passed in by the caller. The title bar's back button closes
 * the screen and its right text opens AccountDetailsActivity, while the recharge button only shows
 * a toast.
 */
package com.zenvorio.gwei.activity.personal

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.zenvorio.gwei.R
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.view.TitleBarLayout

class WalletActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleBarLayout>(R.id.titleBar).setLeftBack(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<TitleBarLayout>(R.id.titleBar).setTitle("钱包")
        // The right-hand "账户明细" text, tinted with color_app_style, leads to the account details
        // screen.
        findViewById<TitleBarLayout>(R.id.titleBar).setRightText("账户明细", R.color.color_app_style,object : View.OnClickListener{
            override fun onClick(v: View?) {
                goToNext(AccountDetailsActivity::class.java)
            }
        })

        findViewById<AppCompatTextView>(R.id.recharge).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Recharge has no screen here yet; it only shows a toast.
                toast("充值页面")
            }
        })
        // The balance comes from the "param" string extra and is shown as given in the cash view,
        // with no formatting.
        balance = this.getBundleExtrasString("param")
        findViewById<AppCompatTextView>(R.id.cash).setText(balance)
    }

    /**
     * Assigned only in initView; nothing else reads it after the text is set.
     */
    private var  balance:String? = null

    override fun getScrollViewContentLayoutId(): Int
        = R.layout.activity_personal_wallet
}
