/*
 * Adapter for the security page list, which copies its data: a HEADER string in row 0 followed by
 * Device rows, plus the set of pinned uids. The header binds the mode buttons. Disarm and home
 * report their rule right away, while away starts a 30-second CountDownTimer whose text is shown
 * in the header and passed to SecurityManager.showTimingText. When it finishes, it reports the
 * away rule and then notifies the countdown-finished listener if one is set, or the tab view
 * listener otherwise. Any mode tap first cancels a countdown that is still running.
 */
package com.zenlavex.homemate.security.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.security.SecurityManager;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.SecurityTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防页面列表：第一行是头部（布防模式、添加设备、开锁），其余为安防设备
 */
public class SecuritySensorAdapter extends RecyclerView.Adapter<SecuritySensorAdapter.Holder> {
    /**
     * View type of the row that equals SecurityManager.HEADER.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SENSOR = 1;
    /**
     * 离家布防的延时（秒），让用户有时间离开
     */
    private static final int EXIT_DELAY_SECONDS = 30;
    /**
     * The rule values match the armRule values that SecurityManager.setArmMode expects.
     */
    private static final int RULE_DISARM = 0;
    private static final int RULE_AWAY = 1;
    private static final int RULE_HOME = 2;

    private final Context context;
    /**
     * The adapter's own copy; outside lists are copied in, not kept.
     */
    private final ArrayList<Object> data = new ArrayList<Object>();
    /**
     * Pinned uids that decide whether a row shows its top marker.
     */
    private final List<String> topUids = new ArrayList<String>();
    private final SecurityTabView.ICountDownFinshListener countDownListener;
    private OnSensorItemClickListener itemClickListener;
    private OnSensorSwipeListener swipeListener;
    private OnSensorActionListener actionListener;
    private CountdownTextView.OnCountdownFinishedListener countdownFinishedListener;
    /**
     * Non-null only while the away countdown is running.
     */
    private CountDownTimer exitTimer;
    /**
     * Countdown text for the header; null hides it.
     */
    private String timingText;

    public SecuritySensorAdapter(Context context, RecyclerView listView, ArrayList<Object> data,
                                 SecurityTabView.ICountDownFinshListener countDownListener) {
        this.context = context;
        this.countDownListener = countDownListener;
        // A null list leaves the adapter empty.
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /**
     * Replaces both the pinned set and the rows. The id in each sort is the uid that
     * SecurityManager.refreshData puts there.
     */
    public void setData(List<LocalSecuritySort> sorts, ArrayList<Object> objects) {
        topUids.clear();
        if (sorts != null) {
            for (LocalSecuritySort sort : sorts) {
                topUids.add(sort.getDeviceId());
            }
        }
        data.clear();
        if (objects != null) {
            data.addAll(objects);
        }
        notifyDataSetChanged();
    }

    public void refreshHeader() {
        // Pushes the text to the page listener and rebinds row 0, where the header is expected to
        // be.
        SecurityManager.getInstance().showTimingText(timingText);
        if (!data.isEmpty()) {
            notifyItemChanged(0);
        }
    }

    /**
     * @return 设备行的uid，头部返回null
     */
    public String getUid(int position) {
        // Out-of-range positions and the header row both give null.
        Object item = position >= 0 && position < data.size() ? data.get(position) : null;
        return item instanceof Device ? ((Device) item).getUid() : null;
    }

    public boolean isTop(int position) {
        String uid = getUid(position);
        return uid != null && topUids.contains(uid);
    }

    public void setOnSensorItemClickListener(OnSensorItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSensorSwipeListener(OnSensorSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setOnSensorActionListener(OnSensorActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 页面不在前台时，离家布防倒计时结束通知这个监听
     */
    public void setOnCountdownFinishedListener(CountdownTextView.OnCountdownFinishedListener listener) {
        this.countdownFinishedListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an item equal to HEADER is a header; every other item is bound as a Device.
        return SecurityManager.HEADER.equals(data.get(position)) ? TYPE_HEADER : TYPE_SENSOR;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_security_header : R.layout.item_security_sensor;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // Only header rows get this tag; sensor rows are later tagged with their Device.
        if (viewType == TYPE_HEADER) {
            // 安防页面根据这个tag计算头部的滚动进度
            view.setTag("heard");
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeader(holder.itemView);
            return;
        }
        // Sensor rows are cast to Device, so data may hold only HEADER or Device items.
        final Device device = (Device) data.get(position);
        holder.icon.setImageResource(ActionDescriptionUtil.getDeviceIconRes(device, true));
        holder.name.setText(device.getDeviceName());
        holder.room.setText(RoomNameUtil.getRoomName(device.getRoomId(), FamilyManager2.getCurrentFamilyId()));
        holder.top.setVisibility(topUids.contains(device.getUid()) ? View.VISIBLE : View.GONE);
        // The device tag is what SecurityManager.onSensorClick reads when the row is clicked.
        holder.itemView.setTag(device);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSensorViewClicked(v);
                }
            }
        });
    }

    private void bindHeader(View header) {
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onHeaderButtonClick(v);
                }
            }
        };
        // Both header buttons go to one listener, which tells them apart by the view passed in.
        header.findViewById(R.id.addDeviceBtn).setOnClickListener(buttonListener);
        header.findViewById(R.id.unlock_ib).setOnClickListener(buttonListener);
        bindRule(header, R.id.user_security_disarm_tv, RULE_DISARM);
        bindRule(header, R.id.user_security_away_tv, RULE_AWAY);
        bindRule(header, R.id.user_security_home_tv, RULE_HOME);
        TextView timing = (TextView) header.findViewById(R.id.user_security_timing_tv);
        timing.setText(timingText);
        // The timing line is hidden whenever no countdown text is set.
        timing.setVisibility(timingText == null ? View.GONE : View.VISIBLE);
    }

    private void bindRule(View header, int viewId, final int rule) {
        header.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode tap cancels a pending countdown first, so tapping away again restarts
                // the full 30 seconds.
                cancelExitTimer();
                if (rule == RULE_AWAY) {
                    startExitTimer();
                } else if (swipeListener != null) {
                    swipeListener.onArmModeSelected(rule);
                }
            }
        });
    }

    private void startExitTimer() {
        exitTimer = new CountDownTimer(EXIT_DELAY_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is rounded up to whole seconds: 29500 ms shows 30, and 1 ms
                // shows 1.
                timingText = context.getString(R.string.user_security_exit_delay, (millisUntilFinished + 999) / 1000);
                refreshHeader();
            }

            @Override
            public void onFinish() {
                // The state is cleared before refreshHeader, so the header hides the text before
                // the away rule is reported.
                exitTimer = null;
                timingText = null;
                refreshHeader();
                if (swipeListener != null) {
                    swipeListener.onArmModeSelected(RULE_AWAY);
                }
                // The countdown-finished listener takes precedence, and the tab view listener is
                // used only when none is set.
                if (countdownFinishedListener != null) {
                    countdownFinishedListener.onCountdownFinished();
                } else if (countDownListener != null) {
                    countDownListener.countDownFinsh();
                }
            }
        }.start();
    }

    private void cancelExitTimer() {
        // The text is cleared and the header refreshed only when a countdown was actually running.
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
            timingText = null;
            refreshHeader();
        }
    }

    /**
     * Caches the sensor row views once, when the holder is created.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView room;
        View top;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.user_security_sensor_icon);
            name = (TextView) itemView.findViewById(R.id.user_security_sensor_name);
            room = (TextView) itemView.findViewById(R.id.user_security_sensor_room);
            top = itemView.findViewById(R.id.user_security_sensor_top);
        }
    }

    public interface OnSensorItemClickListener {
        /**
         * @param view tag为被点击的设备
         */
        void onSensorViewClicked(View view);
    }

    public interface OnSensorSwipeListener {
        /**
         * @param armRule 0撤防，1离家布防，2在家布防
         */
        void onArmModeSelected(int armRule);
    }

    public interface OnSensorActionListener {
        /**
         * 头部的添加设备、开锁按钮
         */
        void onHeaderButtonClick(View buttonView);
    }
}
