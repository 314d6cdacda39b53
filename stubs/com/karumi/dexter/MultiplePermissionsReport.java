// Stand-in for Dexter: which of the asked permissions were granted or denied.
package com.karumi.dexter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiplePermissionsReport {
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private final Set<String> permanentlyDenied = new HashSet<>();

    void addGranted(String permission) {
        granted.add(permission);
    }

    void addDenied(String permission, boolean permanently) {
        denied.add(permission);
        if (permanently) {
            permanentlyDenied.add(permission);
        }
    }

    /** Names of the granted permissions. */
    public List<String> getGrantedPermissionResponses() {
        return granted;
    }

    /** Names of the denied permissions. */
    public List<String> getDeniedPermissionResponses() {
        return denied;
    }

    /** True when the user chose not to be asked again for this permission. */
    public boolean isPermanentlyDenied(String permission) {
        return permanentlyDenied.contains(permission);
    }
}
