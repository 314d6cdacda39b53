// Stand-in for the Danale camera SDK: sets how a camera channel flips its image.
package com.danale.sdk.device.service.request;

import com.danale.sdk.device.constant.FlipType;

public class SetFlipRequest {
    private int ch_no;
    private FlipType flip_type;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public FlipType getFlip_type() {
        return flip_type;
    }

    public void setFlip_type(FlipType flip_type) {
        this.flip_type = flip_type;
    }
}
