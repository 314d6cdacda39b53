/*
 * Country picker rows built on SelectAdapter. Each row shows the country name and a tick when its
 * code matches the selected code. It also shows a letter header when its initial differs from the
 * previous row's initial. Tapping a row passes that CountryInfo to the callback through select.
 * getPositionForSection finds the first row for a letter, to jump the list. Headers appear once
 * per letter only when the list is ordered by initial.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.kookong.app.data.CountryInfo;

import java.util.List;

/**
 * 国家列表：按首字母分组（每组第一项显示字母），勾选当前选中的国家
 */
public class CountryAdapter extends SelectAdapter<CountryInfo> {
    private final Context context;
    private String selectedCountryCode;

    public CountryAdapter(Context context, List<CountryInfo> countries, String selectedCountryCode, LightControlCallback callback) {
        super(countries, callback);
        this.context = context;
        this.selectedCountryCode = selectedCountryCode;
    }

    public void setSelectedCountry(String countryCode) {
        selectedCountryCode = countryCode;
        notifyDataSetChanged();
    }

    /**
     * 首字母为 section（不区分大小写）的第一项的位置，没有时为 -1
     */
    public int getPositionForSection(char section) {
        // Linear scan that returns the first match. For example, section 'b' matches the first
        // item whose initial starts with 'B' or 'b'. Items with a null or empty initial are
        // skipped.
        for (int i = 0; i < items.size(); i++) {
            String initial = items.get(i).getInitial();
            if (initial != null && initial.length() > 0 && Character.toUpperCase(initial.charAt(0)) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is reset on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country, parent, false);
        }
        CountryInfo info = items.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        // A null initial becomes "", which never shows a header.
        String initial = info.getInitial() == null ? "" : info.getInitial().toUpperCase();
        // Compares only with the previous row. For initials A, A, B, rows 0 and 2 get headers. A
        // null previous initial becomes the string "null" here rather than throwing.
        boolean first = position == 0 || !initial.equalsIgnoreCase(String.valueOf(items.get(position - 1).getInitial()));
        letter.setVisibility(first && initial.length() > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so a recycled row never keeps an old letter.
        letter.setText(initial);
        ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(info.getCountryName());
        ((ImageView) convertView.findViewById(R.id.iv_choice)).setVisibility(
                info.getCountryCode().equalsIgnoreCase(String.valueOf(selectedCountryCode)) ? View.VISIBLE : View.INVISIBLE);
        // A new listener is attached on every bind so a recycled row selects its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        return convertView;
    }
}
