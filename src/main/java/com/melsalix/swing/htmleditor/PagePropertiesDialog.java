/*
 * Modal dialog for picking a page background image from a grid of theme thumbnails. The caller
 * passes the current attributes to loadAttributes, which keeps only the image's file name. show
 * then marks the thumbnail with that name, or the first one, and blocks. OK stores the file name
 * of the first selected thumbnail and sets accepted, after which buildAttributes turns the name
 * back into a jar URL under the BACKGROUND attribute.
 */
package com.melsalix.swing.htmleditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import com.melsalix.util.LocalizedStrings;

// 定义页面属性一个对话框
final class PagePropertiesDialog extends JDialog
{
	// 获取本地语言信息
	private static LocalizedStrings messages = LocalizedStrings.getInstance();

	// 点击确定后置为true
	public boolean accepted = false;
	// 背景图片选项
	private ThemeThumbnail[] backgroundChoices = ThemeThumbnail.getPages();
	/**
	 * Holds only a file name, not a path. loadAttributes, show, confirmSelection and
	 * buildAttributes all pass the choice through this field.
	 */
	String selectedImage = "";

	private JButton okButton;
	private JButton cancelButton;
	private JPanel backgroundPanel = new JPanel();
	private JPanel choicesPanel = new JPanel();
	private JPanel southPanel;
	private JScrollPane scrollPane = new JScrollPane();
	private BorderLayout borderLayout = new BorderLayout();

	// 构造函数
	public PagePropertiesDialog(Frame frame) {
		super(frame, messages.getString("Page Properties"), true);
		try {
			this.buildUi();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// 创建页面属性对话框
	private final void buildUi() throws Exception {
		okButton = new JButton();
		southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		cancelButton = new JButton();
		backgroundPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), messages.getString("Background")));
		backgroundPanel.setLayout(borderLayout);
		int rows;
		// Rounds up to whole rows of three. For example, 7 thumbnails give 7 / 3 = 2 rows, plus 1
		// for the remainder, so 3 rows.
		rows = this.backgroundChoices.length / 3;
		if (this.backgroundChoices.length % 3 != 0) {
			rows++;
		}
		this.choicesPanel.setLayout(new GridLayout(rows, 3, 5, 5));
		okButton.setMaximumSize(new Dimension(80, 26));
		okButton.setMinimumSize(new Dimension(80, 26));
		okButton.setPreferredSize(new Dimension(80, 26));
		okButton.setText(messages.getString("Ok"));
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				confirmSelection(e);
			}
		});
		cancelButton.setMaximumSize(new Dimension(80, 26));
		cancelButton.setMinimumSize(new Dimension(80, 26));
		cancelButton.setPreferredSize(new Dimension(80, 26));
		cancelButton.setText(messages.getString("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				closeDialog(e);
			}
		});
		this.setModal(true);
		this.setResizable(true);
		// Only vertical scrolling is offered, and the 350 by 370 preferred size below sets the
		// visible area.
		scrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		getContentPane().add(backgroundPanel, BorderLayout.CENTER);
		backgroundPanel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(choicesPanel, null);
		scrollPane.setPreferredSize(new Dimension(350, 370));
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		southPanel.add(okButton, null);
		southPanel.add(cancelButton, null);
		for (int index = 0; index < this.backgroundChoices.length; index++)
			choicesPanel.add(this.backgroundChoices[index], null);
	}

	// 确认页面选择内容
	private final void confirmSelection(ActionEvent e) {
		// The first selected thumbnail wins. If none is selected, selectedImage keeps the name
		// loaded earlier.
		for (int index = 0; index < this.backgroundChoices.length; index++) {
			if (backgroundChoices[index].isSelected()) {
				this.selectedImage = backgroundChoices[index].getFileName();
				break;
			}
		}
		this.accepted = true;
		dispose();
	}

	// 取消页面信息设置
	private final void closeDialog(ActionEvent e) {
		dispose();
	}

	/**
	 * A non-empty name becomes "jar:file:" + jarPath + "!/com/melsalix/swing/htmleditor/res/" +
	 * name. The BACKGROUND attribute is always present, and it is empty when nothing was chosen.
	 */
	public final AttributeSet buildAttributes() {
		String imagePath;
		if (this.selectedImage != null && this.selectedImage.length() > 0) {
			imagePath = "jar:file:" + HTMLEditor.jarPath
					+ "!/com/melsalix/swing/htmleditor/res/"
					+ this.selectedImage;
		} else {
			imagePath = "";
		}
		SimpleAttributeSet set = new SimpleAttributeSet();
		set.addAttribute(HTML.Attribute.BACKGROUND, imagePath);
		return set;
	}

	public final void loadAttributes(AttributeSet attrSet) {
		// When the attribute is absent, the empty string is used instead, so the stored name also
		// becomes empty.
		String imagePath = (String) attrSet
				.getAttribute(HTML.Attribute.BACKGROUND);
		if (imagePath == null) {
			imagePath = "";
		}
		this.selectedImage = "";
		try {
			// lastIndexOf gives -1 when there is no slash, so the whole string is kept. Otherwise
			// the text after the last slash remains; for example, ".../res/sky.jpg" becomes
			// "sky.jpg".
			this.selectedImage = imagePath.substring(
					imagePath.lastIndexOf("/") + 1, imagePath.length());
		} catch (Exception exception) {
		}
	}

	public final void show() {
		// Falls back to index 0 when no thumbnail name matches, ignoring case, so the first tile
		// is marked when nothing matches.
		int selectedIndex = 0;
		for (int index = 0; index < this.backgroundChoices.length; index++) {
			if (this.backgroundChoices[index].getFileName()
					.equalsIgnoreCase(this.selectedImage)) {
				selectedIndex = index;
				break;
			}
		}
		this.backgroundChoices[selectedIndex].setSelected(true);
		// Scrolls the chosen tile into view using its position from the layout done by pack. The 5
		// extra pixels of height leave a margin below the tile.
		scrollPane.getViewport().scrollRectToVisible(
				new Rectangle(this.backgroundChoices[selectedIndex].getX(),
						this.backgroundChoices[selectedIndex].getY(),
						this.backgroundChoices[selectedIndex].getWidth(),
						this.backgroundChoices[selectedIndex].getHeight() + 5));
		this.setLocationRelativeTo(getParent());
		// Lays out again before showing. The modal show call then blocks until OK or Cancel
		// disposes the dialog.
		super.validate();
		super.show();
	}

}
