/*
 * Shows a month as a grid of day toggle buttons under a navigation bar, and lets the user pick a
 * date held in one shared Calendar. Navigation and today buttons change that calendar in
 * actionPerformed and then rebuild the grid with buildDayGrid. Day buttons report through
 * onDaySelected, which only sets the day and refreshes the label. The panel works inline or
 * through showDialog, which blocks on a modal dialog until ok or cancel stores a result and
 * disposes it.
 */
package com.melsalix.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * <code>CalendarPanel</code>是一个日历面板控件，用户可以从中
 * 选择一个日期。
 *
 */
public final class CalendarPanel extends JComponent
implements ActionListener, DaySelectListener {
	/**
	 * The caller's Calendar is stored and changed in place, until the today button replaces it
	 * with a fresh instance.
	 */
	private Calendar calendar;
	private JLabel dateLabel;
	private JPanel dayPanel;
	private JButton prevYearButton;
	private JButton prevMonthButton;
	private JButton nextYearButton;
	private JButton nextMonthButton;
	private JButton todayButton;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Outcome that showDialog reads after the modal dialog closes: 0, 2 or 4.
	 */
	private int result;
	private JDialog dialog;

	/**
	 * 创建一个日历面板。默认选中当前日期。
	 */
	public CalendarPanel() {
		this(Calendar.getInstance());
	}

	/**
	 * 创建一个特定的日历面板。
	 *
	 * @param date 初期显示的日期。
	 */
	public CalendarPanel(Calendar date) {
		this.calendar = date;
		// Lenient mode lets set and roll accept out-of-range fields and normalise them instead of
		// throwing.
		this.calendar.setLenient(true);
		initComponents();
		validate();
	}

	/**
	 * 创建其他附加控件。
	 */
	private final void initComponents() {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel navigation = new JPanel(layout);
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(2, 0, 2, 0);
		// All navigation parts share one constraints object that is changed between setConstraints
		// calls, which store a copy; only the label gets weight and fill, so it takes the spare
		// width.
		prevYearButton = (JButton) navigation.add(new JButton("<<"));
		prevYearButton.setFocusPainted(false);
		prevYearButton.addActionListener(this);
		prevYearButton.setToolTipText("上一年");
		layout.setConstraints(prevYearButton, c);
		prevMonthButton = (JButton) navigation.add(new JButton("<"));
		prevMonthButton.setFocusPainted(false);
		prevMonthButton.addActionListener(this);
		prevMonthButton.setToolTipText("上一个月");
		c.gridx += 1;
		layout.setConstraints(prevMonthButton, c);
		dateLabel = (JLabel) navigation.add(new JLabel("", SwingConstants.CENTER));
		dateLabel.setForeground(new Color(0, 0, 128));
		dateLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		c.gridx += 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		layout.setConstraints(dateLabel, c);
		nextMonthButton = (JButton) navigation.add(new JButton(">"));
		nextMonthButton.setFocusPainted(false);
		nextMonthButton.addActionListener(this);
		nextMonthButton.setToolTipText("下一个月");
		c.gridx += 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(nextMonthButton, c);
		nextYearButton = (JButton) navigation.add(new JButton(">>"));
		nextYearButton.setFocusPainted(false);
		nextYearButton.addActionListener(this);
		nextYearButton.setToolTipText("下一年");
		c.gridx += 1;
		layout.setConstraints(nextYearButton, c);
		// Must run after dateLabel exists, since buildDayGrid ends by updating it.
		buildDayGrid(calendar);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		todayButton = new JButton();
		todayButton.setForeground(new Color(128, 0, 0));
		JPanel todayPanel = new JPanel(new FlowLayout());
		bottomPanel.add(todayPanel, BorderLayout.CENTER);
		todayPanel.add(todayButton);
		Date today = new Date();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		todayButton.setText("今天：" + dateFormat.format(today));
		todayButton.addActionListener(this);
		JPanel tailPanel = new JPanel(new FlowLayout());
		bottomPanel.add(tailPanel, BorderLayout.EAST);
		okButton = (JButton) tailPanel.add(new JButton(" 选定 "));
		okButton.addActionListener(this);
		cancelButton = (JButton) tailPanel.add(new JButton(" 取消 "));
		cancelButton.addActionListener(this);

		setLayout(new BorderLayout());
		add(BorderLayout.NORTH, navigation);
		add(BorderLayout.CENTER, dayPanel);
		add(BorderLayout.SOUTH, bottomPanel);
	}

	/**
	 * 组织日期按钮网格。实现将日期变化反映到界面上。
	 *
	 * @param date 网格上的日期。
	 */
	private final void buildDayGrid(Calendar date) {
		// Called again on every navigation, so the previous grid is removed before the new one
		// takes the centre.
		if (dayPanel != null) {
			remove(dayPanel);
		}
		// Reading fields makes the calendar recompute them after earlier set or roll calls.
		calendar.get(Calendar.DATE);
		calendar.get(Calendar.MONTH);
		calendar.get(Calendar.YEAR);

		dayPanel = new JPanel(new GridLayout(7, 7));
		// The header works on a copy so the shown date is not moved; it starts at the locale's
		// first weekday and rolls through seven days, adding one label each.
		Calendar weekDay = (Calendar) calendar.clone();
		weekDay.set(Calendar.DAY_OF_WEEK, weekDay.getFirstDayOfWeek());

		int totalDay = 0;
		for (int i = 0; i < 7; i++) {
			int dayOfWeek = weekDay.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == Calendar.MONDAY) {
				dayPanel.add(new JLabel("星期一", SwingConstants.CENTER));
			}
			if (dayOfWeek == Calendar.TUESDAY) {
				dayPanel.add(new JLabel("星期二", SwingConstants.CENTER));
			}
			if (dayOfWeek == Calendar.WEDNESDAY) {
				dayPanel.add(new JLabel("星期三", SwingConstants.CENTER));
			}
			if (dayOfWeek == Calendar.THURSDAY) {
				dayPanel.add(new JLabel("星期四", SwingConstants.CENTER));
			}
			if (dayOfWeek == Calendar.FRIDAY) {
				dayPanel.add(new JLabel("星期五", SwingConstants.CENTER));
			}
			if (dayOfWeek == Calendar.SATURDAY) {
				dayPanel.add(new JLabel("星期六", SwingConstants.CENTER));
			}
			if (dayOfWeek == Calendar.SUNDAY) {
				dayPanel.add(new JLabel("星期日", SwingConstants.CENTER));
			}
			weekDay.roll(Calendar.DAY_OF_WEEK, true);
			totalDay++;
		}

		Calendar cal = (Calendar) calendar.clone();

		cal.set(Calendar.DATE, 1);
		int firstDay = cal.get(Calendar.DAY_OF_WEEK);
		// The blanks run from the header's first weekday, so with Sunday first a month starting on
		// Wednesday gets three empty cells, and with Monday first two.
		for (int i = 0; i < (firstDay - cal.getFirstDayOfWeek() + 7) % 7; i++) {
			dayPanel.add(new JLabel(""));
			totalDay++;
		}

		cal.set(Calendar.DATE, 1);
		ButtonGroup group = new ButtonGroup();
		// cal starts at day 1 and is rolled one day per button through the month's actual length;
		// the button for the calendar's day starts selected, and the ButtonGroup keeps at most one
		// selected.
		for (int i = 0; i < cal.getActualMaximum(Calendar.DATE); i++) {
			DayButton dayButton = new DayButton(cal.get(Calendar.DATE));
			if (cal.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
				dayButton.setSelected(true);
			}
			dayButton.addDayListener(this);
			group.add(dayButton);
			dayPanel.add(dayButton);
			cal.roll(Calendar.DATE, true);
			totalDay++;
		}

		// Pads to 49 cells: 7 headers plus at most 6 blanks and 31 days is 44, so the 7 by 7
		// GridLayout is always filled.
		for (int i = totalDay; i < 7 * 7; i++) {
			dayPanel.add(new JLabel(""));
		}
		add(BorderLayout.CENTER, dayPanel);
		updateDateLabel();
		validate();

		// When shown in a dialog, pack resizes it to fit the rebuilt grid.
		if (dialog != null) {
			dialog.pack();
		}
	}

	/**
	 * 设置日期显示标签。
	 */
	private final void updateDateLabel() {
		Date date = calendar.getTime();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		dateLabel.setText(format.format(date));
	}

	/**
	 * 获取当前的日历设置。
	 *
	 * @return 日历。
	 */
	public final Calendar getCalendar() {
		// Returns the live instance, not a copy.
		return calendar;
	}

	/**
	 * 显示包含日历的模态对话框。
	 *
	 * @param parent 父窗口。
	 * @param title 对话框标题。
	 *
	 * @return
	 * <code>2</code> 如果点击了选定按钮；<br>
	 * <code>4</code> 如果点击了取消按钮；<br>
	 * <code>0</code> 如果对话框以其他方式关闭。
	 */
	public final int showDialog(Component parent, String title) {
		// 0：对话框未经按钮关闭。
		result = 0;
		Frame frame;
		if (parent instanceof Frame) {
			frame = (Frame) parent;
		} else {
			// getAncestorOfClass yields null when parent has no Frame ancestor, so the dialog may
			// have no owner frame.
			frame = (Frame) SwingUtilities.getAncestorOfClass(
					Frame.class, parent);
		}
		dialog = new JDialog(frame, title, true);
		final Container panel = dialog.getContentPane();
		panel.add(BorderLayout.CENTER, this);
		dialog.setResizable(false);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// The modal show call blocks until ok or cancel disposes the dialog, so result read next
		// holds their code, or 0 if the window was closed another way.
		dialog.show();
		return result;
	}

	/**
	 * 当用户点击面板上的按钮时，调用此方法更新日历显示。
	 * 例如，用户到了下一月，那么需要获取该月的所有信息。
	 *
	 * @param evt 动作事件。
	 */
	public final void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == todayButton) {
			// Replaces the calendar object instead of changing it, so a Calendar passed to the
			// constructor stops following the panel; the button text is refreshed because the day
			// may have changed since construction.
			calendar = Calendar.getInstance();
			Date today = new Date();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			todayButton.setText("今天：" + dateFormat.format(today));
			buildDayGrid(calendar);
		}
		if (evt.getSource() == okButton) {
			result = 2;
			if (dialog != null) {
				dialog.dispose();
			}
		}
		if (evt.getSource() == cancelButton) {
			result = 4;
			if (dialog != null) {
				dialog.dispose();
			}
		}
		if (evt.getSource() == prevYearButton) {
			calendar.roll(Calendar.YEAR, -1);
			buildDayGrid(calendar);
		}
		if (evt.getSource() == prevMonthButton) {
			// Rolling the month leaves the year alone, so wrapping from January needs a separate
			// year step: January 2024 becomes December 2024, then December 2023.
			calendar.roll(Calendar.MONTH, -1);
			if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
				calendar.roll(Calendar.YEAR, -1);
			}
			buildDayGrid(calendar);
		}
		if (evt.getSource() == nextMonthButton) {
			calendar.roll(Calendar.MONTH, 1);
			// Mirror case: December 2023 rolls to January 2023 and is then moved to January 2024.
			if (calendar.get(Calendar.MONTH) == Calendar.JANUARY ) {
				calendar.roll(Calendar.YEAR, 1);
			}
			buildDayGrid(calendar);
		}
		if (evt.getSource() == nextYearButton) {
			calendar.roll(Calendar.YEAR, 1);
			buildDayGrid(calendar);
		}
	}

	/**
	 * 当用户在面板上点击一个日期时，调用此方法进行响应。即设置特定的日期，
	 * 然后更新界面上的显示。
	 *
	 * @param day 用户所选日期。
	 */
	public final void onDaySelected(int day) {
		// Only the day and label change; the grid is not rebuilt, as the toggle group already
		// shows the new selection.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		updateDateLabel();
	}
}
