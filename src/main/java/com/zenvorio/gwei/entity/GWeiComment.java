/*
 * Holds one comment: its id, its author as a MemberBean, a star value kept as a string, the text,
 * a has_like flag and a like count. Only has_like and like_count have setters, so a like toggle
 * can be applied to an existing instance.
 */
package com.zenvorio.gwei.entity;

public class GWeiComment {
    private int comment_id;
    private MemberBean member;
    private String star;
    private String content;
    private int has_like;
    private int like_count;

    public int getComment_id() {
        return comment_id;
    }

    public MemberBean getMember() {
        return member;
    }

    public String getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public int getHas_like() {
        return has_like;
    }

    public void setHas_like(int has_like) {
        this.has_like = has_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }
}
