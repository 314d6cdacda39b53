// Stand-in for the Kookong IR code library: a country the code library serves.
package com.kookong.app.data;

import java.io.Serializable;

public class CountryInfo implements Serializable {
    private String countryCode;
    private String countryName;
    private String initial;

    public CountryInfo(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
