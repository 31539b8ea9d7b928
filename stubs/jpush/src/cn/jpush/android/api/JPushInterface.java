// Stand-in for JPush's cn.jpush.android.api.JPushInterface (not served), a push-service stand-in: nothing is sent or received; init gives this install a registration id, and setAlias answers success.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JPushInterface {
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains(KEY_REGISTRATION_ID)) {
            // The id is stored at once, so getRegistrationID has it right after init. With JPush
            // it arrives only after registration with its server completes.
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
    }

    public static String getRegistrationID(Context context) {
        return preferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** The callback gets code 0 (success) on the main thread, as the service's answer would come. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
