/*
 * Backs a RecyclerView of scenes with an ordered list of SceneItemInfo and a parallel list of
 * scene numbers that records the display order. When dragging is enabled, new data is sorted by
 * the saved order; after every sort or move the number list is rebuilt from the rows. Each row's
 * execution feedback runs as follows: showProgress sets state 0 and shows a spinner.
 * setProgressState with 1 or 2 shows a result icon and posts MSG_REFRESH_SCENE to the page handler
 * two seconds later, and refreshScene clears it. Binding asks the view for timing mode and makes
 * it the click listener of each row's edit and clock icons, tagged with the row's scene.
 */
package com.zenlavex.homemate.scenelinkage;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.scenelinkage.contract.SceneListContract;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconUtil;
import com.zenlavex.homemate.util.TimingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 智能情景列表：点击执行，显示执行进度、最近的定时；管理员可编辑，可拖动排序
 */
public class SceneLinkageAdapter extends RecyclerView.Adapter<SceneLinkageAdapter.Holder> {
    /**
     * 与情景页面的消息码一致：刷新一个情景
     */
    private static final int MSG_REFRESH_SCENE = 3;
    /**
     * 执行结果显示的时间
     */
    private static final long RESULT_SHOW_MILLIS = 2000;

    /**
     * After construction, setData and moveItem, this list and sceneNos have the same length and
     * order, because saveOrder rebuilds sceneNos from it.
     */
    private final List<SceneItemInfo> items = new ArrayList<SceneItemInfo>();
    private final List<String> sceneNos = new ArrayList<String>();
    private final SceneListContract.SceneListView view;
    private final boolean draggable;
    private Handler handler;
    private boolean admin;
    private OrderChangedListener orderChangedListener;

    /**
     * @param sceneNos  之前的排序（情景编号），为null时按数据顺序
     * @param draggable 是否可拖动排序
     */
    public SceneLinkageAdapter(List<SceneItemInfo> items, List<String> sceneNos, SceneListContract.SceneListView view,
                               boolean draggable) {
        this.view = view;
        this.draggable = draggable;
        if (sceneNos != null) {
            // Copied, so rebuilding the order never touches the caller's list.
            this.sceneNos.addAll(sceneNos);
        }
        // No notification is needed during construction, since nothing observes the adapter yet.
        setData(items, false);
    }

    /**
     * 页面的消息队列，执行结果显示一段时间后通过它刷新情景
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAdmin(boolean admin) {
        // Rebinds every row only on an actual change, because the edit icon's visibility depends
        // on this flag.
        if (this.admin != admin) {
            this.admin = admin;
            notifyDataSetChanged();
        }
    }

    public void setOrderChangedListener(OrderChangedListener listener) {
        this.orderChangedListener = listener;
    }

    /**
     * 替换数据，保留正在显示的执行进度
     */
    public void setData(List<SceneItemInfo> data, boolean notify) {
        // Snapshot of the previous rows, so their progress can be carried onto fresh objects with
        // the same scene number.
        List<SceneItemInfo> old = new ArrayList<SceneItemInfo>(items);
        items.clear();
        if (data != null) {
            for (SceneItemInfo item : data) {
                SceneItemInfo previous = find(old, sceneNo(item));
                // Example: a reload arrives while scene A shows a success icon, and the reload
                // brings a new object for A. That object inherits showProgress true and state 1,
                // so the icon stays until the scheduled reset. The identity check skips copying
                // onto the same object.
                if (previous != null && previous != item) {
                    item.showProgress = previous.showProgress;
                    item.progressState = previous.progressState;
                }
                items.add(item);
            }
        }
        // Sorting before the notification means the first bind already sees the final order.
        applyOrder();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 按保存的情景编号排序，新情景排在后面
     */
    private void applyOrder() {
        // Without dragging, or without a saved order, the data order is kept and becomes the saved
        // order.
        if (!draggable || sceneNos.isEmpty()) {
            saveOrder();
            return;
        }
        final List<String> order = new ArrayList<String>(sceneNos);
        // Collections.sort is stable, so scenes missing from the saved order all map to MAX_VALUE
        // and keep their data order at the end.
        Collections.sort(items, new java.util.Comparator<SceneItemInfo>() {
            @Override
            public int compare(SceneItemInfo a, SceneItemInfo b) {
                // Both indexes are non-negative, so the subtraction cannot overflow. Example: the
                // saved order is B, A and the data is A, C, B; the keys are A 1, C MAX_VALUE and B
                // 0, giving B, A, C.
                return index(order, sceneNo(a)) - index(order, sceneNo(b));
            }
        });
        saveOrder();
    }

    private static int index(List<String> order, String sceneNo) {
        int index = order.indexOf(sceneNo);
        // Unknown numbers, including null, sort last.
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    /**
     * Numbers of scenes no longer present drop out, and a row without a scene adds a null entry.
     */
    private void saveOrder() {
        sceneNos.clear();
        for (SceneItemInfo item : items) {
            sceneNos.add(sceneNo(item));
        }
    }

    public List<SceneItemInfo> getData() {
        // Returns a copy, so callers cannot reorder the adapter's rows.
        return new ArrayList<SceneItemInfo>(items);
    }

    public List<String> getSceneNoList() {
        return new ArrayList<String>(sceneNos);
    }

    /**
     * 显示执行中
     */
    public void showProgress(String sceneNo) {
        setProgressState(sceneNo, 0);
    }

    /**
     * @param state 0 执行中，1 成功，2 失败；结果显示2秒后恢复
     */
    public void setProgressState(String sceneNo, int state) {
        int position = indexOf(sceneNo);
        // Numbers not in the list, including null, are ignored.
        if (position < 0) {
            return;
        }
        SceneItemInfo item = items.get(position);
        item.showProgress = true;
        item.progressState = state;
        notifyItemChanged(position);
        // Only final states schedule a reset, and state 0 stays until a later state arrives. The
        // message carries the scene number as its object; without a handler the result stays
        // shown.
        if (state != 0 && handler != null) {
            Message message = handler.obtainMessage(MSG_REFRESH_SCENE, sceneNo);
            handler.sendMessageDelayed(message, RESULT_SHOW_MILLIS);
        }
    }

    /**
     * 结束执行结果的显示
     */
    public void refreshScene(String sceneNo) {
        int position = indexOf(sceneNo);
        if (position >= 0) {
            SceneItemInfo item = items.get(position);
            // A row that has gone back to state 0 keeps its spinner. Example: the reset from an
            // earlier success arrives after the scene was started again. The row is still rebound
            // either way.
            if (item.progressState != 0) {
                item.showProgress = false;
                item.progressState = -1;
            }
            notifyItemChanged(position);
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Moves are ignored when dragging is off or either position is outside the list.
        if (!draggable || fromPosition < 0 || toPosition < 0 || fromPosition >= items.size() || toPosition >= items.size()) {
            return;
        }
        // Removing first and then inserting into the shorter list matches notifyItemMoved: moving
        // 0 to 2 in A, B, C gives B, C, A.
        items.add(toPosition, items.remove(fromPosition));
        saveOrder();
        notifyItemMoved(fromPosition, toPosition);
        if (orderChangedListener != null) {
            // The listener receives a copy in the new order.
            orderChangedListener.onOrderChanged(getData());
        }
    }

    private int indexOf(String sceneNo) {
        for (int i = 0; i < items.size(); i++) {
            // A null number never matches, so rows without a scene number are never found.
            if (sceneNo != null && sceneNo.equals(sceneNo(items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static SceneItemInfo find(List<SceneItemInfo> list, String sceneNo) {
        for (SceneItemInfo item : list) {
            if (sceneNo != null && sceneNo.equals(sceneNo(item))) {
                return item;
            }
        }
        return null;
    }

    private static String sceneNo(SceneItemInfo item) {
        return item == null || item.scene == null ? null : item.scene.getSceneNo();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_linkage, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SceneItemInfo item = items.get(position);
        Scene scene = item.scene;
        // A row without a scene binds the icon for picture 0 and an empty name.
        holder.icon.setImageResource(SceneIconUtil.getIcon(scene == null ? 0 : scene.getPic()));
        holder.name.setText(scene == null ? "" : scene.getSceneName());
        if (item.todayRecentTiming != null) {
            int second = TimingUtil.getSecondOfDay(item.todayRecentTiming);
            // Splits the second count into hours and minutes: 27000 gives 07:30.
            holder.timing.setText(String.format(Locale.getDefault(), "%02d:%02d", second / 3600, second % 3600 / 60));
            holder.timing.setVisibility(View.VISIBLE);
        } else {
            holder.timing.setVisibility(View.GONE);
        }
        // The spinner shows for state 0 and the result icon for states 1 and 2. The image is set
        // even while hidden, with the success image only for state 1.
        holder.progress.setVisibility(item.showProgress && item.progressState == 0 ? View.VISIBLE : View.GONE);
        holder.result.setVisibility(item.showProgress && item.progressState > 0 ? View.VISIBLE : View.GONE);
        holder.result.setImageResource(item.progressState == 1 ? R.drawable.widget_scene_successful : R.drawable.widget_scene_failure);
        boolean timingMode = view.isTimingMode();
        // The edit icon shows for admins outside timing mode; the clock shows in timing mode or
        // when switchOn is set.
        holder.edit.setVisibility(admin && !timingMode ? View.VISIBLE : View.GONE);
        holder.clock.setVisibility(timingMode || item.switchOn ? View.VISIBLE : View.GONE);
        // The tag lets the shared click listener tell which scene was tapped. It is reset on every
        // bind because holders are reused across positions.
        holder.edit.setTag(R.id.tag_scene, scene);
        holder.clock.setTag(R.id.tag_scene, scene);
        holder.edit.setOnClickListener(view);
        holder.clock.setOnClickListener(view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView timing;
        final ProgressBar progress;
        final ImageView result;
        final ImageView edit;
        final ImageView clock;

        /**
         * Looks up the child views once per inflated row, so binding does no view searches.
         */
        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.user_scene_icon);
            name = (TextView) itemView.findViewById(R.id.user_scene_name);
            timing = (TextView) itemView.findViewById(R.id.user_scene_timing);
            progress = (ProgressBar) itemView.findViewById(R.id.user_scene_progress);
            result = (ImageView) itemView.findViewById(R.id.user_scene_result);
            edit = (ImageView) itemView.findViewById(R.id.drag_grid_item_edit_image);
            clock = (ImageView) itemView.findViewById(R.id.drag_grid_item_clock_image);
        }
    }

    public interface OrderChangedListener {
        void onOrderChanged(List<SceneItemInfo> sceneItems);
    }
}
