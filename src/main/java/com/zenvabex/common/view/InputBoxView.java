/*
 * Builds a labelled text-entry row by inflating view_input_box into this RelativeLayout and then
 * setting up its four children from XML attributes. The two shorter constructors chain to the
 * three-argument one. That constructor calls init() to inflate and look up the children before it
 * reads any attribute, so every later setter and getter can rely on the child fields being set.
 * After construction, callers change the same children through the public setters, or reach the
 * edit field and arrow directly through the two getters; getContent reads the entry back trimmed.
 */
package com.zenvabex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenvabex.common.R;

/**
 * 类描述：输入框
 */
public class InputBoxView extends RelativeLayout {
    //输入框默认录入类型
    private static final int TYPE_DEFAULT = 3;
    //输入框左侧提示语控件
    AppCompatTextView ivInputLeft;
    //输入框提示语左侧必须录入符号控件
    AppCompatTextView ivInputRequired;
    //输入框录入控件
    AppCompatEditText tvInputContent;
    //输入框右侧箭头
    ImageView ivArrowRight;

    public InputBoxView(Context context) {
        this(context, null);
    }

    public InputBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the InputBoxView styleable once the children exist; any attribute that is absent falls
     * back to the default given in its getter, e.g. the left label stays VISIBLE and black, and
     * the entry hint is gray.
     */
    public InputBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init() must run first, because it assigns the child fields that every following line
        // uses.
        init();
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.InputBoxView);
        //输入框左侧提示语是否可见
        boolean inputLeftTextVisible =
                typedArray.getBoolean(R.styleable.InputBoxView_inputLeftTextVisible, true);
        ivInputLeft.setVisibility(inputLeftTextVisible ? VISIBLE : GONE);
        //输入框左侧提示语
        ivInputLeft.setText(typedArray.getString(R.styleable.InputBoxView_inputLeftText));
        //输入框左侧提示语文字颜色
        ivInputLeft.setTextColor(typedArray.getColor(R.styleable.InputBoxView_inputLeftTextColor, Color.BLACK));

        //输入框提示语左侧必须录入符号是否可见
        boolean inputRequiredVisible =
                typedArray.getBoolean(R.styleable.InputBoxView_inputRequiredVisible, true);
        // The required marker uses INVISIBLE rather than GONE, so when hidden it still keeps its
        // space in the row.
        ivInputRequired.setVisibility(inputRequiredVisible ? VISIBLE : INVISIBLE);
        //输入框提示语左侧必须录入符号颜色
        ivInputRequired.setTextColor(typedArray.getColor(R.styleable.InputBoxView_inputLeftTextColor, Color.RED));

        //输入框录入文字
        tvInputContent.setText(typedArray.getString(R.styleable.InputBoxView_inputContent));
        //输入框录入文提示语字
        tvInputContent.setHint(typedArray.getString(R.styleable.InputBoxView_inputContentHint));
        //输入框录入文字颜色
        tvInputContent.setTextColor(typedArray.getColor(R.styleable.InputBoxView_inputContentTextColor, Color.BLACK));
        //输入框录入文提示语字颜色
        tvInputContent.setHintTextColor(typedArray.getColor(R.styleable.InputBoxView_inputContentTextColorHint, Color.GRAY));

        //输入框文字位置
        switch (typedArray.getInt(R.styleable.InputBoxView_inputContentGravity, 4)) {
            // Codes 0 to 6 each map to a fixed Gravity combination; the attribute default 4 and
            // any unlisted value both give CENTER_VERTICAL, e.g. a code of 9 reaches the default
            // branch.
            case 0:
                tvInputContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                break;
            case 1:
                tvInputContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                break;
            case 2:
                tvInputContent.setGravity(Gravity.TOP);
                break;
            case 3:
                tvInputContent.setGravity(Gravity.BOTTOM);
                break;
            case 4:
                tvInputContent.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 5:
                tvInputContent.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 6:
                tvInputContent.setGravity(Gravity.CENTER);
                break;
            default:
                tvInputContent.setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
        //输入框录入类型
        int input_type = typedArray.getInt(R.styleable.InputBoxView_inputContentInputType, TYPE_DEFAULT);
        // Codes 0 and 1 both give a phone keypad, 2 gives masked password text, and 3
        // (TYPE_DEFAULT, also used when the attribute is missing) or any other value gives plain
        // text.
        switch (input_type) {
            case 0:
                tvInputContent.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 1:
                tvInputContent.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 2:
                tvInputContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 3:
                tvInputContent.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            default:
                tvInputContent.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        //输入框右侧箭头是否可见
        boolean isArrowRightVisible =
                typedArray.getBoolean(R.styleable.InputBoxView_inputRightVisible, false);
        // The arrow stays hidden unless inputRightVisible is set true, and it uses GONE so that it
        // frees its width.
        ivArrowRight.setVisibility(isArrowRightVisible ? VISIBLE : GONE);
        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // point.
        typedArray.recycle();
    }

    /**
     * Inflates view_input_box with this view as root, then caches the four children; findViewById
     * returns null for an id missing from that layout, and later calls on that field would then
     * fail.
     */
    private void init() {
        //添加布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_input_box, this);
        ivInputLeft = view.findViewById(R.id.iv_input_text);
        ivInputRequired = view.findViewById(R.id.iv_input_required);
        tvInputContent = view.findViewById(R.id.tv_arrow_content);
        ivArrowRight = view.findViewById(R.id.iv_arrow_right);
    }

    /**
     * Exposes the edit field so callers can attach listeners or apply settings that the wrapper
     * methods do not cover.
     */
    public AppCompatEditText getTvInputContent() {
        return tvInputContent;
    }

    /**
     * 功能描述：返回输入框文本内容
     */
    public String getContent() {
        // Leading and trailing whitespace is stripped, so an entry of only spaces comes back as an
        // empty string.
        return tvInputContent.getText().toString().trim();
    }

    /**
     * 功能描述：设置输入框录入文字位置
     */
    public void setInputContentGravity(int gravity) {
        // Takes a raw Gravity value, not one of the 0 to 6 codes used by the XML attribute.
        tvInputContent.setGravity(gravity);
    }

    /**
     * 功能描述：设置输入框录入类型
     */
    public void setInputContentInputType(int inputType) {
        // Takes InputType flags directly, not the XML attribute codes.
        tvInputContent.setInputType(inputType);
    }

    /**
     * 功能描述：设置输入框文字大小
     */
    public void setInputContentTextSize(int textSize) {
        // TextView.setTextSize(float) reads the number as scaled pixels (sp).
        tvInputContent.setTextSize(textSize);
    }

    /**
     * 功能描述：设置输入框提示语文字颜色
     */
    public void setInputContentTextColorHint(int textColor) {
        tvInputContent.setHintTextColor(textColor);
    }

    /**
     * 功能描述：设置输入框录入后文字颜色
     */
    public void setInputContentTextColor(int textColor) {
        tvInputContent.setTextColor(textColor);
    }

    /**
     * 功能描述：设置输入框提示语
     */
    public void setInputContentHint(String hint) {
        tvInputContent.setHint(hint);
    }

    /**
     * 功能描述：设置输入框输入内容
     */
    public void setInputContent(String content) {
        tvInputContent.setText(content);
    }

    /**
     * 功能描述：设置左侧提示语显示状态
     *
     * @param visible true -显示;false -不显示
     */
    public void setInputTextLeftVisible(boolean visible) {
        // GONE removes the label from layout, whereas setInputRequiredVisible keeps the marker's
        // space when hiding it.
        ivInputLeft.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 功能描述：设置输入框左侧文字颜色
     */
    public void setInputTextLeftTextColor(int textColor) {
        ivInputLeft.setTextColor(textColor);
    }

    /**
     * 功能描述：设置左侧提示语字体大小
     */
    public void setIvInputLeftTextSize(int textSize) {
        ivInputLeft.setTextSize(textSize);
    }

    /**
     * 功能描述：设置左侧必须录入符号visible
     *
     * @param visible true -显示;false -不显示
     */
    public void setInputRequiredVisible(boolean visible) {
        ivInputRequired.setVisibility(visible ? VISIBLE: INVISIBLE);
    }

    /**
     * 功能描述：设置必须录入符号颜色
     */
    public void setInputRequiredTextColor(int textColor) {
        ivInputRequired.setTextColor(textColor);
    }

    /**
     * 功能描述：返回输入框右边箭头控件
     */
    public ImageView getIvArrowRight() {
        // Returned so callers can change the arrow's image or click handling.
        return ivArrowRight;
    }

    /**
     * 功能描述：右侧箭头显示与隐藏
     *
     * @param visible true-显示 false-隐藏
     */
    public void setArrowRightVisible(boolean visible) {
        ivArrowRight.setVisibility(visible ? VISIBLE : GONE);
    }
}
