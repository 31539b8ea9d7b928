/*
 * A LitePal row for the current user; member_id and superAuth can be set, while login_token is
 * read only.
 */
package com.zenvabex.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * The signed-in user as the login reply gives it (member_id, login_token); superAuth is copied from the
 * user-info reply.
 */
public class CmlUser extends LitePalSupport {

    private Long id;
    private int member_id;
    private String login_token;
    private boolean superAuth;

    public Long getId() {
        return id;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getLogin_token() {
        return login_token;
    }

    public boolean isSuperAuth() {
        return superAuth;
    }

    /**
     * Reads the same field as isSuperAuth; both getter forms exist.
     */
    public boolean getSuperAuth() {
        return superAuth;
    }

    public void setSuperAuth(boolean superAuth) {
        this.superAuth = superAuth;
    }
}
