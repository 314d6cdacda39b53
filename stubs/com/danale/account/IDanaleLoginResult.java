// Stand-in for the Danale camera SDK: the answer of a cloud login.
package com.danale.account;

public interface IDanaleLoginResult {
    void loginDanaleSuccess();

    void loginDanaleFail(String message);

    void getAccessTokenFail();
}
