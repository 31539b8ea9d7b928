/*
 * Adds nothing to BaseVideoView: it only passes both constructors through, so it behaves exactly
 * like the base player.
 */
package com.zenvorio.gwei.v2.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表中的视频播放器
 */
public class CustomVideoView extends BaseVideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
