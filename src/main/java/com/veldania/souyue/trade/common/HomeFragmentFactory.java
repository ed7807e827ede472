/*
 * Reads the home id from a string resource once at class load and compares it with the enum codes
 * to tell which home is active; a left-menu click is forwarded to the registered listener when the
 * id matches either code.
 */
package com.veldania.souyue.trade.common;

import com.veldania.liuqingbo.R;
import com.veldania.souyue.MainApplication;

/**
 * 根据 HOME_ID 判断主页类型，点击左边栏条目时通过 LeftMenuChangeListener 交给主页面处理
 */
public class HomeFragmentFactory {
	/**
	 * Parsed when the class first loads; a resource string that is not an integer makes that load
	 * fail.
	 */
	public static final int HOMEID = Integer.valueOf(MainApplication
			.getInstance().getResources().getString(R.string.HOME_ID));

	public static final String logTag = "homefragment";

	public enum HOME_MENU {
		jade(101), tea(102), ;
		private int homeid = -1;

		private HOME_MENU(int homeid) {
			this.homeid = homeid;
		}

		public int getValue() {
			return homeid;
		}

	}

	public static boolean isJadeHome() {
		return HOMEID == HOME_MENU.jade.getValue();
	}

	public static boolean isTeaHome() {
		return HOMEID == HOME_MENU.tea.getValue();
	}

	public LeftMenuChangeListener leftMenuChangeListener;

	public void setLeftMenuChangeListener(
			LeftMenuChangeListener leftMenuChangeListener) {
		this.leftMenuChangeListener = leftMenuChangeListener;
	}

	public interface LeftMenuChangeListener {
		void onLeftMenuClick(String leftMenuTitle);
	}

	public void onLeftMenuClick(String leftMenuTitle) {
		if (isJadeHome()) {
			leftMenuChangeListener.onLeftMenuClick(leftMenuTitle);
		}

		if (isTeaHome()) {
			leftMenuChangeListener.onLeftMenuClick(leftMenuTitle);
		}
	}

}
