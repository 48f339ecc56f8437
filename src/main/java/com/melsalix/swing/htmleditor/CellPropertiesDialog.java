/*
 * Modal dialog that edits one HTML table cell's background color, width, height, column and row
 * span, and horizontal and vertical alignment, plus a choice of which cells the edit applies to.
 * The caller fills the controls from an AttributeSet with loadAttributes, then calls show, which
 * blocks until OK or Cancel disposes the dialog. It then checks confirmed and, if true, reads
 * buildAttributes and getApplyToIndex. Empty text, a span of 0 and the blank alignment entry all
 * mean "not set", so on a new dialog an attribute that was absent stays absent unless the user
 * fills it in.
 */
package com.melsalix.swing.htmleditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import com.melsalix.util.LocalizedStrings;

// 定义一个单元格属性的对话框
final class CellPropertiesDialog extends JDialog
{
	// 获取本地语言
	private static LocalizedStrings messages = LocalizedStrings.getInstance();
	// 预先定义对齐方式
	private CaseInsensitiveKey[] alignOptions = { new CaseInsensitiveKey(""),
			new CaseInsensitiveKey("Left"), new CaseInsensitiveKey("Center"),
			new CaseInsensitiveKey("Right") };
	// 预先定义垂直对齐方式
	private CaseInsensitiveKey[] valignOptions = {
			new CaseInsensitiveKey(""), new CaseInsensitiveKey("Top"),
			new CaseInsensitiveKey("Middle"),
			new CaseInsensitiveKey("Bottom"),
			new CaseInsensitiveKey("Baseline") };
	// 预先定义适用范围
	private CaseInsensitiveKey[] applyToOptions = {
			new CaseInsensitiveKey("this cell"),
			new CaseInsensitiveKey("this column"),
			new CaseInsensitiveKey("this row"),
			new CaseInsensitiveKey("all cells") };

	/**
	 * Scratch constraints for buildUi. Each grid cell gets a fresh GridBagConstraints, so the
	 * anchor and insets set for one component never carry over to the next.
	 */
	private GridBagConstraints constraints;

	// 北面的板块
	private JPanel headerPanel;
	// 标题
	private JLabel titleLabel;

	/**
	 * Read by the caller once the modal show() returns. It starts false and only OK sets it to
	 * true.
	 */
	public boolean confirmed;

	// 南面板块
	private JPanel southPanel = new JPanel();
	// 高度
	private JTextField heightField = new JTextField();
	// 水平对齐
	private JComboBox alignCombo = new JComboBox();
	// 垂直对齐
	private JComboBox valignCombo = new JComboBox();
	// 中间板块
	private JPanel gridPanel = new JPanel();

	// 标签和输入组件
	private JLabel fillColorLabel = new JLabel();
	private JLabel alignLabel = new JLabel();
	private JLabel valignLabel = new JLabel();
	private JSpinner rowSpinner = new JSpinner();
	private JLabel rowSpanLabel = new JLabel();
	private JTextField widthField = new JTextField();
	private JLabel colSpanLabel = new JLabel();
	private JTextField bgColorField = new JTextField();
	private JLabel heightLabel = new JLabel();
	private JLabel widthLabel = new JLabel();
	private JButton colorButton = new JButton();
	private JSpinner colSpinner = new JSpinner();
	private JPanel okCancelPanel = new JPanel();

	// 确定按钮
	private JButton okButton = new JButton();
	// 取消按钮
	private JButton cancelButton = new JButton();
	// 适用范围板块（南面板块中间）
	private JPanel applyToPanel = new JPanel();
	// 适用范围下拉框
	private JComboBox applyToCombo = new JComboBox(applyToOptions);
	// 适用标签
	private JLabel applyToLabel = new JLabel();

	/**
	 * Passes no parent frame, so show centers the dialog on the screen, which is what
	 * setLocationRelativeTo(null) does.
	 */
	public CellPropertiesDialog() {
		this(null);
	}

	public CellPropertiesDialog(Frame parent) {
		// The true flag makes the dialog modal, which is what lets show block the caller until OK
		// or Cancel. The window title uses the "Table properties" key, while the header label uses
		// "Cell Properties".
		super(parent, messages.getString("Table properties"), true);
		// The components are created here, replacing the field initializers. buildUi configures
		// whatever instances the fields hold, so these assignments must come before it.
		southPanel = new JPanel();
		cancelButton = new JButton();
		okButton = new JButton();
		headerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		titleLabel = new JLabel();
		confirmed = false;
		widthLabel = new JLabel();
		heightField = new JTextField();
		rowSpanLabel = new JLabel();
		gridPanel = new JPanel(new GridBagLayout());
		widthField = new JTextField();
		// Both alignment combos get their option arrays here. Entry 0 in each is the empty key,
		// which stands for "no attribute".
		alignCombo = new JComboBox(alignOptions);
		colSpanLabel = new JLabel();
		valignLabel = new JLabel();
		heightLabel = new JLabel();
		alignLabel = new JLabel();
		valignCombo = new JComboBox(valignOptions);
		bgColorField = new JTextField();
		fillColorLabel = new JLabel();
		colorButton = new JButton();
		// Both span models start at 0 and allow 0 to 999 in steps of 1. buildAttributes treats 0
		// as unset.
		colSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
		rowSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
		// If building the UI fails, the exception is only printed and pack is skipped.
		try {
			this.buildUi();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets each component's text, size and listeners, then places them: the header goes in NORTH,
	 * the etched grid of fields in CENTER, and a south panel with the apply-to chooser in its
	 * center and OK/Cancel on its east side.
	 */
	private final void buildUi() throws Exception {
		// 设置头面板
		this.headerPanel.setBackground(new Color(206, 215, 239));
		this.titleLabel.setFont(new Font("Dialog", Font.BOLD, 20));
		this.titleLabel.setForeground(new Color(0, 0, 124));
		this.titleLabel.setText(messages.getString("Cell Properties"));
		this.titleLabel.setIcon(new ImageIcon(getClass().getResource(
				"res/tablebig.png")));
		this.southPanel.setLayout(new BorderLayout());

		this.heightField.setMinimumSize(new Dimension(30, 25));
		this.heightField.setPreferredSize(new Dimension(50, 25));
		this.alignCombo.setPreferredSize(new Dimension(70, 25));

		this.valignCombo.setPreferredSize(new Dimension(70, 25));
		this.gridPanel.setBorder(BorderFactory.createEtchedBorder());
		this.fillColorLabel.setText(messages.getString("Fill color"));

		this.alignLabel.setText(messages.getString("Align"));
		this.valignLabel.setText(messages.getString("Vert. align"));

		this.rowSpinner.setPreferredSize(new Dimension(50, 24));
		this.rowSpanLabel.setText(messages.getString("Row span"));

		this.widthField.setPreferredSize(new Dimension(50, 25));
		this.widthField.setMinimumSize(new Dimension(30, 25));
		this.colSpanLabel.setText(messages.getString("Col span"));

		this.bgColorField.setPreferredSize(new Dimension(70, 25));
		this.bgColorField.setMinimumSize(new Dimension(60, 25));

		this.heightLabel.setText(messages.getString("Height"));
		this.widthLabel.setText(messages.getString("Width"));
		this.colorButton.setMinimumSize(new Dimension(25, 25));
		this.colorButton.setPreferredSize(new Dimension(25, 25));
		this.colorButton.setIcon(new ImageIcon(getClass().getResource(
				"res/color.png")));
		// Opens the color popup under the button. The chosen color ends up as text in
		// bgColorField.
		this.colorButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				pickColor(e);
			}
		});
		this.colSpinner.setPreferredSize(new Dimension(50, 24));
		this.setResizable(false);
		this.okButton.setMaximumSize(new Dimension(80, 26));
		this.okButton.setMinimumSize(new Dimension(80, 26));
		this.okButton.setPreferredSize(new Dimension(80, 26));
		this.okButton.setText(messages.getString("Ok"));
		this.okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				acceptChanges(e);
			}
		});
		this.cancelButton.setMaximumSize(new Dimension(80, 26));
		this.cancelButton.setMinimumSize(new Dimension(80, 26));
		this.cancelButton.setPreferredSize(new Dimension(80, 26));
		this.cancelButton.setText(messages.getString("Cancel"));
		this.cancelButton
				.addActionListener(new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						closeDialog(e);
					}
				});
		this.applyToCombo.setPreferredSize(new Dimension(100, 25));
		this.applyToLabel.setText(messages.getString("Apply to"));
		// The NORTH, SOUTH and CENTER constraints rely on the content pane's default BorderLayout.
		this.getContentPane().add(headerPanel, BorderLayout.NORTH);
		headerPanel.add(titleLabel);
		this.getContentPane().add(southPanel, BorderLayout.SOUTH);
		southPanel.add(okCancelPanel, BorderLayout.EAST);
		okCancelPanel.add(okButton, null);
		okCancelPanel.add(cancelButton, null);
		southPanel.add(applyToPanel, BorderLayout.CENTER);
		applyToPanel.add(applyToLabel, null);
		applyToPanel.add(applyToCombo, null);
		getContentPane().add(gridPanel, BorderLayout.CENTER);

		// 宽度和高度
		constraints = new GridBagConstraints();
		// The grid has four columns, label, input, label, input, in rows gridy 1 to 4. Insets of
		// 10 on the outer column edges, the top row and the bottom row frame the block.
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(10, 10, 5, 5);
		gridPanel.add(this.widthLabel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(10, 5, 5, 5);
		gridPanel.add(this.widthField, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(10, 10, 5, 5);
		gridPanel.add(this.heightLabel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(10, 5, 5, 10);
		gridPanel.add(this.heightField, constraints);

		// 跨列和跨行
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 5);
		gridPanel.add(colSpanLabel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		gridPanel.add(colSpinner, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 5);
		gridPanel.add(rowSpanLabel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 10);
		gridPanel.add(rowSpinner, constraints);

		// 对齐
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 5);
		gridPanel.add(alignLabel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		gridPanel.add(alignCombo, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 5);
		gridPanel.add(valignLabel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 3;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 10);
		gridPanel.add(this.valignCombo, constraints);

		// The last row holds only the fill color label, its text field and the picker button.
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 10, 5);
		gridPanel.add(fillColorLabel, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 10, 5);
		gridPanel.add(bgColorField, constraints);

		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.WEST;
		// A left inset of 0 keeps the color button right against the color field in column 1.
		constraints.insets = new Insets(5, 0, 10, 5);
		gridPanel.add(colorButton, constraints);
	}

	/**
	 * Sets confirmed and closes the dialog, so after this the caller sees true.
	 */
	private final void acceptChanges(ActionEvent e) {
		// Set before dispose, so the value is in place when the blocked show call returns to the
		// caller.
		this.confirmed = true;
		dispose();
	}

	private final void closeDialog(ActionEvent e) {
		// Leaves confirmed untouched, so after Cancel a new dialog reports false.
		dispose();
	}

	private final void pickColor(ActionEvent e) {
		JComponent button = (JComponent) e.getSource();
		ColorMenu colorMenu = new ColorMenu(new ColorListener() {
			public final void colorChosen(Color pickedColor) {
				// getRGB packs alpha into the top byte. For an opaque color the hex string has
				// eight digits, and substring(2) drops the alpha pair. For example, Color(255,
				// 128, 0) gives 0xFFFF8000, hex "ffff8000", then "ff8000", shown as #FF8000.
				bgColorField.setText("#"
						+ Integer.toHexString(pickedColor.getRGB())
								.substring(2).toUpperCase());
			}
		});
		// The menu appears at the button's left edge, directly below it, since y equals the button
		// height.
		colorMenu.show(button, 0, button.getHeight());
	}

	/**
	 * Copies only the attributes that are defined. Anything absent leaves its control as it is,
	 * which is empty, 0 or the blank entry on a new dialog.
	 */
	public final void loadAttributes(AttributeSet attrs) {
		if (attrs.isDefined(HTML.Attribute.BGCOLOR)) {
			this.bgColorField.setText(attrs.getAttribute(HTML.Attribute.BGCOLOR)
					.toString());
		}
		if (attrs.isDefined(HTML.Attribute.WIDTH)) {
			this.widthField.setText(attrs.getAttribute(HTML.Attribute.WIDTH)
					.toString());
		}
		if (attrs.isDefined(HTML.Attribute.HEIGHT)) {
			this.heightField.setText(attrs.getAttribute(HTML.Attribute.HEIGHT)
					.toString());
		}
		if (attrs.isDefined(HTML.Attribute.COLSPAN)) {
			// A span that is not an integer, such as "2x", makes the Integer constructor throw.
			// The exception is swallowed and the spinner keeps its previous value.
			try {
				Integer i = new Integer(attrs
						.getAttribute(HTML.Attribute.COLSPAN).toString());
				this.colSpinner.setValue(i);
			} catch (Exception e) {
			}
		}
		if (attrs.isDefined(HTML.Attribute.ROWSPAN)) {
			try {
				Integer i = new Integer(attrs
						.getAttribute(HTML.Attribute.ROWSPAN).toString());
				this.rowSpinner.setValue(i);
			} catch (Exception e) {
			}
		}
		if (attrs.isDefined(HTML.Attribute.ALIGN)) {
			// A non-editable JComboBox changes its selection only when the new key equals one of
			// its entries. An unknown value such as "justify" therefore leaves the previous
			// choice, which is the empty entry on a new dialog.
			this.alignCombo.setSelectedItem(new CaseInsensitiveKey(attrs
					.getAttribute(HTML.Attribute.ALIGN).toString()));
		}
		if (attrs.isDefined(HTML.Attribute.VALIGN)) {
			this.valignCombo.setSelectedItem(new CaseInsensitiveKey(attrs
					.getAttribute(HTML.Attribute.VALIGN).toString()));
		}
	}

	/**
	 * Builds a fresh set on each call. Text fields are copied as typed without checking, so a
	 * width of "50%" or "abc" goes in verbatim.
	 */
	public final AttributeSet buildAttributes() {
		SimpleAttributeSet set = new SimpleAttributeSet();
		if (this.bgColorField.getText().length() > 0) {
			set.addAttribute(HTML.Attribute.BGCOLOR, this.bgColorField
					.getText());
		}
		if (this.widthField.getText().length() > 0) {
			set.addAttribute(HTML.Attribute.WIDTH, this.widthField.getText());
		}
		if (this.heightField.getText().length() > 0) {
			set.addAttribute(HTML.Attribute.HEIGHT, this.heightField.getText());
		}
		// The value is compared as text against "0" because 0 marks an unset span. A spinner at 3
		// adds COLSPAN "3"; a spinner at 0 adds nothing.
		if (!this.colSpinner.getValue().toString().equals("0")) {
			set.addAttribute(HTML.Attribute.COLSPAN, this.colSpinner.getValue()
					.toString());
		}
		if (!this.rowSpinner.getValue().toString().equals("0")) {
			set.addAttribute(HTML.Attribute.ROWSPAN, this.rowSpinner.getValue()
					.toString());
		}
		// A combo built from an array selects its first item by default, so the cast yields a key
		// here. The empty key means no ALIGN is written.
		CaseInsensitiveKey align = (CaseInsensitiveKey) this.alignCombo
				.getSelectedItem();
		if (align.getKey().length() > 0) {
			set.addAttribute(HTML.Attribute.ALIGN, align.getKey());
		}
		CaseInsensitiveKey valign = (CaseInsensitiveKey) this.valignCombo
				.getSelectedItem();
		if (valign.getKey().length() > 0) {
			set.addAttribute(HTML.Attribute.VALIGN, valign.getKey());
		}

		return set;
	}

	/**
	 * The index follows applyToOptions: 0 this cell, 1 this column, 2 this row, 3 all cells. The
	 * caller decides how to act on each.
	 */
	public final int getApplyToIndex() {
		return this.applyToCombo.getSelectedIndex();
	}

	/**
	 * Overrides Dialog.show. It positions the dialog over its parent and reapplies the current
	 * look and feel to every component before showing. Because the dialog is modal, super.show
	 * blocks until it is disposed.
	 */
	public final void show() {
		this.setLocationRelativeTo(getParent());
		SwingUtilities.updateComponentTreeUI(this);
		super.show();
	}
}
