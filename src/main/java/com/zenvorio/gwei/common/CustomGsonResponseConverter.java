/*
 * Retrofit response converter that rewrites the JSON text before Gson parses it: empty arrays and
 * empty strings after a key become null, and has_collect booleans become 0 or 1. It then scans the
 * text for login-failure markers and, on a match, opens the login screen and clears the stored
 * user. If rewriting or parsing throws, it parses once more, and a second failure becomes a
 * RuntimeException.
 */
package com.zenvorio.gwei.common;

import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.zenvorio.gwei.LocationApplication;
import com.zenvorio.gwei.activity.account.LoginActivity;
import com.zenvabex.common.entity.MessageEvent;
import com.zenvabex.common.util.AppManager;
import com.zenvabex.common.util.EventBusUtil;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 自定义Gson的Converter, 对返回的Json进行, 错误信息的解析
 */
public class CustomGsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    CustomGsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }
    @Override
    public T convert(ResponseBody value) {
        // Starts empty so the catch block can tell whether the body was read before the failure.
        String str = "";
        try {
            str = value.string();
            if(str.contains("\":[]")){
                // replaceAll takes a regex, so the bracket is escaped; "tags":[] becomes
                // "tags":null.
                str = str.replaceAll("\":\\[]", "\":null");
            }
            if(str.contains("label_content\":\"\"")){
                str = str.replaceAll("label_content\":\"\"", "label_content\":null");
            }
            if(str.contains("\":\"\"")){
                // Any key with an empty string value, such as "name":"", becomes "name":null.
                str = str.replaceAll("\":\"\"", "\":null");
            }
            if(str.contains("has_collect\":false")){
                // "has_collect":false becomes "has_collect":0 here, and true becomes 1 below.
                str = str.replaceAll("has_collect\":false", "has_collect\":0");
            }
            if(str.contains("has_collect\":true")){
                str = str.replaceAll("has_collect\":true", "has_collect\":1");
            }
            // Runs on the rewritten text, so a match triggers the login redirect even when parsing
            // then succeeds.
            checkNeed2Login(str);
            return adapter.fromJson(str);
        } catch (Exception e) {
            // retry with the raw body if it could not be read, otherwise with the text read so far
            try {
                if (TextUtils.isEmpty(str)) {
                    return adapter.fromJson(value.string());
                } else {
                    return adapter.fromJson(str);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex.getMessage());
            }
        } finally {
            // Closes the body whether parsing succeeded, was retried or threw.
            value.close();
        }
    }

    /**
     * 检查是否需要登录
     */
    private void checkNeed2Login(String json) {
        try {
            // Matches raw text, so each marker must appear exactly as written here, including the
            // escaped unicode form of the message; "code":10000 alone is enough.
            if (json.contains("\"code\":10000") ||
                    json.contains("\"message\":\"nologin\"")||
                    json.contains("\"message\":\"\\u0074\\u006f\\u006b\\u0065\\u006e\\u4e0d\\u80fd\\u4e3a\\u7a7a\"") ||
                    json.contains("\"message\":\"no_login\"") ||
                    json.contains("\"message\":\"\\u767b\\u5f55\\u5df2\\u5931\\u6548\"") ||
                    json.contains("\"message\":\"\\u7528\\u6237\\u0049\\u0044\\u4e0d\\u80fd\\u4e3a\\u7a7a\"") ||
                    json.contains("\"message\":\"\\u9519\\u8bef\\u7684\\u7528\\u6237\\u0049\\u0044\"") ||
                    json.contains("\"message\":\"\\u8bf7\\u91cd\\u65b0\\u767b\\u5f55\"") ||
                    json.contains("\"message\":\"\\u006c\\u006f\\u0067\\u0069\\u006e\\u005f\\u0074\\u006f\\u006b\\u0065\\u006e\\u4e0d\\u80fd\\u4e3a\\u7a7a\"") ||
                    json.contains("\"message\":\"Login required middleware...\"")||
                    json.contains("\"message\":\"\\u7528\\u6237\\u6807\\u8bc6\\u4e0d\\u80fd\\u4e3a\\u7a7a\"") ||
                    json.contains("\"message\":\"\\u7528\\u6237\\u672a\\u767b\\u5f55\\u6216\\u8005\\u767b\\u9646\\u5931\\u6548\"") ||
                    json.contains("\"message\":\"\\u7528\\u6237ID\\u4e0d\\u80fd\\u4e3a\\u7a7a\"")
                    ) {
                // Skips opening a second login screen when one is already current, but still
                // clears the user and posts event 10004.
                if (!(AppManager.getAppManager().currentActivity() instanceof LoginActivity)) {
                    Intent startIntent = new Intent(LocationApplication.Companion.getApp(), LoginActivity.class);
                    // The intent is built on the application context, not an activity, and Android
                    // requires a new task to start from there.
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtils.startActivity(startIntent);
                }
                UserDataHelper.getInstance().clearUser();
                EventBusUtil.post(new MessageEvent(10004));
            }
        } catch (Exception jsEx) {
            // Failures here are only printed, so the login check never stops the response from
            // being parsed.
            jsEx.printStackTrace();
        }
    }

}
