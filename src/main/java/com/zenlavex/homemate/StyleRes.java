package com.zenlavex.homemate;

import com.aztech.AztechKyla.R;

/**
 * 自定义控件的属性数组（res/values/attrs_uicommon.xml）。数组中属性的下标即 TypedArray 的下标。
 */
public final class StyleRes {
    private StyleRes() {
    }

    public static final class StyleableAttrs {
        private StyleableAttrs() {
        }

        /**
         * 0 左侧图片，1 左侧文字，2 右侧文字，3 底部分割线，4 角标，5 显示左侧图片，6 显示右侧文字，
         * 7 显示右箭头，8 显示开关，9 显示无箭头的右侧文字
         */
        public static final int[] CustomItemView = R.styleable.CustomItemView;

        /**
         * 0 分割线颜色，1 遮罩颜色，2 菜单背景色，3 菜单高度占屏比例，4 选中图标，5 文字大小，6 未选中图标，
         * 7 选中文字颜色，8 未选中文字颜色
         */
        public static final int[] FilterMenu = R.styleable.FilterMenu;
    }
}
