/*
 * Holds one message-center entry, set entirely through its constructor. It tells a multi-type
 * adapter which layout to use by comparing the sender with the member id from UserDataHelper.
 */
package com.zenvorio.gwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvorio.gwei.common.UserDataHelper;

public class MsgCenterBean implements MultiItemEntity {
    private int from_member_id;
    private String title;
    private String content;
    private String addtime;
    private int type;
    private String portrait;

    public MsgCenterBean(int from_member_id, String title, String content, String addtime, int type, String portrait) {
        this.from_member_id = from_member_id;
        this.title = title;
        this.content = content;
        this.addtime = addtime;
        this.type = type;
        this.portrait = portrait;
    }

    public int getFrom_member_id() {
        return from_member_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getType() {
        return type;
    }

    public String getPortrait() {
        return portrait;
    }

    @Override
    public int getItemType() {
        // Returns 0 when the sender matches the current member id and 1 otherwise. For example,
        // from_member_id 42 with current id 42 gives 0, while 7 gives 1. The id is read on every
        // call.
        return from_member_id == UserDataHelper.getInstance().getMemberId() ? 0 : 1;
    }
}
