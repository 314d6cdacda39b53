// Stand-in for Dexter: told when a check cannot run (e.g. another one is still open).
package com.karumi.dexter;

public interface PermissionRequestErrorListener {
    void onError(String error);
}
