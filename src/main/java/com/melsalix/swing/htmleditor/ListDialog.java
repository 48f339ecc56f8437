/*
 * Modal dialog that picks a list kind from the panels returned by ListStylePanel.getStyles, plus
 * an optional start number. The caller sets the tag with setListTag and the type and start with
 * setAttributes, then shows it. show selects the matching panel, and onOk copies the chosen
 * panel's tag and style and the parsed start into the fields that getListTag and getAttributes
 * return. cancelled stays true unless Ok was pressed.
 */
package com.melsalix.swing.htmleditor;

import com.melsalix.util.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

final class ListDialog extends JDialog {

	private static LocalizedStrings messages = LocalizedStrings.getInstance();

	public boolean cancelled = true;

	/**
	 * Defaults used when the caller sets nothing: tag ul with empty type and start.
	 */
	private String listTag = "ul";

	private String typeAttr = "";

	private String startAttr = "";

	private ListStylePanel[] typeItems = ListStylePanel.getStyles();

	private JTextField startField = new JTextField();

	private JButton okButton = new JButton();

	private JButton cancelButton = new JButton();

	private JPanel typePanel = new JPanel();

	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
			10, 10));

	private JPanel startPanel = new JPanel();

	private JPanel startFieldPanel = new JPanel();

	private JLabel startLabel = new JLabel();

	/**
	 * Constructs dialog
	 */

	public ListDialog(Frame parent) {
		super(parent, messages.getString("List Properties"), true);
		try {
			initComponents();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Initializes the GUI layout of this dialog
	 *
	 * @throws Exception
	 */

	private final void initComponents() throws Exception {

		typePanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), messages.getString("List Type")));
		// The grid holds the style panels, followed by the start panel that is added last.
		typePanel.setLayout(new GridLayout(3, 3, 5, 5));

		okButton.setMaximumSize(new Dimension(80, 26));
		okButton.setMinimumSize(new Dimension(80, 26));

		okButton.setPreferredSize(new Dimension(80, 26));
		okButton.setText(messages.getString("Ok"));
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				onOk(evt);
			}
		});

		cancelButton.setMaximumSize(new Dimension(80, 26));
		cancelButton.setMinimumSize(new Dimension(80, 26));

		cancelButton.setPreferredSize(new Dimension(80, 26));
		cancelButton.setText(messages.getString("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				onCancel(evt);
			}
		});

		startPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		startPanel.setBorder(BorderFactory.createBevelBorder(
				BevelBorder.LOWERED));
		startField.setColumns(6);
		startFieldPanel.setLayout(new BorderLayout());
		startLabel.setText(messages.getString("Starts at"));
		this.setModal(true);
		this.setResizable(false);
		startPanel.add(startFieldPanel, null);
		startFieldPanel.add(startLabel, BorderLayout.NORTH);
		startFieldPanel.add(startField, BorderLayout.CENTER);

		this.getContentPane().add(typePanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);

		// 将所有列表类型加入typePanel之中
		for (int i = 0; i < typeItems.length; i++) {
			typePanel.add(typeItems[i], null);
		}
		typePanel.add(startPanel, null);
		this.validate();

	}

	/**
	 * Event handler for when the user presses the Ok button.
	 */

	private final void onOk(ActionEvent evt) {

		int start = 0;

		try {
			// Text that will not parse and values of zero or below both clear the start attribute;
			// for example abc or -2 gives an empty string, while 5 gives 5.
			start = Integer.parseInt(startField.getText());
		} catch (NumberFormatException ex) {
			start = 0;
		}
		if (start <= 0) {
			startAttr = "";
		} else {
			startAttr = Integer.toString(start);
		}

		// 遍历所有的列表类型,找出当前选中的
		for (int i = 0; i < typeItems.length; i++) {
			if (typeItems[i].isSelected()) {
				listTag = typeItems[i].getListTag();
				typeAttr = typeItems[i].getListStyle();
				break;
			}
		}

		// Cleared before dispose so the caller sees the Ok result once the modal show returns.
		cancelled = false;
		this.dispose();

	}

	/**
	 * Event handler for when the user presses the Cancel button.
	 */

	private final void onCancel(ActionEvent evt) {
		this.dispose();
	}

	/**
	 * Sets the HTML tag for list. (ul, ol, dl)
	 *
	 * @param listTag
	 *            The new listTag value
	 */

	public final void setListTag(String listTag) {
		this.listTag = listTag;
	}

	/**
	 * Returns the HTML tag for list. (ul, ol, dl)
	 *
	 * @return The listTag value
	 */

	public final String getListTag() {
		return listTag;
	}

	/**
	 * Returns the attributes set represented by this dialog
	 *
	 * @return The attributes value
	 */

	public final AttributeSet getAttributes() {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		// Both attributes are always added, even as empty strings, so the caller gets TYPE and
		// START keys even when no type or start was chosen.
		attributes.addAttribute(HTML.Attribute.TYPE, typeAttr);
		attributes.addAttribute(HTML.Attribute.START, startAttr);
		return attributes;
	}

	/**
	 * Sets the attribute set used by this dialog.
	 *
	 * @param attr
	 *            The new attributes value
	 */

	public final void setAttributes(AttributeSet attr) {
		// An attribute missing from attr leaves the value set before in place.
		if (attr.isDefined(HTML.Attribute.TYPE)) {
			typeAttr = attr.getAttribute(HTML.Attribute.TYPE).toString();
		}
		if (attr.isDefined(HTML.Attribute.START)) {
			startAttr = attr.getAttribute(HTML.Attribute.START).toString();
		}
	}

	/**
	 * Sets the dialog to the current set of attributes and then shows the
	 * dialog on the screen.
	 */

	public final void show() {

		// 选中一个列表类型的（缺省清空下选中默认）
		int selected = 0;
		// Fallback when no panel matches both tag and style: index 0, or index 3 when the tag is
		// ol in any case.
		if (listTag.equalsIgnoreCase("ol")) {
			selected = 3;
		}

		// 遍历所有的列表类型，选中给定类型（如果必要的话）
		for (int i = 0; i < typeItems.length; i++) {
			// The tag is compared ignoring case but the style exactly. For example, tag OL with an
			// empty type starts from index 3, then moves to the first panel whose tag is ol and
			// whose style is empty, if there is one.
			if (typeItems[i].getListTag().equalsIgnoreCase(listTag)
					&& typeItems[i].getListStyle().equals(typeAttr)) {
				selected = i;
				break;
			}
		}

		typeItems[selected].setSelected(true);
		// Shows the stored start as is, so an empty start leaves the field blank.
		startField.setText(startAttr);

		this.setLocationRelativeTo(getParent());
		super.validate();
		super.show();

	}

}
