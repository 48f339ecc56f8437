package com.melsalix.swing;

/**
 * <code>DaySelectListener</code>接口是日历中监听某个日期
 * 是否被选中的监听者。
 *
 */
public interface DaySelectListener {
	/**
	 * 当用户在日历中选中一个日期后，应用程序调用此方法以响应该事件。
	 *
	 * @param day 被选中的那个日期。
	 */
	void onDaySelected(int day);
}
