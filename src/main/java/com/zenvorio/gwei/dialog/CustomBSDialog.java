/*
 * A BottomSheetDialog whose dismiss first closes the soft keyboard when a text view holds focus,
 * then dismisses as usual; the constructors only pass their arguments on to the superclass.
 */
package com.zenvorio.gwei.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class CustomBSDialog extends BottomSheetDialog {

    public CustomBSDialog(@NonNull Context context) {
        super(context);
    }

    public CustomBSDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected CustomBSDialog(@NonNull Context context,
                             boolean cancelable,
                             OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }


    @Override
    public void dismiss() {
        View currentFocus = getCurrentFocus();
        // EditText extends TextView, so a focused input field passes this check, while other
        // focused views leave the keyboard alone.
        if (currentFocus instanceof TextView) {
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocus
                        .getWindowToken(), 0);
            }

        }

        // This runs in every case, whether or not the keyboard was hidden.
        super.dismiss();
    }
}
