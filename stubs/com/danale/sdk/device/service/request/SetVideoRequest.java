// Stand-in for the Danale camera SDK: sets the video quality (1..100) of a camera channel.
package com.danale.sdk.device.service.request;

public class SetVideoRequest {
    private int ch_no;
    private int video_quality;

    public int getCh_no() {
        return ch_no;
    }

    public void setCh_no(int ch_no) {
        this.ch_no = ch_no;
    }

    public int getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }
}
