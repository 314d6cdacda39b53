// Stand-in for the WeChat SDK response base class (no WeChat SDK here): the result WeChat reports back.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /**
     * 0 成功，-2 用户取消，其他为失败
     */
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    /**
     * 1 授权登录，2 分享，5 支付
     */
    public int getType() {
        return type;
    }
}
