// Stand-in for the Danale camera SDK: logs the account out of the camera cloud.
package com.danale.account;

import com.danale.sdk.Danale;

public class DanaleLogoutBiz {
    public void logoutDanale() {
        Danale.get().logout();
    }
}
