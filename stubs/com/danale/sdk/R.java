// Stand-in for the Danale camera SDK: its resource ids, which in the merged app are the app's own.
package com.danale.sdk;

public final class R {
    public static final class id {
        public static final int icon = com.aztech.AztechKyla.R.id.icon;
        public static final int text = com.aztech.AztechKyla.R.id.text;
        public static final int title = com.aztech.AztechKyla.R.id.title;
    }
}
