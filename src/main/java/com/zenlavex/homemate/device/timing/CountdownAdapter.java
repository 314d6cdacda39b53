/*
 * Supplies the rows of a countdown list: each row shows an action line built from the countdown's
 * fields, a time, and an on/off switch. The time is either the remaining time or the full
 * duration, chosen by the pause flag and by whether time is left. The switch listener given to the
 * constructor is attached to every row. Each row also carries its Countdown and the built Action
 * as tags, so click handlers can read them back. setCountdowns replaces the list and refreshes
 * only when the new list differs field by field from the current one.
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
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.AppInfo;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.homemate.view.custom.SwitchButton;

import java.util.List;

/**
 * A list adapter for device countdown list
 *
 * @see R.layout#device_countdown_item
 */

public class CountdownAdapter extends BaseAdapter {
    private static final String TAG = "b";
    private Context context;
    private List<Countdown> countdowns;
    private LayoutInflater inflater;


    /**
     * One listener shared by all rows; it is attached in the view holder's constructor and again
     * in getView.
     */
    private SwitchButton.OnSwitchButtonOnOffListener onOffListener;

    /**
     * The list is kept by reference and may be null, in which case getCount returns 0.
     */
    public CountdownAdapter(Context context, List<Countdown> countdowns, SwitchButton.OnSwitchButtonOnOffListener onOffListener) {
        this.onOffListener = onOffListener;
        this.context = context;
        this.countdowns = countdowns;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 是否有暂停的倒计时
     */
    public boolean hasPausedCountdown() {
        // A null list yields false; otherwise this returns true at the first countdown whose
        // isPause is 1.
        if (countdowns != null) {
            for (Countdown countdown : countdowns) {
                if (countdown.getIsPause() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return countdowns == null ? 0 : countdowns.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must be in range when the list is non-null, or List.get throws.
        return countdowns == null ? null : countdowns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list order or size changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh row and holder are built on every call and no state
        // carries over from a recycled row.
        convertView = inflater.inflate(R.layout.device_countdown_item, parent, false);
        CountdownViewHolder viewHolder = new CountdownViewHolder(convertView);
        Countdown countdown = countdowns.get(position);
        AppLogger.debug().logDebug("countdown:" + countdown);
        // Remaining time comes from the start time and the duration; the string is compared with
        // "00:00:00" below to detect a finished countdown.
        String remainTime = AppInfo.getRemainTime(countdown.getStartTime(), countdown.getTime());
        AppLogger.info().log("remainTime=" + remainTime);
        String actionContent = context.getResources().getString(R.string.device_countdown_action_content);
        String desciption = ActionDescriptionUtil.getCountdownActionName(context, countdown);
        String countdownName = countdown.getName();
        // A non-empty custom name replaces the generated action description.
        if (!TextUtils.isEmpty(countdownName)) {
            desciption = countdownName;
        }
        // The resource string is a format pattern whose placeholder receives the description.
        String actionText = String.format(actionContent, desciption);
        Action action = new Action(countdown.getDeviceId(), countdown.getOrder(), countdown.getValue1(), countdown.getValue2(), countdown.getValue3(), countdown.getValue4(), actionText, countdown.getThemeId());
        action.setName(countdownName);
        action.setFreq(countdown.getFreq());
        action.setPluseNum(countdown.getPluseNum());
        action.setPluseData(countdown.getPluseData());
        action.setActionType(1);
        viewHolder.actionView.setAction(action);
        viewHolder.switchButton.setOnSwitchButtonOnOffListener(onOffListener);
        // The row looks active only when isPause is 1 and the remaining time is not exactly
        // "00:00:00". For example, isPause 1 with "00:00:00" left falls to the else branch: the
        // full duration is shown in grey and the switch is off.
        if (countdown.getIsPause() == 1 && !remainTime.equals("00:00:00")) {
            viewHolder.timeView.setText(remainTime);
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.black), true);
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.switchButton.setIsOn(true);
        } else {
            viewHolder.timeView.setText(AppInfo.formatTime(countdown.getTime()));
            viewHolder.switchButton.setIsOn(false);
            viewHolder.actionView.setActionTextColor(context.getResources().getColor(R.color.gray_normal), true);
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.gray_normal));
        }
        int count = getCount();
        // The switch tag lets the shared listener find which countdown was toggled; the row tags
        // use resource-id keys.
        viewHolder.switchButton.setTag(countdown);
        convertView.setTag(R.id.tag_countdown, countdown);
        convertView.setTag(R.id.tag_action, action);
        // The divider is hidden only on the last row; with 3 items, position 2 has no divider.
        viewHolder.bottomLine.setVisibility(position == count - 1 ? View.GONE : View
                .VISIBLE);
        return convertView;
    }

    public void setCountdowns(List<Countdown> countdowns) {
        // When the lists match, the old list reference is kept and no refresh is sent.
        if (isSameCountdownList(countdowns, this.countdowns)) {
            AppLogger.info().log("CountdownList  same");
            return;
        }
        this.countdowns = countdowns;
        notifyDataSetChanged();
    }

    private boolean isSameCountdownList(List<Countdown> source, List<Countdown> current) {
        // Lists match only when both are non-null, have equal size, and each pair at the same
        // index matches. Two empty lists match; a null on either side never does, so passing null
        // always replaces the list and notifies. The same items in another order count as
        // different.
        if (source != null && current != null && source.size() == current.size()) {
            int count = source.size();
            for (int i = 0; i < count; i++) {
                if (!isSameCountdown(source.get(i), current.get(i))) {
                    return false;
                }

            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Fields outside this comparison, such as theme id, freq and pulse data, are ignored. A
     * NullPointerException from a null id, device id, name, order or uid is caught, and that pair
     * counts as different.
     */
    private boolean isSameCountdown(Countdown countdown1, Countdown countdown2) {
        try {
            if (countdown1 != null && countdown2 != null) {
                return countdown1.getCountdownId().equals(countdown2.getCountdownId())
                        && countdown1.getDeviceId().equals(countdown2.getDeviceId())
                        && countdown1.getIsPause() == countdown2.getIsPause()
                        && countdown1.getName().equals(countdown2.getName())
                        && countdown1.getOrder().equals(countdown2.getOrder())
                        && countdown1.getStartTime() == countdown2.getStartTime()
                        && countdown1.getTime() == countdown2.getTime()
                        && countdown1.getValue1() == countdown2.getValue1()
                        && countdown1.getValue2() == countdown2.getValue2()
                        && countdown1.getValue3() == countdown2.getValue3()
                        && countdown1.getValue4() == countdown2.getValue4()
                        && countdown1.getUid().equals(countdown2.getUid());
            }
        } catch (NullPointerException e) {
        }
        return false;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * The holder is not stored as a view tag; getView builds a new one for each row.
     */
    class CountdownViewHolder {
        SwitchButton switchButton;
        TextView timeView;
        LineView bottomLine;

        ActionView actionView;

        public CountdownViewHolder(View convertView) {
            timeView = (TextView) convertView.findViewById(R.id.tvTime);
            actionView = (ActionView) convertView.findViewById(R.id.actionView);
            bottomLine = (LineView) convertView.findViewById(R.id.bottom_line);
            switchButton = (SwitchButton) convertView.findViewById(R.id.cbIsPaused);
            switchButton.setOnSwitchButtonOnOffListener(onOffListener);
        }
    }

}
