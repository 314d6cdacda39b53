/*
 * Cuts a reverse-geocoded address down to the text after its district name, so the screen shows
 * street-level detail without the province, city and district prefix.
 */
package com.zenlavex.homemate.user.family.position;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 解析地址文本的工具
 */
public class AddressParser {

    public static String getDetailAddress(RegeocodeAddress address) {
        if (address != null) {
            String district = address.getDistrict();
            String formatAddress = address.getFormatAddress();
            return extractDetailAddress(district, formatAddress);
        }
        return null;
    }

    /**
     * For example, district "Nanshan" in "Shenzhen Nanshan Keji Road" is found at index 9 with
     * length 7, so " Keji Road" is returned. A district that is not found returns the full
     * address. A null district or address throws, the exception is logged, and the unchanged full
     * address is returned, which may itself be null.
     */
    public static String extractDetailAddress(String district, String fullAddress) {
        String address = fullAddress;
        try {
            int index = fullAddress.indexOf(district);
            int districtLength = district.length();
            address = index >= 0 ? address.substring(index + districtLength) : address;
            AppLogger.main().info("district:" + district + ",fullAddress:" + fullAddress + ",detailAddress:" + address);
        } catch (Exception e) {
            AppLogger.main().exception(e);
        }
        return address;
    }
}
