/*
 * Turns server beans (shooting points, footprints, multi-item publish results, reservations, feed
 * items) into the WorksRecommend, CommonFeedBean and Square models used for display. It also
 * formats countdowns, counts, play numbers, distances and coordinates. Image URLs on the
 * .aliyuncs.com host get resize and WebP processing steps appended, and copyExif moves selected
 * EXIF tags from one image file to another. Login helpers read the token from UserDataHelper and
 * may clear the user and open LoginActivity, while the location helpers query LocationManager.
 * Every method is static, and the class keeps no state beyond TAG; shared data such as the saved
 * token, the WebP switch and the cached position is read from the helpers it calls.
 */
package com.zenvorio.gwei.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.zenvorio.gwei.R;
import com.zenvorio.gwei.activity.TagFootprintListActivity;
import com.zenvorio.gwei.activity.account.LoginActivity;
import com.zenvorio.gwei.common.UserDataHelper;
import com.zenvorio.gwei.entity.Reservation;
import com.zenvorio.gwei.entity.Square;
import com.zenvorio.gwei.entity.WorksRecommend;
import com.zenvorio.gwei.v2.bean.CommonFeedBean;
import com.zenvorio.gwei.v2.bean.FootprintBean;
import com.zenvorio.gwei.v2.bean.MultiFtPubResult;
import com.zenvorio.gwei.v2.bean.RequestErrorMsg;
import com.zenvorio.gwei.v2.bean.ShootingPointBean;
import com.zenvabex.common.util.AppManager;
import com.zenvabex.common.util.NetworkUtils;
import com.zenvabex.common.util.SUtils;
import com.zenvabex.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 公共类
 */

public class CUtils {

    /**
     * Log tag used by checkImgUrl and checkUseWebp when they print the rewritten URL.
     */
    private static final String TAG = "CUtils";

    /**
     * 显示Toast
     * @param toast 信息内容(string)
     */
    public static void toast(String toast) {
        ToastUtils.showShort(toast);
    }

    /**
     * 显示Toast
     * @param strId 信息内容(int)
     */
    public static void toast(int strId) {
        ToastUtils.showShort(strId);
    }

    /**
     * 显示Toast 2
     * @param toast 信息内容
     */
    public static void toastLong(String toast) {
        ToastUtils.showLong(toast);
    }

    /**
     * 显示Toast 2
     * @param strId 信息内容(int)
     */
    public static void toastLong(int strId) {
        ToastUtils.showLong(strId);
    }

    /**
     * Builds a WorksRecommend with constructor argument 10, the same value the MultiFtPubResult
     * overload uses when record_type is not 2. Author, time, location and sale or status flags go
     * on the outer object, and the per-work fields go on a new WorksBean attached at the end.
     * getMember() and getImages() are dereferenced without checks, so a bean lacking either throws
     * NullPointerException. Numeric fields such as distance, image size, score and my_score become
     * strings by concatenation with "", so a distance of 1.5 becomes "1.5".
     */
    public static WorksRecommend changeShootingPoint2WorksRecommend(ShootingPointBean shootingPointBean) {
        WorksRecommend works = new WorksRecommend(10);
        WorksRecommend.WorksBean w = new WorksRecommend.WorksBean();
        works.setUser_id(shootingPointBean.getMember().getMember_id());
        works.setCreate_time(shootingPointBean.getCreate_time());
        works.setDistance(shootingPointBean.getDistance() + "");
        works.setNear_jiwei_count(shootingPointBean.getNear_jiwei_count());
        works.setMember(shootingPointBean.getMember());
        works.setLatitude(shootingPointBean.getLatitude());
        works.setLongitude(shootingPointBean.getLongitude());
        works.setJiwei_status(shootingPointBean.getJiwei_status());
        works.setNameless(shootingPointBean.getNameless());
        works.setFor_sale(shootingPointBean.getFor_sale());
        works.setJiwei_for_sale(shootingPointBean.getJiwei_for_sale());
        works.setHas_follow(shootingPointBean.getHas_follow());

        w.setJiwei_for_sale(shootingPointBean.getJiwei_for_sale());
        w.setJiwei_status(shootingPointBean.getJiwei_status());
        w.setCreate_time(shootingPointBean.getCreate_time());
        w.setHas_collect(shootingPointBean.getHas_collect());
        w.setHas_collect(shootingPointBean.getHas_collect());
        w.setCollect_count(shootingPointBean.getCollect_count());
        w.setFootprint_id(shootingPointBean.getFootprint_id());
        w.setHas_like(shootingPointBean.getHas_like());
        w.setLike_count(shootingPointBean.getLike_count());
        w.setLatitude(shootingPointBean.getLatitude());
        w.setLongitude(shootingPointBean.getLongitude());

        String images = shootingPointBean.getImages();
        // Only the first image of a comma-separated list is kept, so "a.jpg,b.jpg" becomes
        // "a.jpg"; a single URL passes through unchanged.
        if (images.contains(",")) {
            images = images.split(",")[0];
        }
        w.setImages(images);
        w.setImage_width(shootingPointBean.getImage_width() + "");
        w.setImages_height(shootingPointBean.getImage_height() + "");
        w.setTitle(shootingPointBean.getTitle());
        w.setContent(shootingPointBean.getContent());
        w.setNear_jiwei_count(shootingPointBean.getNear_jiwei_count());
        w.setFor_sale(shootingPointBean.getFor_sale());
        w.setIs_lock(shootingPointBean.getIs_lock());
        w.setMy_score(shootingPointBean.getMy_score() + "");
        w.setNameless(shootingPointBean.getNameless());
        w.setAddress(shootingPointBean.getAddress());
        w.setDistance(shootingPointBean.getDistance() + "");
        w.setJiwei_log_id(shootingPointBean.getJiwei_log_id());
        w.setFootprint_count(shootingPointBean.getFootprint_count());
        w.setScore_record_count(shootingPointBean.getScore_record_count() + "");
        w.setScore(shootingPointBean.getScore() + "");
        w.setComments(shootingPointBean.getComments());
        w.setMember(shootingPointBean.getMember());
        works.setWorks(w);
        return works;
    }

    /**
     * Builds a WorksRecommend with constructor argument 10 from a FootprintBean, following the
     * shooting-point conversion. It also carries the share count, the voice fields and a label
     * list, and passes distance, score and my_score through without string conversion. The member
     * is dereferenced without a check, so a footprint with no member throws NullPointerException.
     */
    public static WorksRecommend generateWorksRecommend(FootprintBean bean) {
        WorksRecommend works = new WorksRecommend(10);
        WorksRecommend.WorksBean w = new WorksRecommend.WorksBean();
        works.setUser_id(bean.getMember().getMember_id());
        works.setCreate_time(bean.getCreate_time());
        works.setDistance(bean.getDistance());
        works.setNear_jiwei_count(bean.getNear_jiwei_count());
        works.setMember(bean.getMember());
        works.setLatitude(bean.getLatitude());
        works.setLongitude(bean.getLongitude());
        works.setJiwei_status(bean.getJiwei_status());
        works.setNameless(bean.getNameless());
        works.setFor_sale(bean.getFor_sale());
        works.setJiwei_for_sale(bean.getJiwei_for_sale());
        works.setHas_follow(bean.getHas_follow());
        works.setShare_num(bean.getShare_num());

        w.setJiwei_for_sale(bean.getJiwei_for_sale());
        w.setJiwei_status(bean.getJiwei_status());
        w.setHas_collect(bean.getHas_collect());
        w.setCollect_count(bean.getCollect_count());
        w.setFootprint_id(bean.getFootprint_id());
        w.setHas_like(bean.getHas_like());
        w.setLike_count(bean.getLike_count());
        w.setLatitude(bean.getLatitude());
        w.setLongitude(bean.getLongitude());
        w.setImages(bean.getImages());
        w.setImage_width(bean.getImage_width() + "");
        w.setImages_height(bean.getImage_height() + "");
        // Region labels come first. When the country equals "中国", the non-empty province, city and
        // district are added in that order; any other non-empty country adds only the country; no
        // country adds nothing. When label_content is empty, setLabel_array2 is never called, so
        // region labels on their own are not stored.
        List<String> labels = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.getCountry())) {
            if ("中国".equals(bean.getCountry())) {
                if (!TextUtils.isEmpty(bean.getProvince())) labels.add(bean.getProvince());
                if (!TextUtils.isEmpty(bean.getCity())) labels.add(bean.getCity());
                if (!TextUtils.isEmpty(bean.getDistrict())) labels.add(bean.getDistrict());
            } else {
                labels.add(bean.getCountry());
            }
        }
        // 分隔label_content
        if (!TextUtils.isEmpty(bean.getLabel_content())) {
            // label_content is split on the ASCII comma if it has one, otherwise on the full-width
            // comma "，". A string containing both is split only on the ASCII one, leaving
            // full-width commas inside the pieces. With no comma of either kind, the whole string
            // is appended after the region labels: region [P] and "solo" give [P, solo].
            String[] contents = null;
            String labelStr = bean.getLabel_content();
            if (labelStr.contains(",")) {
                contents = labelStr.split(",");
            } else if (labelStr.contains("，")) {
                contents = labelStr.split("，");
            }
            if (contents != null) {
                List<String> list = new ArrayList<>(Arrays.asList(contents));
                // The region labels are inserted at index 0 of the split list in their own order,
                // so region [P, C, D] and "a,b" give [P, C, D, a, b].
                if (labels.size() != 0) list.addAll(0, labels);
                w.setLabel_array2(list);
            } else {
                labels.add(bean.getLabel_content());
                w.setLabel_array2(labels);
            }
        }
        w.setTitle(bean.getTitle());
        w.setContent(bean.getContent());
        w.setNear_jiwei_count(bean.getNear_jiwei_count());
        w.setFor_sale(bean.getFor_sale());
        w.setIs_lock(bean.getIs_lock());
        w.setVoice_url(bean.getVoice_url());
        w.setVoice_length(bean.getVoice_length());
        w.setMy_score(bean.getMy_score());
        w.setNameless(bean.getNameless());
        w.setAddress(bean.getAddress());
        w.setDistance(bean.getDistance());
        w.setJiwei_log_id(bean.getJiwei_log_id());
        w.setFootprint_count(bean.getFootprint_count());
        w.setScore_record_count(bean.getScore_record_count());
        w.setScore(bean.getScore());
        w.setComments(bean.getComments());
        w.setMember(bean.getMember());
        works.setWorks(w);
        return works;
    }

    /**
     * 转换为首页和详情页显示用的 WorksRecommend
     */
    public static WorksRecommend generateWorksRecommend(MultiFtPubResult bean) {
        // record_type 2 maps to 5 and keeps the bean's footprint_list; every other value maps to
        // 10. The video check runs only when the constructed type reads back as 10. So record_type
        // 1 with is_video 1 and a non-empty video_url ends up as 6, while record_type 2 stays 5
        // even when is_video is 1.
        WorksRecommend works = new WorksRecommend(bean.getRecord_type() == 2 ? 5 : 10);
        // 视频类型单独区分
        if (works.getRecord_type() == 10 && bean.getIs_video() == 1 && !TextUtils.isEmpty(bean.getVideo_url())) {
            works.setRecord_type(6);
        }
        if (bean.getRecord_type() == 2) works.setFootprint_list(bean.getFootprint_list());
        // Unlike the FootprintBean overload, id, the recommendation flag, like and collect state
        // and member id are also placed on the outer object, not just on the WorksBean.
        works.setId(bean.getId());
        works.setIs_recommend(bean.getIs_recommend());
        works.setHas_like(bean.getHas_like());
        works.setLike_count(bean.getLike_count());
        works.setHas_collect(bean.getHas_collect());
        works.setCollect_count(bean.getCollect_count());
        works.setMember_id(bean.getMember_id());

        WorksRecommend.WorksBean w = new WorksRecommend.WorksBean();
        works.setUser_id(bean.getMember().getMember_id());
        works.setCreate_time(bean.getCreate_time());
        works.setDistance(bean.getDistance());
        works.setNear_jiwei_count(bean.getNear_jiwei_count());
        works.setMember(bean.getMember());
        works.setLatitude(bean.getLatitude());
        works.setLongitude(bean.getLongitude());
        works.setJiwei_status(bean.getJiwei_status());
        works.setNameless(bean.getNameless());
        works.setFor_sale(bean.getFor_sale());
        works.setJiwei_for_sale(bean.getJiwei_for_sale());
        works.setHas_follow(bean.getHas_follow());
        works.setShare_num(bean.getShare_num());

        w.setJiwei_for_sale(bean.getJiwei_for_sale());
        w.setJiwei_status(bean.getJiwei_status());
        w.setHas_collect(bean.getHas_collect());
        w.setCollect_count(bean.getCollect_count());
        w.setFootprint_id(bean.getFootprint_id());
        w.setHas_like(bean.getHas_like());
        w.setLike_count(bean.getLike_count());
        w.setLatitude(bean.getLatitude());
        w.setLongitude(bean.getLongitude());
        w.setImages(bean.getImages());
        w.setImage_width(bean.getImage_width() + "");
        w.setImages_height(bean.getImage_height() + "");
        w.setFootprint_count(bean.getFootprint_count());
        // The label list is built exactly as in the FootprintBean overload: region labels first,
        // then label_content split on the ASCII or the full-width comma, and nothing stored when
        // label_content is empty.
        List<String> labels = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.getCountry())) {
            if ("中国".equals(bean.getCountry())) {
                if (!TextUtils.isEmpty(bean.getProvince())) labels.add(bean.getProvince());
                if (!TextUtils.isEmpty(bean.getCity())) labels.add(bean.getCity());
                if (!TextUtils.isEmpty(bean.getDistrict())) labels.add(bean.getDistrict());
            } else {
                labels.add(bean.getCountry());
            }
        }
        // 分隔label_content
        if (!TextUtils.isEmpty(bean.getLabel_content())) {
            String[] contents = null;
            String labelStr = bean.getLabel_content();
            if (labelStr.contains(",")) {
                contents = labelStr.split(",");
            } else if (labelStr.contains("，")) {
                contents = labelStr.split("，");
            }
            if (contents != null) {
                List<String> list = new ArrayList<>(Arrays.asList(contents));
                if (labels.size() != 0) list.addAll(0, labels);
                w.setLabel_array2(list);
            } else {
                labels.add(bean.getLabel_content());
                w.setLabel_array2(labels);
            }
        }
        w.setTitle(bean.getTitle());
        w.setContent(bean.getContent());
        w.setNear_jiwei_count(bean.getNear_jiwei_count());
        w.setFor_sale(bean.getFor_sale());
        w.setIs_lock(bean.getIs_lock());
        w.setVoice_url(bean.getVoice_url());
        w.setVoice_length(bean.getVoice_length());
        w.setMy_score(bean.getMy_score());
        w.setNameless(bean.getNameless());
        w.setAddress(bean.getAddress());
        w.setDistance(bean.getDistance());
        w.setJiwei_log_id(bean.getJiwei_log_id());
        w.setFootprint_count(bean.getFootprint_count());
        w.setScore_record_count(bean.getScore_record_count());
        w.setScore(bean.getScore());
        w.setComments(bean.getComments());
        w.setCommentCount(bean.getComment_count());
        w.setMember(bean.getMember());
        // 视频类型
        w.setIs_video(bean.getIs_video());
        // Video fields are copied onto the WorksBean for every record type; only the outer record
        // type depends on is_video and video_url.
        w.setVideo_url(bean.getVideo_url());
        w.setVideo_duration(bean.getVideo_duration());
        w.setVideo_play_num(bean.getVideo_play_num());

        works.setWorks(w);
        return works;
    }

    /**
     * tintColorId is a colour resource id, resolved to its colour for setTint. Null views, and ids
     * of 0 or below, are ignored.
     */
    public static void imageViewTint(ImageView iv, int srcId, int tintColorId) {
        if (iv == null || iv.getContext() == null || srcId <= 0 || tintColorId <=0) return;
        Drawable drawable = ContextCompat.getDrawable(iv.getContext(), srcId);
        if (drawable != null) {
            // DrawableCompat.wrap returns a drawable that DrawableCompat.setTint can tint across
            // API levels, and the colour id is resolved through the view's context. If the
            // drawable resource resolves to null, the view keeps its current image.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(iv.getContext(), tintColorId));
            iv.setImageDrawable(drawable);
        }
    }


    /**
     *  已有定位权限，或系统有可用的位置提供器时返回 true
     */
    public static boolean hasLocationPermission(Context context) {
        // A positive permission check returns at once. Otherwise the answer falls back to whether
        // LocationManager reports at least one enabled provider, since getProviders(true) lists
        // only enabled ones. A missing LocationManager gives false.
        if (PermissionUtils.isGranted("LOCATION")) return true;
        LocationManager locationManager = (LocationManager) (context.getSystemService(Context.LOCATION_SERVICE));
        if (locationManager == null) return false;
        List<String> providers = locationManager.getProviders(true);    //获取所有可用的位置提供器
        return providers.size() != 0;
    }

    /**
     * Reports whether the GPS or the network provider is enabled, without looking at permissions.
     * Either one is enough, and a null LocationManager gives false.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) (context.getSystemService(Context.LOCATION_SERVICE));
        if (locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gps || network;
        }
        return false;
    }

    /**
     * Splits source into n consecutive runs whose sizes differ by at most one; the first size % n
     * runs each take one extra element. Example: 10 items and n = 3 give remainder 1 and quotient
     * 3, so the ranges are [0,4), [4,7), [7,10). With more runs than items, such as 2 items and n
     * = 3, the tail runs are empty: [0,1), [1,2), [2,2). n must be positive, since n = 0 throws
     * ArithmeticException at the modulo.
     */
    public static <T> List<List<T>> averageAssign(List<T> source, int n) {
        List<List<T>> result = new ArrayList<>();
        int remaider = source.size() % n;              //(先计算出余数)
        int number = source.size() / n;                //然后是商
        int offset = 0;                                //偏移量
        for (int i = 0; i < n; i++) {
            List<T> value;
            if (remaider > 0) {
                // Each run is a subList view of source, not a copy, so later structural changes to
                // source invalidate the returned lists. offset counts the runs that already took
                // an extra element and shifts every later start by that many.
                value = source.subList(i * number + offset, (i + 1) * number + offset + 1);
                remaider--;
                offset++;
            } else {
                value = source.subList(i * number + offset, (i + 1) * number + offset);
            }
            result.add(value);
        }
        return result;
    }

    /**
     * The eye's selected state records whether the password is shown in plain text. When selected,
     * it switches back to masked input with the closed-eye icon; otherwise it reveals the text
     * with the open-eye icon. The flag is flipped last, so the branch reads the state from before
     * the tap.
     */
    public static void changeInputTypePwd(ImageView ivPwdEye, EditText etInputPwd) {
        if (ivPwdEye.isSelected()) {
            ivPwdEye.setImageResource(R.drawable.svg_pwd_biyan);
            etInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            ivPwdEye.setImageResource(R.drawable.svg_pwd_kaiyan);
            etInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the current text.
        etInputPwd.setSelection(etInputPwd.getText().length());
        ivPwdEye.setSelected(!ivPwdEye.isSelected());
    }

    /**
     * token 为空时返回 true
     */
    public static boolean checkLogin() {
        // Uses the application context and passes true for both flags. An empty token therefore
        // clears the stored user, opens the login screen and shows the login prompt.
        return checkLogin(Utils.getApp(), true, true);
    }

    /**
     * token 为空时返回 true 不做其余处理
     */
    public static boolean checkLogin(Context context) {
        // Passes false for both flags, so an empty token returns true without clearing data or
        // navigating.
        return checkLogin(context, false, false);
    }

    /**
     *
     * @param clearUser true 清除用户信息 并 跳转到登录页面
     * @param goLogin true 提示请先登录
     * @return token 为空时返回 true
     */
    public static boolean checkLogin(Context context, boolean clearUser, boolean goLogin) {
        // A null or empty token counts as logged out. The goLogin prompt can appear only when
        // clearUser is also true, because toLogin is reached through that branch alone.
        if (TextUtils.isEmpty(UserDataHelper.getInstance().getLoginToken())) {
            if (clearUser) {
                UserDataHelper.getInstance().clearUser();
                toLogin(context, goLogin);
            }
            return true;
        }
        return false;
    }

    public static void toLogin(Context context, boolean goLogin) {
        // Skips opening another LoginActivity when one is already the current activity; the prompt
        // toast below is still shown in that case. FLAG_ACTIVITY_NEW_TASK is set because context
        // may be the application context, which cannot start an activity without it.
        if (!(AppManager.getAppManager().currentActivity() instanceof LoginActivity)) {  // 当前页面不是登录页
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (goLogin) SUtils.toast("请先登录");
    }

    /**
     * 出价时间
     */
    public static String formatActTime(long second) {
        // Splits the seconds into whole hours, minutes within the hour and seconds within the
        // minute, and returns an empty string for zero or negative input. Above 24 whole hours
        // only the day count is returned, so 90000 s is 25 h and gives "1天". Otherwise the parts
        // are joined with colons, so 3725 s gives "01:02:05".
        if (second <= 0) return "";
        long hour = second / 3600;
        long minute = second / 60 % 60;
        long seconds = second % 60;
        if (hour > 24) return (hour / 24) + "天";
        StringBuilder sb = new StringBuilder();
        sb.append(getTwoStr(hour % 24)).append(":")
                .append(getTwoStr(minute)).append(":")
                .append(getTwoStr(seconds));
        return sb.toString();
    }

    /**
     * 出价时间 带 "天" "时" "分"
     */
    public static String formatActTimeV2(long second) {
        // Uses the same split as formatActTime, but above 24 whole hours it keeps hours and
        // minutes as well. For example, 93780 s is 26 h 3 min and gives "1天02时03分". Shorter spans
        // use the same colon form.
        if (second <= 0) return "";
        long hour = second / 3600;
        long minute = second / 60 % 60;
        long seconds = second % 60;
        if (hour > 24) {
            return hour / 24 + "天" + getTwoStr(hour % 24) + "时" + getTwoStr(minute) + "分";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getTwoStr(hour % 24)).append(":")
                .append(getTwoStr(minute)).append(":")
                .append(getTwoStr(seconds));
        return sb.toString();
    }

    /**
     * Values from 1 to 9 get a leading zero, so 7 becomes "07"; values above 9 are returned as
     * they are, and 0 is returned as "0".
     */
    public static String getTwoStr(long t) {
        if (t > 9) return t + "";
        else if (t != 0) return "0" + t;
        return t + "";
    }

    /**
     * 修改图片url
     */
    public static String checkImgUrl(String url, int width, int height) {
        // Only URLs on the .aliyuncs.com host are touched; others come back unchanged and
        // unlogged. A resize step is added only when the URL has no "/resize," yet and both sizes
        // lie in 1..4096; the longer side picks the parameter, and ties go to height. Example:
        // width 800, height 600 and a bare URL give url + "?x-oss-process=image/resize,w_800". If
        // an x-oss-process query already exists, "/resize,w_800" is chained onto it instead.
        if (!TextUtils.isEmpty(url) && url.contains(".aliyuncs.com/")) {
            if (!TextUtils.isEmpty(url) && !url.contains("/resize,") && width > 0 && width <= 4096 && height > 0 && height <= 4096) {
                String e = "";
                if (width > height) {
                    e = ",w_" + width;
                } else {
                    e = ",h_" + height;
                }
                if (url.contains("?x-oss-process")) {
                    url += "/resize" + e;
                } else {
                    url += "?x-oss-process=image/resize" + e;
                }
            }
            Log.i(TAG, "checkImgUrl: " + url);
        }
        return url;
    }

    /**
     * Appends WebP conversion to .aliyuncs.com image URLs when the saved "KEY_USER_WEBP" setting
     * is true; the setting reads as false when unset. The "/format,webp" check stops a second
     * append on repeated calls. As in checkImgUrl, the step is chained with "/" onto an existing
     * x-oss-process query, or starts one otherwise. Running checkImgUrl first and this second
     * yields "?x-oss-process=image/resize,w_800/format,webp".
     */
    public static String checkUseWebp(String url) {
        if (!TextUtils.isEmpty(url) && url.contains(".aliyuncs.com/")) {
            boolean isUseWebp = SPUtils.getInstance().getBoolean("KEY_USER_WEBP", false);
            if (isUseWebp) {
                if (!url.contains("/format,webp")) {
                    if (url.contains("?x-oss-process")) {
                        url += "/format,webp";
                    } else {
                        url += "?x-oss-process=image/format,webp";
                    }
                    Log.i(TAG, "checkUseWebp: " + url);
                }
            }
        }
        return url;
    }

    /**
     * 请求接口错误信息加工
     */
    public static RequestErrorMsg doRequestError(Throwable throwable) {
        // Maps a request failure to a code and message: 0 for an HTTP error status, 1 for a socket
        // timeout, 2 for an unresolved host and 3 for an SSL failure. Anything else gets code 4,
        // with a server-side message when NetworkUtils.isConnected is true and a
        // check-your-network message when it is false. None of the four tested types extends
        // another, so the order of the instanceof tests does not change the result.
        if (throwable instanceof HttpException) {
            ((HttpException) throwable).code();
            return new RequestErrorMsg(0, StringUtils.getString(R.string.network_error));
        } else if (throwable instanceof SocketTimeoutException) {
            return new RequestErrorMsg(1, "网络连接超时，请检查您的网络！");
        } else if (throwable instanceof UnknownHostException) {
            return new RequestErrorMsg(2, "网络服务器解析异常，请检查您的网络！");
        } else if (throwable instanceof SSLException) {
            return new RequestErrorMsg(3, "网络连接不安全，请检查您的网络！");
        }

        boolean netAvailable = NetworkUtils.isConnected();

        if (netAvailable) {
            return new RequestErrorMsg(4, "网络服务器异常，请稍候再试！");
        } else {
            return new RequestErrorMsg(4, "网络连接超时，请检查您的网络！");
        }
    }

    /**
     * The span opens TagFootprintListActivity in label mode, passing the label both as the filter
     * value and as the screen title, through the clicked view's context. The empty updateDrawState
     * replaces ClickableSpan's default link styling, so the tagged text keeps its own colour and
     * gets no underline.
     */
    public static ClickableSpan getTagClickSpan(final String label) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(widget.getContext(), TagFootprintListActivity.class);
                intent.putExtra("ARGS_MODE", "MODE_LABEL");
                intent.putExtra("MODE_LABEL", label);
                intent.putExtra("ARGS_TITLE", label);
                widget.getContext().startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {}
        };
    }

    /**
     * Builds a feed item of type 1 from a reservation, taking both the item id and the JiWei id
     * from jiwei_log_id. Width, height, latitude and longitude arrive as strings and go through
     * getIntByString and getDoubleByString, so an unparseable value becomes 0. The member is
     * dereferenced three times without a check, so a reservation with no member throws
     * NullPointerException.
     */
    public static CommonFeedBean change2CommonFeed(Reservation bean) {
        CommonFeedBean item = new CommonFeedBean(1);
        item.setGrade1(bean.getGrade1() + "");
        item.setGrade2(bean.getGrade2() + "");
        item.setTime(bean.getCreate_time());
        item.setTitle(bean.getJiwei_name());
        item.setContent(bean.getJiwei_des());
        item.setDistance(bean.getDistance());
        item.setMemberId(bean.getMember().getMember_id());
        item.setMemberName(bean.getMember().getName());
        item.setMemberAvatarUrl(bean.getMember().getPortrait());
        item.setCollectCount(bean.getCollect_count());
        item.setBrowse(bean.getBrowse());
        item.setHasCollect(bean.getIscollection());
        item.setFootprintCount(bean.getFootprint_count());
        item.setImageUrl(bean.getJiwei_images());
        item.setLabelArray(bean.getLabel_array());
        item.setImageWidth(getIntByString(bean.getJiwei_images_width()));
        item.setImageHeight(getIntByString(bean.getJiwei_images_height()));
        item.setLat(getDoubleByString(bean.getLatitude()));
        item.setLng(getDoubleByString(bean.getLongitude()));
        item.setScale(bean.getScale());
        item.setItemId(bean.getJiwei_log_id());
        item.setJiWeiId(bean.getJiwei_log_id());
        item.setHotFootprintId(bean.getHot_footprint_id());
        item.setNameless(bean.getNameless());
        item.setIsLock(bean.getIs_lock());
        item.setJiWeiForSale(bean.getFor_sale());
        item.setAddress(bean.getAddress());
        item.setAddress(bean.getAddress());
        item.setShare_num(bean.getShare_num());
        return item;
    }

    /**
     * Parses a decimal integer and returns 0, printing the stack trace, when the text is not one.
     * For example, "640" gives 640, while "640.5", "" and null give 0, because Integer.valueOf
     * reports null as a NumberFormatException.
     */
    public static int getIntByString(String s) {
        int result = 0;
        try {
            result = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses a double and returns 0 for text such as "" or "abc". A null argument behaves
     * differently from getIntByString: Double.valueOf(null) throws NullPointerException, which
     * this catch does not handle.
     */
    public static double getDoubleByString(String s) {
        double result = 0;
        try {
            result = Double.valueOf(s);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a feed item of type 6 from a footprint. Unlike the reservation version, the image
     * size is taken as is, and the item id is the footprint id while jiwei_log_id is kept
     * separately. The video duration is multiplied by 1000 in long arithmetic, so 15 becomes
     * 15000. Coordinates go through getDoubleByString and fall back to 0.
     */
    public static CommonFeedBean change2CommonFeed(FootprintBean bean) {
        CommonFeedBean item = new CommonFeedBean(6);
        item.setTime(bean.getCreate_time());
        item.setTitle(bean.getTitle());
        item.setContent(bean.getContent());
        item.setDistance(bean.getDistance());
        item.setMemberId(bean.getMember().getMember_id());
        item.setMemberName(bean.getMember().getName());
        item.setMemberAvatarUrl(bean.getMember().getPortrait());
        item.setCollectCount(bean.getCollect_count());
        item.setBrowse(bean.getBrowse());
        item.setHasCollect(bean.getHas_collect());
        item.setFootprintCount(bean.getFootprint_count());
        item.setImageUrl(bean.getImages());
        item.setImageWidth(bean.getImage_width());
        item.setImageHeight(bean.getImage_height());
        item.setLat(getDoubleByString(bean.getLatitude()));
        item.setLng(getDoubleByString(bean.getLongitude()));
        item.setItemId(bean.getFootprint_id());
        item.setJiWeiId(bean.getJiwei_log_id());
        item.setNameless(bean.getNameless());
        item.setIsLock(bean.getIs_lock());
        item.setJiWeiForSale(bean.getFor_sale());
        item.setAddress(bean.getAddress());
        item.setCommentCount(bean.getComment_count());
        item.setVideoDuration(bean.getVideo_duration() * 1000L);
        item.setVideoPlayNum(bean.getVideo_play_num());
        item.setVideoUrl(bean.getVideo_url());
        item.setShare_num(bean.getShare_num());
        return item;
    }

    /**
     * 度转度分秒
     */
    public static String decimalToDMS(double data) {
        // Writes a decimal degree value as three EXIF-style rationals "deg/1,min/1,sec/1",
        // truncating minutes and seconds to whole numbers. For example, 116.25 gives 0.25 × 60 =
        // 15 minutes and no seconds, so the result is "116/1,15/1,0/1". For negative input only
        // the degree keeps its sign, since minutes and seconds are made positive, so -116.25 gives
        // "-116/1,15/1,0/1".
        String udeg = String.valueOf((int) data);
        double minuteTmp = (data % 1) * 60;
        double secondsTmp = (minuteTmp % 1);
        int umin = (int) minuteTmp;
        udeg += "/1";
        umin = umin < 0 ? umin * (-1) : umin;
        String umit = String.valueOf(umin);
        umit += "/1";
        int secondsTmp1 = (int) (secondsTmp * 60);
        secondsTmp1 = secondsTmp1 < 0 ? secondsTmp1 * (-1) : secondsTmp1;
        String usecond = String.valueOf(secondsTmp1);
        usecond += "/1";
        return udeg + "," + umit + "," + usecond;
    }

    /**
     * Produces "degrees,minutes.fraction", where the fraction is the leftover seconds printed with
     * four decimals and the decimal point removed. For example, 31.5 gives 31 degrees, 30 minutes
     * and 0 seconds; the seconds format as "0.0000" and then "00000", so the result is
     * "31,30.00000". Degrees keep their sign, while minutes and seconds use absolute values.
     */
    public static String changeToDFM(double data) {
        int i = (int) data;
        double remainTmp = (data - i) * 60;
        int r = (int) remainTmp;
        String s = String.format("%.4f", Math.abs((remainTmp - r) * 60));
        return i + "," + Math.abs(r) + "." + s.replace(".", "");
    }

    /**
     * 把经纬度 换成 String 数组
     */
    public static String[] covertLatLng2Str(double latitude, double longitude) {
        // Location.convert with FORMAT_SECONDS yields "degrees:minutes:seconds", and each part is
        // wrapped as a "/1" rational. Both inputs go through Math.abs, so the hemisphere is not in
        // the result. Index 0 holds latitude and index 1 longitude.
        String latStr[] = new String[2];     //用来保存经度 纬度信息
        String lat = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);  //获得度分秒的模型
        String[] array = lat.split(":");   //按照 ： 来拆分
        // When the seconds part has a fraction, only the digits before the decimal point are kept.
        // The whole part is used only when splitting yields an empty array.
        String tempLatStr[] = array[2].split("\\.");
        String str = tempLatStr.length == 0 ? array[2] : tempLatStr[0];
        latStr[0] = array[0] + "/1," + array[1] + "/1," + str + "/1";   //保存 纬度信息

        String lng = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS);  //获得度分秒的模型
        array = lng.split(":");  //按照 ： 来拆分
        String tempLngStr[] = array[2].split("\\.");
        String str2 = tempLngStr.length == 0 ? array[2] : tempLngStr[0];  // 秒只保留整数部分
        latStr[1] = array[0] + "/1," + array[1] + "/1," + str2 + "/1";  //保存 经度信息
        return latStr;
    }

    /**
     * 精选信息转换为 标签输入bean
     */
    public static Square recommend2Square(WorksRecommend.WorksBean bean) {
        // Returns null for a null bean; otherwise copies the work into a new Square. images fills
        // both images and images_o, and jiwei_for_sale fills both sale fields. label_content is
        // split only on the ASCII comma here, so "a,b" becomes [a, b] while "a，b" stays one label.
        Square square = null;
        if (bean == null) return square;
        square = new Square();
        square.setAddress(bean.getAddress());
        square.setCity(bean.getCity());
        square.setCollect_count(bean.getCollect_count());
        square.setComment_list(bean.getComments());
        square.setContent(bean.getContent());
        square.setCountry(bean.getCountry());
        square.setDistrict(bean.getDistrict());
        square.setFootprint_id(bean.getFootprint_id() + "");
        square.setFor_sale(bean.getJiwei_for_sale());
        square.setHas_collect(bean.getHas_collect());
        square.setHas_like(bean.getHas_like());
        square.setImages_width(bean.getImages_width());
        square.setImages_height(bean.getImages_height());
        square.setImages(bean.getImages());
        square.setImages_o(bean.getImages());
        square.setIs_lock(bean.getIs_lock());
        square.setJiwei_for_sale(bean.getJiwei_for_sale());
        square.setJiwei_log_id(bean.getJiwei_log_id());
        square.setJiwei_status(bean.getJiwei_status());
        // label_content 以逗号分隔
        String label_content = bean.getLabel_content();
        if (!TextUtils.isEmpty(label_content)) {
            List<String> labels = new ArrayList<>();
            if (label_content.contains(",")) {
                labels.addAll(Arrays.asList(label_content.split(",")));
            } else {
                labels.add(label_content);
            }
            square.setLabel_content(labels);
        }
        // The region labels go into label_array, which is created and set on the square when it is
        // null, so the insertions below always have a list to add to.
        List<String> labels = square.getLabel_array();
        if (labels == null) {
            labels = new ArrayList<>();
            square.setLabel_array(labels);
        }
        // Each region part is inserted at index 0, so they are added district, city, province. The
        // final order is province, city, district, ahead of any labels already in the array.
        if (!TextUtils.isEmpty(bean.getCountry())) {
            if ("中国".equals(bean.getCountry())) {
                if (!TextUtils.isEmpty(bean.getDistrict())) labels.add(0, bean.getDistrict());
                if (!TextUtils.isEmpty(bean.getCity())) labels.add(0, bean.getCity());
                if (!TextUtils.isEmpty(bean.getProvince())) labels.add(0, bean.getProvince());
            } else {
                labels.add(0, bean.getCountry());
            }
        }
        square.setLatitude(bean.getLatitude());
        square.setLongitude(bean.getLongitude());
        square.setLike_count(bean.getLike_count());
        // This block handles a bean with no member. setMember runs first, then
        // getMember().getMember_id() throws; the trace is printed, member_id keeps Square's
        // initial value, and the remaining fields are still copied.
        try {
            square.setMember(bean.getMember());
            square.setMember_id(bean.getMember().getMember_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        square.setNameless(bean.getNameless());
        square.setProvince(bean.getProvince());
        square.setScore(bean.getScore());
        square.setScore_record_count(bean.getScore_record_count());
        square.setTitle(bean.getTitle());
        return square;
    }


    /**
     * 首页信息转换为 标签输入bean (预约 照片 等的统一基类)
     */
    public static Square commonFeed2Square(CommonFeedBean bean) {
        // Copies only the fields a feed item shares with Square. Latitude and longitude are
        // doubles here and become strings by concatenation, so 31.5 becomes "31.5" and a
        // coordinate parsed as 0 becomes "0.0".
        Square square = null;
        if (bean == null) return square;
        square = new Square();
        square.setAddress(bean.getAddress());
        square.setContent(bean.getContent());
        square.setLatitude("" + bean.getLat());
        square.setLongitude("" + bean.getLng());
        square.setLike_count(bean.getLikeCount());
        square.setMember_id(bean.getMemberId());
        square.setNameless(bean.getNameless());
        square.setScore(bean.getScore());
        square.setTitle(bean.getTitle());
        return square;
    }

    /**
     * Builds a Square from raw values alone. images_o is the only image field set, and every other
     * field keeps Square's initial values.
     */
    public static Square genSquare(String imagesO, String address, String title, String content, String latitude, String longitude, int userId, int nameless) {
        Square square = new Square();
        square.setTitle(title);
        square.setContent(content);
        square.setAddress(address);
        square.setLatitude(latitude);
        square.setLongitude(longitude);
        square.setMember_id(userId);
        square.setNameless(nameless);
        square.setImages_o(imagesO);
        return square;
    }

    /**
     * 拷贝图片EXIF数据
     */
    public static void copyExif(String oldPath, String newPath) {
        // Does nothing for an empty source path, a destination equal to the source, or a missing
        // file on either side. When a date tag is absent in the source, the source file's
        // last-modified time is written instead, formatted as "yyyy:MM:dd HH:mm:ss", the EXIF date
        // layout.
        if (TextUtils.isEmpty(oldPath) || oldPath.equals(newPath)) return;
        File toFile = new File(newPath);
        File fromFile = new File(oldPath);
        if (!toFile.exists() || !fromFile.exists()) return;
        try {
            long time = fromFile.lastModified();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            String sysPhotoTaken = sdf.format(time);
            // Both files are opened with android.media.ExifInterface. Changes to the destination
            // stay in memory until saveAttributes writes them at the end, so an exception part way
            // through leaves the file as it was. Every Throwable is caught and only printed, so
            // callers cannot tell whether the copy succeeded.
            ExifInterface oldExifInterface = new ExifInterface(fromFile.getAbsolutePath());
            ExifInterface newExifInterface = new ExifInterface(toFile.getAbsolutePath());
            String Fnumber = oldExifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (!TextUtils.isEmpty(Fnumber)) {
                newExifInterface.setAttribute(ExifInterface.TAG_F_NUMBER, Fnumber);
            }

            if (StringUtil.isEmpty(oldExifInterface.getAttribute(ExifInterface.TAG_DATETIME))) {
                newExifInterface.setAttribute(ExifInterface.TAG_DATETIME, sysPhotoTaken);
            } else {
                newExifInterface.setAttribute(ExifInterface.TAG_DATETIME, oldExifInterface.getAttribute(ExifInterface.TAG_DATETIME));
            }
            // The digitized and original date tags and the GPS destination coordinates are written
            // only on API 24 (N) and above. The destination coordinates are copied without the
            // emptiness check the other tags get.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (StringUtil.isEmpty(oldExifInterface.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED))) {
                    newExifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, sysPhotoTaken);
                } else {
                    newExifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, oldExifInterface.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED));
                }
                if (StringUtil.isEmpty(oldExifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))) {
                    newExifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, sysPhotoTaken);
                } else {
                    newExifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, oldExifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
                }
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE, oldExifInterface.getAttribute(ExifInterface.TAG_GPS_DEST_LATITUDE));
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_DEST_LONGITUDE, oldExifInterface.getAttribute(ExifInterface.TAG_GPS_DEST_LONGITUDE));
            }
            // Each remaining tag is copied only when the source has a non-empty value, so existing
            // values in the destination are not overwritten with blanks.
            String ExposureTime = oldExifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (!TextUtils.isEmpty(ExposureTime)) {
                newExifInterface.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, ExposureTime);
            }

            String FocalLength = oldExifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if (!TextUtils.isEmpty(FocalLength)) {
                newExifInterface.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, FocalLength);
            }
            String ImageLength = oldExifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            if (!TextUtils.isEmpty(ImageLength)) {
                newExifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, ImageLength);
            }
            String ImageWidth = oldExifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            if (!TextUtils.isEmpty(ImageWidth)) {
                newExifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, ImageWidth);
            }
            String Model = oldExifInterface.getAttribute(ExifInterface.TAG_MODEL);
            if (!TextUtils.isEmpty(Model)) {
                newExifInterface.setAttribute(ExifInterface.TAG_MODEL, Model);
            }
            String Make = oldExifInterface.getAttribute(ExifInterface.TAG_MAKE);
            if (!TextUtils.isEmpty(Make)) {
                newExifInterface.setAttribute(ExifInterface.TAG_MAKE, Make);
            }
            String ISOSpeedRatings = oldExifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (!TextUtils.isEmpty(ISOSpeedRatings)) {
                newExifInterface.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, ISOSpeedRatings);
            }
            String Orientation = oldExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(Orientation)) {
                newExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, Orientation);
            }
            String WhiteBalance = oldExifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            if (!TextUtils.isEmpty(WhiteBalance)) {
                newExifInterface.setAttribute(ExifInterface.TAG_WHITE_BALANCE, WhiteBalance);
            }
            String GPSAltitudeRef = oldExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            if (!TextUtils.isEmpty(GPSAltitudeRef)) {
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, GPSAltitudeRef);
            }
            String GPSAltitude = oldExifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            if (!TextUtils.isEmpty(GPSAltitude)) {
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, GPSAltitude);
            }
            String GPSLongitudeRef = oldExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (!TextUtils.isEmpty(GPSLongitudeRef)) {
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPSLongitudeRef);
            }
            String GPSLongitude = oldExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            if (!TextUtils.isEmpty(GPSLongitude)) {
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPSLongitude);
            }
            String GPSTimeStamp = oldExifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            if (!TextUtils.isEmpty(GPSTimeStamp)) {
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, GPSTimeStamp);
            }
            String GPSProcessingMethod = oldExifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
            if (!TextUtils.isEmpty(GPSProcessingMethod)) {
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, GPSProcessingMethod);
            }
            String GPSLatitude = oldExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (!TextUtils.isEmpty(GPSLatitude)) {
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPSLatitude);
            }
            String GPSLatitudeRef = oldExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            if (!TextUtils.isEmpty(GPSLatitudeRef)) {
                newExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPSLatitudeRef);
            }
            newExifInterface.saveAttributes();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getExifObject(String filePath) {
        try {
            new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the distance in kilometres, to two decimals, from the locally saved position to the
     * given point; the position is read through the app's own SPUtils, not the blankj one.
     * DistanceUtil returns metres, so 1234 m becomes 1.234 and then "1.23", and anything under 10
     * m shows as "0.01". If any of the four strings is empty the result is "-"; non-numeric text
     * throws NumberFormatException from Double.valueOf.
     */
    public static String getDistance(String lat, String lng) {
        String latLocal = com.zenvabex.common.util.SPUtils.getInstance().getLat();
        String lngLocal = com.zenvabex.common.util.SPUtils.getInstance().getLng();
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(latLocal) && !TextUtils.isEmpty(lngLocal)) {
            double distance = DistanceUtil.getDistance(new LatLng(Double.valueOf(latLocal), Double.valueOf(lngLocal)),
                    new LatLng(Double.valueOf(lat), Double.valueOf(lng))) / 1000;
            if (distance < 0.01) {  // 最小显示 0.01
                distance = 0.01;
            }
            return String.format("%.2f", distance);
        }
        return "-";
    }

    /**
     * Above 1000, the number is shown in units of ten thousand (万) with two decimals, so 25000
     * gives "2.50万" and 1500 gives "0.15万". 1000 and below print as they are.
     */
    public static String getTextByPlayNum(int playNum) {
        if (playNum > 1000) {
            return String.format("%.2f", ((float) playNum / 10000.0f)) + "万";
        } else {
            return String.valueOf(playNum);
        }
    }

    /**
     * 格式化显示点赞数    1K 2K
     */
    public static String getCountStr(int count) {
        // Zero returns an empty string, and other values under 1000 print as they are. 1000–9999
        // show thousands with one decimal and "k" (1500 gives "1.5k"), and 10000–99999 show
        // ten-thousands with one decimal and "w" (25000 gives "2.5w"). From 100000 up, the
        // ten-thousands are rounded up; Math.ceil returns a double, so the text keeps ".0" and
        // 123456 gives "13.0w".
        if (count < 1000) {
            return count == 0 ? "" : String.valueOf(count);
        } else if (count < 10000) {
            String str = String.format("%.1f",(float)count / 1000.0f);  // 数据显示保留小数点后1位
            return str + "k";
        } else if (count < 100000) {
            String str = String.format("%.1f",(float) count / 10000.0f);  // 数据显示保留小数点后1位
            return str + "w";
        }
        return Math.ceil((float) count / 10000.0f) + "w"; // 向上取整
    }

    /**
     * Copies a footprint into a standalone WorksBean with no outer WorksRecommend. Width and
     * height are stored as strings under both the image_ and images_ names, so 1080 becomes "1080"
     * in both, and for_sale fills jiwei_for_sale. A footprint with no member throws
     * NullPointerException at getMember().getMember_id().
     */
    public static WorksRecommend.WorksBean change2WorksBean(FootprintBean bean) {
        WorksRecommend.WorksBean work = new WorksRecommend.WorksBean();
        work.setCreate_time(bean.getCreate_time());
        work.setTitle(bean.getTitle());
        work.setContent(bean.getContent());
        work.setDistance(bean.getDistance());
        work.setMember(bean.getMember());
        work.setMember_id(bean.getMember().getMember_id());
        work.setCollect_count(bean.getCollect_count());
        work.setBrowse(bean.getBrowse());
        work.setHas_collect(bean.getHas_collect());
        work.setFootprint_count(bean.getFootprint_count());
        work.setImages(bean.getImages());
        work.setLabel_content(bean.getLabel_content());
        work.setImage_width(bean.getImage_width() + "");
        work.setImage_height(bean.getImage_height() + "");
        work.setImages_width(bean.getImage_width() + "");
        work.setImages_height(bean.getImage_height() + "");
        work.setLatitude(bean.getLatitude());
        work.setLongitude(bean.getLongitude());
        work.setScore(bean.getScore());
        work.setMy_score(bean.getMy_score());
        work.setScore_record_count(bean.getScore_record_count());
        work.setFootprint_id(bean.getFootprint_id());
        work.setJiwei_log_id(bean.getJiwei_log_id());
        work.setNameless(bean.getNameless());
        work.setIs_lock(bean.getIs_lock());
        work.setJiwei_for_sale(bean.getFor_sale());
        work.setAddress(bean.getAddress());
        work.setCommentCount(bean.getComment_count());
        work.setVideo_duration(bean.getVideo_duration());
        work.setVideo_play_num(bean.getVideo_play_num());
        work.setVideo_url(bean.getVideo_url());
        work.setShare_num(bean.getShare_num());
        return work;
    }

}
