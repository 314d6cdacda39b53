/*
 * Adapts a list of Timing entries into recycled rows showing time, weekdays, an action line and an
 * on/off switch. Each row's view references live in a TimingViewHolder kept as the row's plain
 * tag, and the keyed tags hold the Timing and its Action. When a scene is supplied, the action
 * line is hidden and no Action is built, so the row's action tag is null. Otherwise an Action
 * mirrors the timing's fields. The click listener given at construction is attached to every
 * switch, and each switch carries its Timing as a tag.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.WeekUtil;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.List;

/**
 * 定时列表的适配器
 */
public class TimingAdapter extends BaseAdapter {
    private static final String TAG = "c";
    /**
     * 上下文
     */
    private Context context;
    /**
     * 定时列表
     */
    private List<Timing> timings;

    /**
     * 开关点击事件
     */
    private View.OnClickListener clickListener;
    /**
     * 布局显示器
     */
    private LayoutInflater inflater;

    /**
     * 设备
     */
    private Device device;

    /**
     * A non-null scene switches every row to scene mode, with no action line and a null action
     * tag.
     */
    private Scene scene;

    /**
     * 定时列表适配器构造方法
     *
     * @param context       上下文
     * @param timings       定时列表
     * @param clickListener 点击事件
     * @param device        设备
     */
    public TimingAdapter(Context context, List<Timing> timings,
                         View.OnClickListener clickListener, Device device, Scene scene) {
        this.clickListener = clickListener;
        this.context = context;
        this.timings = timings;
        inflater = LayoutInflater.from(context);
        this.device = device;
        this.scene = scene;
    }

    @Override
    public int getCount() {
        return timings == null ? 0 : timings.size();
    }

    @Override
    public Object getItem(int position) {
        return timings == null ? null : timings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View reuseView = null;
        TimingViewHolder viewHolder = null;
        // A holder is created only for a newly inflated row. A recycled convertView must have been
        // built here, since its plain tag is cast to TimingViewHolder.
        if (convertView == null) {
            viewHolder = new TimingViewHolder();
            reuseView = inflater.inflate(R.layout.device_timing_item, parent, false);
            viewHolder.timeView = (TextView) reuseView.findViewById(R.id.tvTime);
            viewHolder.tipView = (TextView) reuseView.findViewById(R.id.tvAction_tip);
            viewHolder.weekView = (TextView) reuseView.findViewById(R.id.tvWeek);
            viewHolder.switchButton = (SwitchButton) reuseView.findViewById(R.id.onOffButton);
            // The switch listener is attached once, at inflation; recycled rows keep it.
            viewHolder.switchButton.setOnClickListener(clickListener);
            viewHolder.actionView = (ActionView) reuseView.findViewById(R.id.av_bindaction);
            viewHolder.bottomLine = (LineView) reuseView.findViewById(R.id.bottom_line);
            reuseView.setTag(viewHolder);
        } else {
            viewHolder = (TimingViewHolder) convertView.getTag();
            reuseView = convertView;
        }

        // getView is only called for positions below getCount, so a null list is never indexed
        // here.
        Timing timing = timings.get(position);
        String weekStr = WeekUtil.formatWeek(context, timing.getWeek());
        String timeStr = TimeFormatUtil.formatTime(context, timing.getHour(), timing.getMinute());
        // Stays null in scene mode and is stored as the row's action tag in that state.
        Action action = null;
        if (scene != null) {
            viewHolder.actionView.setVisibility(View.GONE);
        } else {
            viewHolder.actionView.setVisibility(View.VISIBLE);
            String actionContent = context.getResources().getString(R.string
                    .device_timing_action_content);
            String timingName = timing.getName();
            String desciption = ActionDescriptionUtil.getTimingActionName(context, timing);
            // The timing's name replaces the generated description unless it is empty or the
            // literal text "(null)".
            if (!TextUtils.isEmpty(timingName) && !timingName.equals("(null)")) {
                desciption = timingName;
            }

            // The resource string is a format pattern whose placeholder receives the description.
            String actionText = String.format(actionContent, desciption);
            action = new Action(timing.getDeviceId(), timing.getCommand(),
                    timing.getValue1(), timing.getValue2(), timing.getValue3(),
                    timing.getValue4(), actionText, timing.getThemeId());
            // The Action copies the timing's uid, name, frequency and pulse fields, and its action
            // type is set to 1.
            action.setUid(timing.getUid());
            action.setName(timing.getName());
            action.setFreq(timing.getFreq());
            action.setPluseNum(timing.getPluseNum());
            action.setPluseData(timing.getPluseData());
            action.setActionType(1);
            viewHolder.tipView.setVisibility(View.GONE);
            viewHolder.actionView.setActionIsPoint(action);
            viewHolder.actionView.setTimingActionTextSize();

        }
        viewHolder.timeView.setText(timeStr);
        viewHolder.weekView.setText(weekStr);


        // Both branches set all three colors because a recycled row may still hold the other
        // state; isPause 1 gets title_color, and any other value gets modify_floor_line.
        if (timing.getIsPause() == 1) {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.title_color));
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.title_color), true);
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.title_color));
        } else {
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.modify_floor_line), true);
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.modify_floor_line));
        }


        // The switch is on exactly when isPause is 1, matching the colors above.
        viewHolder.switchButton.setIsOn(timing.getIsPause() == 1);
        viewHolder.switchButton.setTag(timing);
        // Keyed tags sit alongside the plain tag, so the view holder stays retrievable.
        reuseView.setTag(R.id.tag_timing, timing);
        reuseView.setTag(R.id.tag_action, action);


        int count = getCount();
        // Recomputed on every bind, so a recycled row that was last gets its divider back at
        // another position.
        viewHolder.bottomLine.setVisibility(position == count - 1 ? View.GONE : View
                .VISIBLE);
        return reuseView;
    }

    /**
     * 设置定时
     *
     * @param timings 定时列表
     */
    public void setTimings(List<Timing> timings) {
        // Unlike the countdown adapter, this always replaces the list and notifies, even for
        // identical content.
        this.timings = timings;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * One holder per inflated row, found again through the row's plain tag when the row is
     * recycled.
     */
    class TimingViewHolder {
        /**
         * 时间的显示
         */
        TextView timeView;
        /**
         * 星期的显示
         */
        TextView weekView;

        TextView tipView;

        /**
         * 按钮
         */
        SwitchButton switchButton;
        /**
         * 动作显示
         */
        private ActionView actionView;


        LineView bottomLine;
    }
}
