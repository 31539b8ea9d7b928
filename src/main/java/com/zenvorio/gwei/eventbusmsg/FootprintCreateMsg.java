/*
 * Message object that wraps one FootstepSuccess value. The constructor requires the value, and the
 * setter can replace it afterwards.
 */
package com.zenvorio.gwei.eventbusmsg;

import com.zenvorio.gwei.entity.FootstepSuccess;

public class FootprintCreateMsg {
    private FootstepSuccess  footstepSuccess;

    public FootprintCreateMsg(FootstepSuccess footstepSuccess) {
        this.footstepSuccess = footstepSuccess;
    }

    public FootstepSuccess getFootstepSuccess() {
        return footstepSuccess;
    }

    public void setFootstepSuccess(FootstepSuccess footstepSuccess) {
        this.footstepSuccess = footstepSuccess;
    }
}
