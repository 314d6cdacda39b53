// Stand-in for Dexter: receives the outcome of one permission check.
package com.karumi.dexter;

public interface MultiplePermissionsListener {
    void onPermissionsChecked(MultiplePermissionsReport report);
}
