/*
 * Clickable text span that draws as black underlined text and, when tapped, opens a screen chosen
 * from the type, id and city it was built with. An act_type of -1 opens PersonalOtherActivity with
 * id under "param"; any other type opens an activity screen with id under "INT_ARGS_ACTIVITY_ID".
 */
package com.zenvorio.gwei.common;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zenvorio.gwei.activity.city.CityImageGalleryActivity;
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity;
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity;
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity;

public class ActivityNewsClickableSpan extends ClickableSpan {
    private int id;
    private int act_type;
    private String city;

    /**
     * Leaves city null, so a type-20 span built here always opens the contribution screen on
     * click.
     */
    public ActivityNewsClickableSpan(int act_type, int id) {
        this.act_type = act_type;
        this.id = id;
    }

    public ActivityNewsClickableSpan(int act_type, int id, String city) {
        this.act_type = act_type;
        this.id = id;
        this.city = city;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(Color.BLACK);
        //是否需要下划线
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(@NonNull View widget) {
        if(act_type != -1){
            Intent intent = new Intent();
            if (act_type == 20) {
                // Type 20 with no city, or with the one city named here, opens the contribution
                // screen; any other city opens the image gallery.
                if (TextUtils.isEmpty(city) || "深圳市".equals(city)) {
                    intent.setClass(widget.getContext(), ActivityCityContributionActivity.class);
                    intent.putExtra("INT_ARGS_ACTIVITY_ID", id);
                } else {
                    intent.setClass(widget.getContext(), CityImageGalleryActivity.class);
                    intent.putExtra("INT_ARGS_ACTIVITY_ID", id);
                }
            } else {
                intent.setClass(widget.getContext(), ActivityType1DetailActivity.class);
                intent.putExtra("INT_ARGS_ACTIVITY_ID", id);
                // Only this branch also passes act_type, since one detail screen serves every type
                // other than 20 and -1.
                intent.putExtra("INT_ARGS_ACTIVITY_TYPE", act_type);
            }
            widget.getContext().startActivity(intent);
        }else {
            Intent toPersonal = new Intent(widget.getContext(), PersonalOtherActivity.class);
            toPersonal.putExtra("param", id);
            widget.getContext().startActivity(toPersonal);
        }

    }
}
