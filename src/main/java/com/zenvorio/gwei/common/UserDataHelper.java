/*
 * Keeps one process-wide current user in memory and saves it as JSON in SPUtils preferences. On
 * first access the constructor restores it from the saved JSON if present, otherwise from the last
 * CmlUser row in LitePal, otherwise as an empty CmlUser, so the field starts non-null. Only
 * setCmlUser writes back; setMemberId changes memory alone, and clearUser blanks the JSON so the
 * next process start falls back to LitePal.
 */
package com.zenvorio.gwei.common;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.zenvabex.common.entity.CmlUser;

import org.litepal.LitePal;

public class UserDataHelper {
    private CmlUser cmlUser;

    private UserDataHelper() {
        String userJson = SPUtils.getInstance().getString(KEY_USER_JSON);
        if (TextUtils.isEmpty(userJson)) {
            cmlUser = LitePal.findLast(CmlUser.class);
        } else {
            cmlUser = GsonUtils.fromJson(userJson, CmlUser.class);
        }
        if (cmlUser == null) {
            cmlUser = new CmlUser();
        }
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, so the constructor's
     * storage reads run once and lazily.
     */
    private static class UserDataHelperHolder {
        private static UserDataHelper instance = new UserDataHelper();
    }

    public static UserDataHelper getInstance() {
        return UserDataHelperHolder.instance;
    }

    public CmlUser getCmlUser() {
        return cmlUser;
    }

    public void setCmlUser(CmlUser cmlUser) {
        this.cmlUser = cmlUser;
        SPUtils.getInstance().put(KEY_USER_JSON, GsonUtils.toJson(cmlUser));
        // A zero member id leaves the separate id key at its previous value.
        if (cmlUser.getMember_id() != 0) {
            SPUtils.getInstance().put("KEY_USER_MEMBER_ID",
                    cmlUser.getMember_id() + "");
        }
    }

    public String getLoginToken() {
        return cmlUser.getLogin_token();
    }

    public int getMemberId() {
        if (cmlUser == null) {
            return 0;
        }
        return cmlUser.getMember_id();
    }

    public void setMemberId(int memberId) {
        cmlUser.setMember_id(memberId);
    }

    public long getId() {
        if (cmlUser != null) {
            // Falls back to the member id when the entity id is null, e.g. id null and member_id
            // 42 gives 42.
            return cmlUser.getId() == null ? cmlUser.getMember_id() : cmlUser.getId();
        }
        return 0;
    }

    public void clearUser() {
        cmlUser = new CmlUser();
        SPUtils.getInstance().put(KEY_USER_JSON, "");
    }

    private boolean isSuperAuth() {
        return cmlUser.isSuperAuth();
    }

    private final String KEY_USER_JSON = "KEY_USER_JSON";

}
