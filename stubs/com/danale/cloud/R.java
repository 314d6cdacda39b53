// Stand-in for the Danale cloud-service SDK: its resource ids, which in the merged app are the app's own.
package com.danale.cloud;

public final class R {
    public static final class id {
        public static final int progressBar = com.aztech.AztechKyla.R.id.progressBar;
        public static final int rootLayout = com.aztech.AztechKyla.R.id.rootLayout;
    }

    public static final class string {
        public static final int app_name = com.aztech.AztechKyla.R.string.app_name;
    }
}
