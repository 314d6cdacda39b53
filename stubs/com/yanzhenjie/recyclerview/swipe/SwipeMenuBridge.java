// Stand-in for recyclerview-swipe: which menu item of which row was tapped.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final int position;
    private final int adapterPosition;

    SwipeMenuBridge(int position, int adapterPosition) {
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    /** Position of the row in the adapter. */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** Index of the tapped item in its menu. */
    public int getPosition() {
        return position;
    }
}
