/*
 * Provides a cut, copy, paste and select-all context menu for text components. getPopupListener
 * returns a mouse listener that calls show on a popup trigger. show records the invoking component
 * as the target and enables each item from its editability, selection and the system clipboard;
 * the item actions then act on that recorded target.
 */
package com.melsalix.swing;

import com.melsalix.util.LocalizedStrings;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * 文本弹出式菜单。
 *
 */
public class TextPopupMenu extends JPopupMenu {
	/**
	 * Shared by all instances; the static block below points it at this class's resources before
	 * any constructor runs the translate calls in the field initialisers.
	 */
	private static LocalizedStrings strings =
			LocalizedStrings.getInstance();
	private JMenuItem cutItem =
			new JMenuItem(strings.translate("Cut"));
	private JMenuItem copyItem =
			new JMenuItem(strings.translate("Copy"));
	private JMenuItem pasteItem =
			new JMenuItem(strings.translate("Paste"));
	private JMenuItem selectAllItem =
			new JMenuItem(strings.translate("Select All"));
	/**
	 * Set by show from the invoker; the item actions use whichever component was recorded last.
	 */
	private JTextComponent target;
	private Clipboard clipboard;

	static {
		strings.setResourceClass(TextPopupMenu.class);
	}

	/**
	 * 创建文本弹出式菜单。
	 */
	public TextPopupMenu() {
		clipboard = getToolkit().getSystemClipboard();
		// Icons are loaded from image resources stored beside this class.
		cutItem.setIcon(new ImageIcon(TextPopupMenu.class.getResource("cut.png")));
		copyItem.setIcon(new ImageIcon(TextPopupMenu.class.getResource("copy.png")));
		pasteItem.setIcon(new ImageIcon(TextPopupMenu.class.getResource("paste.png")));
		selectAllItem.setIcon(new ImageIcon(TextPopupMenu.class.getResource("blank.png")));
		add(cutItem);
		add(copyItem);
		add(pasteItem);
		addSeparator();
		add(selectAllItem);
		cutItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				target.cut();
			}
		});
		copyItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				target.copy();
			}
		});
		pasteItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				target.paste();
			}
		});
		selectAllItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				target.selectAll();
			}
		});
	}

	/**
	 * 如果指定的界面控件是文本，则弹出该菜单。
	 *
	 * @param invoker 界面控件实例。
	 * @param x x轴坐标。
	 * @param y y轴坐标。
	 */
	public final void show(Component invoker, int x, int y) {
		if (invoker instanceof JTextComponent) {
			target = (JTextComponent) invoker;
			// 如果文本可以修改并且被选中，则启用剪切项。
			if (target.isEditable()
					&& target.getSelectedText() != null) {
				cutItem.setEnabled(true);
			} else {
				cutItem.setEnabled(false);
			}

			// 如果文本被选中，则启用复制项。
			if (target.getSelectedText() != null) {
				copyItem.setEnabled(true);
			} else {
				copyItem.setEnabled(false);
			}

			// 如果剪贴板包含文本，则启用粘贴项。
			Transferable clipData = clipboard.getContents(target);
			boolean clipHasText = clipData != null
					&& clipData.isDataFlavorSupported(DataFlavor.stringFlavor);
			if (target.isEditable() && clipHasText) {
				pasteItem.setEnabled(true);
			} else {
				pasteItem.setEnabled(false);
			}

			// 如果文本没有全选，则启用全选项。
			if (target.getText().length() > 0
					&& target.getText().length()
					!= target.getSelectionEnd() - target.getSelectionStart()) {
				selectAllItem.setEnabled(true);
			} else {
				selectAllItem.setEnabled(false);
			}
		} else {
			// A non-text invoker disables every item, so no action can run while the menu is shown
			// for it.
			cutItem.setEnabled(false);
			copyItem.setEnabled(false);
			pasteItem.setEnabled(false);
			selectAllItem.setEnabled(false);
		}
		// 更新菜单的外观和风格。
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}

	/**
	 * 返回文本弹出监听者。当用户按下鼠标时，弹出文本菜单。
	 *
	 * @return 监听者。
	 */
	public final MouseListener getPopupListener() {
		return new MouseAdapter() {
			// Both press and release are checked because platforms differ in which of them is the
			// popup trigger.
			public final void mousePressed(MouseEvent e) {
				showPopupIfTriggered(e);
			}
			public final void mouseReleased(MouseEvent e) {
				showPopupIfTriggered(e);
			}
			private final void showPopupIfTriggered(MouseEvent e) {
				if (e.isPopupTrigger()) {
					show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
	}
}
