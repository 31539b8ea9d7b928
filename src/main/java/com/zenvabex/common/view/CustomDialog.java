/*
 * A confirmation dialog fragment configured through chained setters that store a title, message,
 * button labels, mode flags and click callbacks. Those values are read only once, when
 * onCreateView builds the view through initView, so they must be set before the dialog is shown.
 * onCreateView makes the window background transparent, drops the title bar, applies the
 * touch-outside flag, then fills the layout and inflates either a one-button or a two-button stub.
 * Each button runs its callback if one is set and then dismisses the dialog. onStart resizes the
 * window to three quarters of the screen width.
 */
package com.zenvabex.common.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvabex.common.R;

public class CustomDialog extends DialogFragment {

    private PositiveButtonCallback positiveButtonCallback;
    private NegativeButtonCallback negativeButtonCallback;
    private String content;
    private TextView mTitle;
    private TextView mContent;
    private View mLine;
    private String confirm;
    private String cancel;
    /**
     * Both flags default to false, so the dialog shows two buttons and ignores taps outside unless
     * told otherwise.
     */
    private boolean onSingleButton = false;
    private boolean onTouchOutside = false;
    /**
     * Starts empty, which makes initView show its fixed default title and hide the divider.
     */
    private String title = "";
    private TextView negativeButtonText;
    private TextView positiveButtonText;

    public CustomDialog setPositiveBtnText(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public CustomDialog setNegativeBtnText(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public CustomDialog setSingleButton(boolean onSingleButton) {
        this.onSingleButton = onSingleButton;
        return this;
    }

    public CustomDialog setOnTouchOutside(boolean onTouchOutside) {
        this.onTouchOutside = onTouchOutside;
        return this;
    }

    /**
     * An empty string leaves the previous title in place; a null argument throws because isEmpty
     * is called on it.
     */
    public CustomDialog setTitle(String title) {
        if (!title.isEmpty())
            this.title = title;
        return this;
    }

    public CustomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Sizing happens here rather than in onCreateView because the window's layout is applied
        // once the dialog is starting; for a screen 1080 px wide the width becomes 810 px, and the
        // height wraps the content.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        dialog.getWindow()
                .setLayout((int) (0.75 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window feature and background are set here, before the returned view becomes the
        // dialog's content, since a title bar cannot be removed afterwards.
        getDialog()
                .getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        getDialog()
                .requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog()
                .setCanceledOnTouchOutside(onTouchOutside);
        View view = inflater.inflate(R.layout.custom_dialog_layout, null, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTitle = view.findViewById(R.id.custom_title);
        mLine = view.findViewById(R.id.custom_line);
        mContent = view.findViewById(R.id.custom_content);

        // With no custom title, a fixed default text is shown and the divider line under the title
        // is hidden.
        if (title != null && !"".equals(title)) {
            mTitle.setText(title);
        } else {
            mTitle.setText("温馨提示");
            mTitle.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.GONE);
        }
        mContent.setText(content);
        // Only one stub is inflated, so in single-button mode negativeButtonText stays null and
        // the negative callback is never reached.
        if (onSingleButton) {
            ViewStub stub = view.findViewById(R.id.custom_single_button);
            stub.inflate();
            positiveButtonText = view.findViewById(R.id.custom_single);
            // A null or empty label keeps whatever text the layout defines.
            if (!"".equals(confirm) && confirm != null) {
                positiveButtonText.setText(confirm);
            }
            // The callback runs before dismiss, so it still sees the dialog attached.
            positiveButtonText.setOnClickListener(view1 -> {
                if (positiveButtonCallback != null)
                    positiveButtonCallback.onClick();
                dismiss();
            });
        } else {
            ViewStub stub = view.findViewById(R.id.custom_double_button);
            stub.inflate();
            negativeButtonText = view.findViewById(R.id.custom_dialog_cancle);
            positiveButtonText = view.findViewById(R.id.custom_dialog_confirm);

            if (!"".equals(confirm) && confirm != null) {
                positiveButtonText.setText(confirm);
            }
            if (!"".equals(cancel) && cancel != null) {
                negativeButtonText.setText(cancel);
            }
            positiveButtonText.setOnClickListener(view1 -> {
                if (positiveButtonCallback != null)
                    positiveButtonCallback.onClick();
                dismiss();
            });

            negativeButtonText.setOnClickListener(view12 -> {
                if (negativeButtonCallback != null)
                    negativeButtonCallback.onClick();
                dismiss();
            });
        }
    }

    /**
     * A null callback is allowed; the button then only dismisses.
     */
    public CustomDialog setPositiveButton(PositiveButtonCallback positiveButtonCallback) {
        this.positiveButtonCallback = positiveButtonCallback;
        return this;
    }

    public CustomDialog setNegativeButton(NegativeButtonCallback negativeButtonCallback) {
        this.negativeButtonCallback = negativeButtonCallback;
        return this;
    }

    public interface PositiveButtonCallback {
        void onClick();
    }

    public interface NegativeButtonCallback {
        void onClick();
    }
}
