package com.melsalix.swing.htmleditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

// 定义样式板块
final class ListStylePanel extends JPanel
{
	// 定义边框
	private static Border bevelBorder = BorderFactory
			.createBevelBorder(BevelBorder.LOWERED);
	// 表框
	private static Border selectedBorder = BorderFactory.createLineBorder(
			Color.blue, 2);
	// 定义预设的样式
	private static ListStylePanel[] styles = {
			new ListStylePanel("ul", "", "list-plain-bullets.png"),
			new ListStylePanel("ul", "circle", "list-circle-bullets.png"),
			new ListStylePanel("ul", "square", "list-square-bullets.png"),
			new ListStylePanel("ol", "", "list-numbered.png"),
			new ListStylePanel("ol", "I", "list-roman.png"),
			new ListStylePanel("ol", "i", "list-roman-small.png"),
			new ListStylePanel("ol", "A", "list-letters.png"),
			new ListStylePanel("ol", "a", "list-letters-small.png"), };
	// 列表标签
	private String listTag;
	// 列表风格
	private String listStyle;
	// 图标标签
	private JLabel iconLabel;
	// 是否被选中
	private boolean selected = false;

	// 默认构造函数
	private ListStylePanel() {
		this(null, null, null);
	}

	// 构造函数
	private ListStylePanel(String listTag, String listStyle, String iconName) {
		this.listTag = listTag;
		this.listStyle = listStyle;
		// The icon is looked up under res/, relative to this class's package.
		this.iconLabel = new JLabel(new ImageIcon(getClass().getResource(
				"res/" + iconName)));
		try {
			this.buildUi();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// 创建UI界面
	private final void buildUi() throws Exception {
		this.setLayout(new BorderLayout());
		this.setBorder(bevelBorder);
		this.add(this.iconLabel, BorderLayout.CENTER);
		addMouseListener(new MouseAdapter() {
			public final void mouseClicked(MouseEvent e) {
				setSelected(true);
			}
		});
	}

	// 获得数组
	public static final ListStylePanel[] getStyles() {
		// Returns the shared array itself, so the same tile objects and their selection persist
		// between uses.
		return styles;
	}

	// 选中状态
	public final boolean isSelected() {
		return selected;
	}

	// 设置选中状态
	public final void setSelected(boolean b) {
		this.selected = b;
		if (b) {
			// The other tiles are cleared with false, which does not recurse, so this loop runs
			// only once.
			for (int i = 0; i < styles.length; i++)
				if (styles[i] != this)
					styles[i].setSelected(false);
		}
		if (b)
			this.setBorder(selectedBorder);
		else
			this.setBorder(bevelBorder);
	}

	// 获得列表标签
	public final String getListTag() {
		return listTag;
	}

	// 获得列表风格
	public final String getListStyle() {
		return listStyle;
	}

}
