/*
 * Static helpers configure a caller's PopupWindow and later dismiss it. The three setup variants
 * share one pattern: apply a background only when one is given, make the popup touchable and
 * closable by outside touches, then pick an animation style. They differ in animation choice,
 * focus and clipping. The dismiss helpers close the popup only while it is showing, either at once
 * or through a Handler.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.PopupWindow;

import com.aztech.AztechKyla.R;

public class PopupWindowUtil {

	/**
	 * 用来初始化popupWindow 点击外部popupWindow消失
	 * 
	 * @param popupWindow
	 *            需要初始化的popupWindow
	 * @param drawable
	 *            背景
	 */
	public static void setupPopup(PopupWindow popupWindow, Drawable drawable) {
		// A null drawable leaves whatever background the popup already has.
		if (drawable != null) {
			popupWindow.setBackgroundDrawable(drawable);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popup_anim);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * @param popupWindow
	 * @param drawable
	 * @param animation
	 *            动画 0:TOP 1:CENTER 2:BOTTOM
	 */
	public static void setupPopupWithAnimation(PopupWindow popupWindow, Drawable drawable, int animation) {
		if (drawable != null) {
			popupWindow.setBackgroundDrawable(drawable);
		}
		popupWindow.setOutsideTouchable(true);
		// 0, 1 and 2 pick the top, scale and bottom styles; any other value, e.g. -1 or 3, uses
		// the platform default Animation style.
		if (animation == 0) {
			popupWindow.setAnimationStyle(R.style.top_to_bottom_anim);
		} else if (animation == 1) {
			popupWindow.setAnimationStyle(R.style.popup_scale_anim);
		} else if (animation == 2) {
			popupWindow.setAnimationStyle(R.style.bottom_to_top_anim);
		} else {
			popupWindow.setAnimationStyle(android.R.style.Animation);
		}
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Only this variant disables clipping, so the popup may be placed partly beyond the screen
		// bounds.
		popupWindow.setClippingEnabled(false);
	}

	/**
	 * @param popupWindow
	 * @param drawable
	 * @param animation
	 *            动画 0:TOP 1:CENTER 2:BOTTOM
	 * @param focus 是否拦截事件
	 */
	public static void setupPopupFull(PopupWindow popupWindow, Drawable drawable, int animation, boolean focus) {
		if (drawable != null) {
			popupWindow.setBackgroundDrawable(drawable);
		}
		popupWindow.setOutsideTouchable(true);
		if (animation == 0) {
			popupWindow.setAnimationStyle(R.style.top_to_bottom_anim);
		} else if (animation == 1) {
			popupWindow.setAnimationStyle(R.style.popup_scale_anim);
		} else if (animation == 2) {
			popupWindow.setAnimationStyle(R.style.bottom_to_top_anim);
		} else {
			popupWindow.setAnimationStyle(android.R.style.Animation);
		}
		popupWindow.setTouchable(true);
		// Unlike the other setters, focus comes from the caller, so false keeps the popup from
		// taking focus.
		popupWindow.setFocusable(focus);
	}

	public static void setupToastPopup(PopupWindow popupWindow, Context context) {
		// No animation style is set here, so the popup keeps whatever style it already had.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_toast_not_operate));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
	}

	public static void dismissPopup(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public static void dismissPopupOnHandler(Handler handler, final PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing() && handler != null) {
			// The null and showing checks run when posting; run() itself dismisses without
			// checking again.
			handler.post(new Runnable() {
				@Override
				public void run() {
					popupWindow.dismiss();
				}
			});
		}
	}

}
