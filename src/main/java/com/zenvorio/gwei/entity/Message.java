/*
 * Represents one message item for a multi-type list adapter. getItemType compares the stored
 * member_id with the member id held by SPUtils and reports MESSAGE_TYPE_MINE or
 * MESSAGE_TYPE_OTHER, so each item can get its own layout. Every String getter turns null into an
 * empty string, so callers never receive null text. Unset int fields read as 0.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvabex.common.util.SPUtils;

import java.io.Serializable;

public class Message implements MultiItemEntity, Serializable {

    /**
     * These are the only two values getItemType returns: 0 for a message from the current member
     * and 1 for one from anyone else.
     */
    public static final int MESSAGE_TYPE_MINE = 0;
    public static final int MESSAGE_TYPE_OTHER = 1;
    private String push_id;

    //类型 ticket：工单，jiwei： 寄味，writer： 创作模块，point：积分
    private String url_mode;

    public String getUrl_mode() {
        return null == url_mode ? "" : url_mode;
    }

    public void setUrl_mode(String url_mode) {
        this.url_mode = url_mode;
    }

    public Message(String title, String content, String addtime) {
        this.title = title;
        this.content = content;
        this.addtime = addtime;
    }

    /**
     * This constructor sets member_id, which getItemType needs. The three-argument constructor
     * leaves it at 0, so those messages count as from others unless the stored id is "0".
     */
    public Message(int member_id, String title, String content, String portrait, String addtime) {
        this.member_id = member_id;
        this.title = title;
        this.content = content;
        this.portrait = portrait;
        this.addtime = addtime;
    }

    public Message() {
    }

    private int id;
    private int member_id;
    private String type;
    private String title;
    private String content;
    private String addtime;
    private int item_id;
    private String portrait;
    private String pic;
    private String url;

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return null == pic ? "" : pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPortrait() {
        return null == portrait ? "" : portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMember_id() {
        return member_id;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public String getType() {
        return null == type ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return null == title ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return null == content ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return null == addtime ? "" : addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getPush_id() {
        return null == push_id ? "" : push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    @Override
    public int getItemType() {
        // The current member id is read again on every call, so the result follows whatever id is
        // stored at that moment.
        String member_id = SPUtils.getInstance().getMemberId();
        // The int is turned into text before the comparison. For example, member_id 42 matches a
        // stored "42" and yields 0. A null stored id never matches, so the result is 1.
        return (("" + this.member_id).equals(member_id)) ? MESSAGE_TYPE_MINE : MESSAGE_TYPE_OTHER;
    }
}
