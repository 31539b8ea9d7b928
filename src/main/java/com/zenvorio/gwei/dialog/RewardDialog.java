/*
 * Shows a reward dialog for a member. The user types an amount or picks one at random and sends it
 * for one footprint id. The constructor inflates the layout, wires the close, random and reward
 * buttons to onClick, and binds the member through initViewByData; setData reuses that method to
 * rebind the dialog. On reward, the amount is validated, a loading indicator is shown when the
 * context is one of two base activity types, and giveReward is called with the login token.
 */
package com.zenvorio.gwei.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.MemberBean;
import com.zenvorio.gwei.glide.GlideUtils;
import com.zenvorio.gwei.util.RetrofitUtils;
import com.zenvorio.gwei.util.RxJavaHelper;
import com.zenvabex.common.base.BaseActivity;
import com.zenvabex.common.util.SUtils;

import java.util.Random;

public class RewardDialog implements View.OnClickListener {

    private AlertDialog alertDialog;

    private ImageView iv_avatar;
    private TextView tv_user_name;
    private EditText edit_input;

    private int footprint_id;
    /**
     * This is kept from the last bind and used for the loading indicator and error handling around
     * the request.
     */
    private Context context;

    private Random random;

    /**
     * These are the preset amounts for the random button; any one of the 14 entries can be picked.
     */
    private int[] rewards = new int[]{6, 16, 66, 8, 18, 88, 12, 36, 9, 19, 99, 100, 10, 1};

    public RewardDialog(@NonNull MemberBean memberInfo,
                        int footprint_id,
                        Context context) {
        View inflate = View.inflate(context, R.layout.dialog_reward, null);

        iv_avatar = inflate.findViewById(R.id.iv_dialog_reward_avatar);

        tv_user_name = inflate.findViewById(R.id.tv_dialog_reward_user_name);
        edit_input = inflate.findViewById(R.id.et_dialog_reward_input);
        inflate.findViewById(R.id.iv_dialog_reward_close).setOnClickListener(this);
        inflate.findViewById(R.id.stv_random).setOnClickListener(this);
        inflate.findViewById(R.id.stv_btn_reward).setOnClickListener(this);

        random = new Random();

        alertDialog =
                new AlertDialog.Builder(context, R.style.translucent_dialog)
                        .setView(inflate)
                        .setCancelable(false)
                        .create();

        initViewByData(memberInfo, footprint_id, context);

    }

    private void initViewByData(@NonNull MemberBean memberInfo,
                                int footprint_id,
                                Context context) {
        // These are stored here rather than in the constructor so that setData can point an
        // existing dialog at another footprint and context.
        this.footprint_id = footprint_id;
        this.context = context;

        if (iv_avatar != null) {
            GlideUtils.simpleLoadImageAvatar(iv_avatar, memberInfo.getPortrait());
            tv_user_name.setText(memberInfo.getName());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_dialog_reward_close:
                KeyboardUtils.hideSoftInput(edit_input);
                dismiss();
                break;
            case R.id.stv_random:
                // nextInt(14) yields an index from 0 to 13; index 5, for example, puts "88" in the
                // field, and the cursor then moves to the end with focus cleared.
                edit_input.setText("" + rewards[random.nextInt(rewards.length)]);
                edit_input.setSelection(edit_input.getText().length());
                edit_input.clearFocus();

                break;

            case R.id.stv_btn_reward:
                String rewardAmountStr = edit_input.getText().toString().trim();
                // An empty, non-numeric, out-of-range, zero or negative amount is rejected before
                // any request is made.
                int rewardAmount;
                try {
                    // " 20 " is trimmed to "20" and parses to 20, while "abc" or a value beyond
                    // int range throws and becomes 0.
                    rewardAmount = Integer.parseInt(rewardAmountStr);
                } catch (NumberFormatException ex) {
                    rewardAmount = 0;
                }
                if (TextUtils.isEmpty(rewardAmountStr) || rewardAmount <= 0) {
                    edit_input.requestFocus();
                    SUtils.toast("请输入打赏金额");
                    return;
                }

                // The keyboard is hidden only after validation passes, so after a rejected amount
                // it stays open for correction.
                KeyboardUtils.hideSoftInput(edit_input);

                // 调用打赏
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showLoading();
                } else if (context instanceof com.zenvorio.gwei.v2.base.BaseActivity) {
                    ((com.zenvorio.gwei.v2.base.BaseActivity) context).showLoadingDialog();
                }


                RxJavaHelper.autoDispose(
                        RetrofitUtils.getDefServer()
                                .giveReward(
                                        UserDataHelper.getInstance().getLoginToken(),
                                        footprint_id,
                                        rewardAmount),
                        null,
                        response -> {
                            // The loading indicator is closed with the method that matches
                            // whichever base activity type opened it.
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideLoading();
                            } else if (context instanceof com.zenvorio.gwei.v2.base.BaseActivity) {
                                ((com.zenvorio.gwei.v2.base.BaseActivity) context).dismissLoadingDialog();
                            }

                            // On success the returned data is shown as a toast and the dialog
                            // closes; on failure only the message is shown and the dialog stays
                            // open for another try.
                            if (response.isSuccess()) {
                                SUtils.toast(response.getData());
                                dismiss();
                            } else {
                                SUtils.toast(response.getMessage());
                            }
                        },
                        e -> {
                            // Errors go to the activity's own doRequestError, and a context of
                            // neither type gets no handling here.
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).doRequestError();
                            } else if (context instanceof com.zenvorio.gwei.v2.base.BaseActivity) {
                                ((com.zenvorio.gwei.v2.base.BaseActivity) context).doRequestError();
                            }
                        });

                break;
        }
    }


    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // The listener fires on every dismissal, including the one after a successful reward.
        alertDialog.setOnDismissListener(onDismissListener);
    }

    public void show() {
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            Window window = alertDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The width is 80% of the screen width, so a 1080-pixel-wide screen gives 864; it
                // is only applied when the dialog was not already showing.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
                window.setAttributes(layoutParams);
            }
        }

    }


    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    /**
     * Rebinds the same dialog to another member, footprint and context without rebuilding its
     * views.
     */
    public void setData(MemberBean data, int footprint_id, Context context) {
        initViewByData(data, footprint_id, context);
    }
}
