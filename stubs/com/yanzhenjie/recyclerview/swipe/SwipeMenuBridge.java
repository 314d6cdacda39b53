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

    /**
     * The tapped item: its id when the item was given one (setId), else its index in its menu.
     * Callers tell their items apart by these ids.
     */
    public int getPosition() {
        return position;
    }
}
