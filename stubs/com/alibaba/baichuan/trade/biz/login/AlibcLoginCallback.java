// Stand-in for the Alibaba Baichuan login callback (no Alibaba SDK here).
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult);

    void onFailure(int code, String msg);
}
