/*
 * Decides whether a view is really on screen for display tracking. getViewState runs its checks in
 * a fixed order: screen on, shown in the hierarchy, larger than 15 px on each side, then at least
 * half its area visible. It returns the code of the first check that fails. isVisible compares the
 * clipped global rectangle with the view's full size.
 */
package com.brivonex.newsandgame.tools;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

public class VisibilityChecker {

	/**
	 * 当前view已经显示了，调用前先用View.isShown()判断
	 *
	 * @param minShowPercent 最小百分比
	 */
	public static boolean isVisible(final View adView, int minShowPercent) {
		if (adView == null) {
			return false;
		}
		if (adView.getVisibility() != View.VISIBLE
				|| adView.getParent() == null) {
			return false;
		}
		Rect scrollBounds = new Rect();
		if (!adView.getGlobalVisibleRect(scrollBounds)) {
			return false;
		}
		// Both areas are computed as long so large views cannot overflow int. For a 200x100 view
		// with 200x60 visible at 50%, 12000*100 = 1,200,000 is at least 20000*50 = 1,000,000, so
		// it passes.
		long adShowArea = scrollBounds.height() * (long) scrollBounds.width();
		long adTotalArea = adView.getHeight() * (long) adView.getWidth();
		// A view that has not been laid out has zero area, which would otherwise satisfy any
		// percentage.
		if (adTotalArea <= 0) {
			return false;
		}
		return adShowArea * 100 >= adTotalArea * minShowPercent;
	}

	/**
	 * 检查到的广告显示状态
	 */
	public static final int SHOW_STATE_SHOW = 0;//已经显示

	public static final int SHOW_STATE_NOT_VISIBLE = 1;//view已经隐藏

	public static final int SHOW_STATE_LOWER_THAN_MIN_SHOWPERCENT = 3;//view 被覆盖，显示面积比例低于最低要求

	public static final int SHOW_STATE_SCREEN_OFF = 4;//手机没在使用

	public static final int SHOW_STATE_NOT_ENOUGH_BIG = 6;//view很小

	public static boolean isScreenOn(Context context) throws Exception {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The method is looked up by reflection, so any lookup or invocation failure is thrown to
		// the caller.
		return (boolean) powerManager.getClass().getMethod("isScreenOn").invoke(powerManager);
	}


	protected static boolean isAdViewShown(View adView) {
		if (adView != null && adView.isShown()) {
			return true;
		}
		return false;
	}

	protected static boolean isBigEnough(View adView) {
		if (adView.getWidth() > 15 && adView.getHeight() > 15) {
			return true;
		}
		return false;
	}

	public static int getViewState(View castView) throws Exception {
		if (!isScreenOn(castView.getContext())) {
			return SHOW_STATE_SCREEN_OFF;
		}

		if (!isAdViewShown(castView)) {
			return SHOW_STATE_NOT_VISIBLE;
		}

		if (!isBigEnough(castView)) {
			return SHOW_STATE_NOT_ENOUGH_BIG;
		}

		if (!isVisible(castView, 50)) {
			return SHOW_STATE_LOWER_THAN_MIN_SHOWPERCENT;
		}

		return SHOW_STATE_SHOW;
	}

}
