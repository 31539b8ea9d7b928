/*
 * Keeps draft text in the default SPUtils preferences under a caller-chosen key; checkCache is the
 * read path that puts it back into an EditText.
 */
package com.zenvorio.gwei.util;

import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;

/**
 * Unsent input kept across screens, under a key per input box.
 */
public class InputCacheUtils {

    public static void saveInputCache(String key, String content) {
        SPUtils.getInstance().put(key, content);
    }

    public static String getInputCache(String key) {
        return SPUtils.getInstance().getString(key);
    }

    public static void clearCache(String key) {
        SPUtils.getInstance().remove(key);
    }

    /**
     * Puts the kept input back into an empty box and says so.
     */
    public static void checkCache(EditText editText, String key) {
        String content = getInputCache(key);
        // Restores only into an empty box, so text the user has already typed is never overwritten
        // by the draft.
        if (TextUtils.isEmpty(editText.getText()) && !TextUtils.isEmpty(content)) {
            editText.setText(content);
            // The cursor goes after the restored text so typing continues the draft.
            editText.setSelection(content.length());
            CUtils.toast("自动恢复上一次未发布的输入内容");
        }
    }
}
