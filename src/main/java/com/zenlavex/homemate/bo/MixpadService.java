/*
 * Describes the MixPad services and banners the server offers, using nested Serializable types. A
 * top-level holder keeps two lists: Service entries carry a type and data-center ids, and Banner
 * entries carry filters, a touch url and images. Each image comes in a phone and a pad variant,
 * and each variant has Simplified and Traditional Chinese urls. Every class exposes only getters,
 * so none of its methods can change a value.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

/**
 * MixPad可用的服务与广告位（服务器返回的json）
 */
public class MixpadService implements Serializable {
    private List<Service> services;
    private List<Banner> banners;

    public List<Service> getServices() {
        return services;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /**
     * type 1 音乐，2 语音通话；idc 为可用的数据中心
     */
    public static class Service implements Serializable {
        private int type;
        private int[] idc;

        public int getType() {
            return type;
        }

        /**
         * Returns the stored array itself, so a change a caller makes to the array also changes
         * this object.
         */
        public int[] getIdc() {
            return idc;
        }
    }

    /**
     * idc、language 为空表示不限
     */
    public static class Banner implements Serializable {
        private int[] idc;
        private String[] language;
        private ImageUrlPhone imageUrlPhone;
        private ImageUrlPad imageUrlPad;
        private String touchUrl;

        /**
         * An empty array here matches every data center, so a filter must not read it as matching
         * none.
         */
        public int[] getIdc() {
            return idc;
        }

        public String[] getLanguage() {
            return language;
        }

        public ImageUrlPhone getImageUrlPhone() {
            return imageUrlPhone;
        }

        public ImageUrlPad getImageUrlPad() {
            return imageUrlPad;
        }

        public String getTouchUrl() {
            return touchUrl;
        }
    }

    public static class ImageUrlPhone implements Serializable {
        private String imageUrlPhoneZh;
        private String imageUrlPhoneZhTW;

        public String getImageUrlPhoneZh() {
            return imageUrlPhoneZh;
        }

        public String getImageUrlPhoneZhTW() {
            return imageUrlPhoneZhTW;
        }
    }

    public static class ImageUrlPad implements Serializable {
        private String imageUrlPadZh;
        private String imageUrlPadZhTW;

        public String getImageUrlPadZh() {
            return imageUrlPadZh;
        }

        public String getImageUrlPadZhTW() {
            return imageUrlPadZhTW;
        }
    }
}
