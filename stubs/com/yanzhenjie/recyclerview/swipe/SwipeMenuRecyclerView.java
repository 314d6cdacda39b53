// Stand-in for recyclerview-swipe: a RecyclerView whose rows open side menus and can be reordered by long-press drag.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.lang.reflect.Field;
import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {
    private SwipeMenuCreator swipeMenuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    private SwipeItemClickListener itemClickListener;
    private OnItemMoveListener itemMoveListener;
    private OnItemStateChangedListener itemStateChangedListener;
    private boolean longPressDragEnabled;
    private boolean swipeEnabled = true;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.itemMoveListener = listener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener listener) {
        this.itemStateChangedListener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    /** Whether rows may be slid open; closed rows stay closed while it is off. */
    public void setSwipeEnable(boolean enabled) {
        this.swipeEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) getChildAt(i)).setSwipeEnabled(enabled);
            }
        }
    }

    /** Rows before the adapter's own rows; this list adds none. */
    public int getHeaderItemCount() {
        // Fixed at 0 in this stub, unlike the library, which counts the header views added with
        // its addHeaderView.
        return 0;
    }

    public void smoothCloseMenu() {
        smoothCloseMenu(SwipeMenuLayout.DEFAULT_DURATION);
    }

    /** Closes every open row within duration ms (0 closes at once). */
    public void smoothCloseMenu(int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                ((SwipeMenuLayout) child).smoothClose(duration);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // A touch outside the open row closes it and goes no further.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                    ((SwipeMenuLayout) child).smoothClose(SwipeMenuLayout.DEFAULT_DURATION);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Wraps each row of the caller's adapter in a SwipeMenuLayout. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class MenuAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        MenuAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    for (int i = 0; i < count; i++) {
                        notifyItemMoved(from + i, to + i);
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            final SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
            layout.setContentView(holder.itemView);
            replaceItemView(holder, layout);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
            if (holder.itemView instanceof SwipeMenuLayout) {
                SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
                SwipeMenu left = new SwipeMenu();
                SwipeMenu right = new SwipeMenu();
                if (swipeMenuCreator != null) {
                    swipeMenuCreator.onCreateMenu(left, right, position);
                }
                layout.setSwipeEnabled(swipeEnabled && (!left.items.isEmpty() || !right.items.isEmpty()));
                layout.setMenus(left, right, new SwipeMenuLayout.MenuClickCallback() {
                    @Override
                    public void onMenuClick(SwipeMenuLayout l, int menuPosition) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onItemClick(new SwipeMenuBridge(menuPosition, holder.getAdapterPosition()));
                        }
                    }
                });
                final View content = layout.getContentView();
                if (content != null && itemClickListener != null) {
                    content.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition != NO_POSITION) {
                                itemClickListener.onItemClick(content, adapterPosition);
                            }
                        }
                    });
                }
            }
            inner.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            inner.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            inner.onViewDetachedFromWindow(holder);
        }
    }

    // The holder stays the caller's own, so its position and type keep working; only its root view
    // becomes the swipe row that holds the original view.
    private static void replaceItemView(ViewHolder holder, View newItemView) {
        try {
            Field field = ViewHolder.class.getDeclaredField("itemView");
            field.setAccessible(true);
            field.set(holder, newItemView);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot wrap row view", e);
        }
    }

    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Any layout that is not a grid gets only up and down drag here, a horizontal
            // LinearLayoutManager included, and swipe flags are always 0. The library's own
            // callback gives a horizontal linear list left and right drag instead.
            int drag = recyclerView.getLayoutManager() instanceof GridLayoutManager
                    ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Fixed at false in this stub, so ItemTouchHelper never reaches onSwiped below. The
            // library lets callers turn swipe-to-dismiss on with setItemViewSwipeEnabled.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder src, ViewHolder target) {
            return itemMoveListener != null && itemMoveListener.onItemMove(src, target);
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (itemMoveListener != null) {
                itemMoveListener.onItemDismiss(viewHolder);
            }
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (itemStateChangedListener != null) {
                itemStateChangedListener.onSelectedChanged(viewHolder, actionState);
            }
        }
    }
}
