// Stand-in for Dexter: asks the system for runtime permissions through a headless fragment and reports the result.
package com.karumi.dexter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike Dexter, which asks through its own transparent activity and reports DexterError values,
 * this stub uses a headless fragment and reports errors as strings.
 */
public final class Dexter {
    private static final String TAG = "dexter_permission_request";
    private static final int REQUEST_CODE = 0x4d1;
    private static volatile boolean requestOngoing;

    private final Activity activity;
    private List<String> permissions = new ArrayList<>();
    private MultiplePermissionsListener listener;
    private PermissionRequestErrorListener errorListener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermissions(String... permissions) {
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    public Dexter withListener(MultiplePermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    public Dexter withErrorListener(PermissionRequestErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /** Reports at once when every permission is held; otherwise asks the user for the missing ones. */
    public void check() {
        if (activity == null || activity.isFinishing()) {
            onError("activity not available");
            return;
        }
        if (requestOngoing) {
            onError("a permission request is ongoing");
            return;
        }
        final MultiplePermissionsReport report = new MultiplePermissionsReport();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                report.addGranted(permission);
            } else {
                missing.add(permission);
            }
        }
        // An empty permission list gives an empty report here; Dexter reports a
        // no-permissions-requested error instead.
        if (missing.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(report);
                }
            });
            return;
        }
        // Dexter may first offer the listener a rationale callback; this stub requests the missing
        // permissions at once.
        requestOngoing = true;
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.report = report;
        fragment.missing = missing.toArray(new String[0]);
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void onError(String error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    private void deliver(MultiplePermissionsReport report) {
        if (listener != null) {
            listener.onPermissionsChecked(report);
        }
    }

    /** Holds the system request so its answer comes back here. */
    public static class RequestFragment extends Fragment {
        Dexter owner;
        MultiplePermissionsReport report;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                // Recreated by the system without its request: nothing to report.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || owner == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    report.addGranted(permissions[i]);
                } else {
                    report.addDenied(permissions[i], !shouldShowRequestPermissionRationale(permissions[i]));
                }
            }
            requestOngoing = false;
            Dexter dexter = owner;
            owner = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            dexter.deliver(report);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (owner != null) {
                // Closed before the user answered: let the next check run.
                owner = null;
                requestOngoing = false;
            }
        }
    }
}
