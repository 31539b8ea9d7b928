/*
 * Represents one comment: its id, text and two time strings. It also holds the author twice, as
 * flat fields (member_id, name, portrait) and as a nested MemberBean, and the replied-to member in
 * the same two forms, plus an int is_author flag. It implements Serializable, so Java
 * serialization of an instance fails with NotSerializableException if a non-null member or
 * replay_member is not serializable too.
 */
package com.zenvorio.gwei.entity;

import java.io.Serializable;

public class CommentBean implements Serializable {
    private int comment_id;
    private String content;
    /**
     * The flat name, portrait and member_id have setters independent of setMember. Updating one
     * form of the author does not change the other.
     */
    private String name;
    private String portrait;
    private int member_id;
    private MemberBean member;
    /**
     * inputtime and create_time are separate strings with separate setters; neither is derived
     * from the other.
     */
    private String inputtime;
    private String create_time;
    private int replay_member_id;
    private String replay_name;
    /**
     * replay_member has only a getter, unlike replay_member_id and replay_name, so code here
     * cannot set it.
     */
    private MemberBean replay_member;
    private int is_author;

    public int getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public MemberBean getMember() {
        return member;
    }

    public void setMember(MemberBean member) {
        this.member = member;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getReplay_member_id() {
        return replay_member_id;
    }

    public void setReplay_member_id(int replay_member_id) {
        this.replay_member_id = replay_member_id;
    }

    public String getReplay_name() {
        return replay_name;
    }

    public void setReplay_name(String replay_name) {
        this.replay_name = replay_name;
    }

    public MemberBean getReplay_member() {
        return replay_member;
    }

    public int getIs_author() {
        return is_author;
    }
}
