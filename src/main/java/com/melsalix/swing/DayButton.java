/*
 * Provides a toggle button labelled with its day number that, when clicked, passes that number to
 * each registered DaySelectListener in registration order.
 */
package com.melsalix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JToggleButton;

/**
 * <code>DayButton</code>是日期按钮对象。
 *
 */
final class DayButton extends JToggleButton {
	private Vector listeners;
	private int day;

	/**
	 * 创建日期按钮。
	 *
	 * @param day 日期。
	 */
	public DayButton(int day) {
		super(new Integer(day).toString());
		setFocusPainted(false);
		this.day = day;

		// 当该日期被选中时，执行回调函数，即通知所有
		// 面板上注册的监听者，该日期已被修改。
		addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				if (listeners != null) {
					for (int i = 0; i < listeners.size(); i++) {
						((DaySelectListener)
								listeners.elementAt(i)).onDaySelected(DayButton.this.day);
					}
				}
			}
		});
	}

	/**
	 * 给某个日期按钮添加监听者。实际上，该监听者就是日期面板。
	 *
	 * @param listener 日期监听者。
	 */
	public final void addDayListener(DaySelectListener listener) {
		if (listeners == null) {
			// The list is created on first registration, so a button with no listeners ignores
			// clicks.
			listeners = new Vector(1, 1);
		}
		listeners.addElement(listener);
	}
}
