/*
 * Runs AMap input-tip queries for a keyword and a city and passes the results, converted to
 * HmPositionTip, to a listener. Each search raises a counter, and its callback reports only if the
 * counter still matches. This means stop() or a newer search silences replies to older searches.
 * Tips without coordinates are dropped during conversion.
 */
package com.zenlavex.homemate.user.family.position;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址输入提示：用高德的输入提示查询关键字，结果转成 HmPositionTip
 */
public class PositionSearch {
    /**
     * The code treated as success in the callback; any other code goes to onSearchFailed.
     */
    private static final int CODE_SUCCESS = 1000;
    private final Context context;
    private final SearchResultListener listener;
    /**
     * 每次查询加一，之前查询的结果不再回调
     */
    private int searchId;

    public PositionSearch(Context context, SearchResultListener listener) {
        // The application context is kept so that the searcher does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * @return 是否发出了查询（关键字为空时不查询）
     */
    public boolean search(String keyword, String city) {
        // The counter rises even for an empty keyword, so an empty search also cancels the reply
        // to the search before it. For example, search("ab") takes id 1; then search("") raises
        // the counter to 2 and returns false, and the reply for id 1 is ignored.
        final int id = ++searchId;
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        Inputtips inputtips = new Inputtips(context, new InputtipsQuery(keyword, city));
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int code) {
                // Replies to a superseded search, or arriving after stop(), are dropped here.
                if (id != searchId) {
                    return;
                }
                if (code == CODE_SUCCESS) {
                    listener.onTipsSearched(convert(list));
                } else {
                    listener.onSearchFailed(code);
                }
            }
        });
        inputtips.requestInputtipsAsyn();
        return true;
    }

    public void stop() {
        searchId++;
    }

    /**
     * 只保留有坐标的提示
     */
    private static List<HmPositionTip> convert(List<Tip> list) {
        List<HmPositionTip> tips = new ArrayList<HmPositionTip>();
        if (list != null) {
            for (Tip tip : list) {
                LatLonPoint point = tip.getPoint();
                if (point != null) {
                    tips.add(new HmPositionTip(tip.getPoiID(), tip.getName(), tip.getDistrict(), tip.getAddress(),
                            point.getLatitude(), point.getLongitude()));
                }
            }
        }
        return tips;
    }

    public interface SearchResultListener {
        /**
         * 搜索历史
         */
        void onTipsLoaded(List<HmPositionTip> tips);

        void onTipsSearched(List<HmPositionTip> tips);

        void onSearchFailed(int errorCode);
    }
}
