// Stand-in for the WeChat SDK request base class (no WeChat SDK here): a request WeChat sends to the app.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
