/*
 * Holds a member's id, name, portrait reference, nameless int flag and an optional CommentBean. It
 * is Serializable, so it and objects holding it can be written with Java serialization.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class MemberBean implements Serializable {
    private int member_id;
    private String name;
    private String portrait;
    private int nameless;
    /**
     * Serializing a member whose comment is non-null also writes the CommentBean, which must then
     * be Serializable itself, or writing throws NotSerializableException.
     */
    private CommentBean comment;

    public MemberBean() {
    }

    public MemberBean(String name, String portrait) {
        this.name = name;
        this.portrait = portrait;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getNameless() {
        return nameless;
    }

    public void setNameless(int nameless) {
        this.nameless = nameless;
    }

    public CommentBean getComment() {
        return comment;
    }
}
