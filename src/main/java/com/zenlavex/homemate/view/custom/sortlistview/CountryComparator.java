/*
 * Sorts CountryInfo entries A–Z by the first character of the initial, upper-cased. Missing
 * initials and any that start with something other than a Latin letter group as '#' after Z. Equal
 * initials fall back to a case-insensitive name order, with a null name counted as empty.
 */
package com.zenlavex.homemate.view.custom.sortlistview;

import com.kookong.app.data.CountryInfo;

import java.util.Comparator;

/**
 * 国家按首字母排序：字母开头的在前（A-Z），其他（"#"）在后；首字母相同按名称
 */
public class CountryComparator implements Comparator<CountryInfo> {
    @Override
    public int compare(CountryInfo a, CountryInfo b) {
        char ia = initial(a), ib = initial(b);
        // Example: initials "b" and "3" become 'B' and '#', so -1 is returned and the "b" entry
        // sorts first.
        if (ia != ib) {
            if (ia == '#') return 1;
            if (ib == '#') return -1;
            return ia - ib;
        }
        String na = a.getCountryName() == null ? "" : a.getCountryName();
        String nb = b.getCountryName() == null ? "" : b.getCountryName();
        return na.compareToIgnoreCase(nb);
    }

    private static char initial(CountryInfo info) {
        String initial = info.getInitial();
        if (initial == null || initial.isEmpty()) {
            return '#';
        }
        char c = Character.toUpperCase(initial.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }
}
