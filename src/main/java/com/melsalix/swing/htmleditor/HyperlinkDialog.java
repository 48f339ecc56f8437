/*
 * Modal dialog for editing a link's href and target. A caller fills it with setAttributes, shows
 * it, and reads cancelled and getAttributes once show returns. Ok clears cancelled before
 * disposing; Cancel or closing the window leaves it true. The target combo is editable and lists
 * the standard frame names, so a typed target is accepted too.
 */
package com.melsalix.swing.htmleditor;

import com.melsalix.swing.TextPopupMenu;
import com.melsalix.util.LocalizedStrings;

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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

final class HyperlinkDialog extends JDialog {

	private static final LocalizedStrings messages = LocalizedStrings.getInstance();

	/**
	 * The first entry is empty so the box can show no target; getAttributes then leaves the target
	 * attribute out.
	 */
	private static final String[] targets = { "", "_blank", "_parent",
			"_self", "_top" };

	/**
	 * Starts true and only onOk clears it, so any other way of closing the dialog reads as
	 * cancelled.
	 */
	public boolean cancelled = true;

	private JTextField urlField = new JTextField();

	private JComboBox targetBox = new JComboBox(targets);

	private JButton okButton = new JButton();

	private JButton cancelButton = new JButton();

	private JPanel headerPanel = new JPanel();

	private JPanel formPanel = new JPanel(new GridBagLayout());

	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
			10, 10));

	private JLabel titleLabel = new JLabel();

	private JLabel urlLabel = new JLabel();

	private JLabel targetLabel = new JLabel();

	/**
	 * Construct dialog
	 */

	public HyperlinkDialog(Frame parent) {
		// The third argument makes the dialog modal, so show blocks the caller until onOk or
		// onCancel disposes it.
		super(parent, messages.getString("Hyperlink Properties"), true);
		try {
			// pack runs after the components are added so the size fits the finished layout; an
			// exception is only printed, which leaves a partly built dialog.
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

		setResizable(false);

		titleLabel.setFont(new Font("Dialog", Font.BOLD, 20));
		titleLabel.setForeground(new Color(0, 0, 124));
		titleLabel.setText(messages.getString("Hyperlink Properties"));
		titleLabel.setIcon(new ImageIcon(getClass()
				.getResource("res/linkbig.png")));

		headerPanel.setBackground(new Color(215, 225, 250));
		headerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		targetBox.setEditable(true);

		headerPanel.add(titleLabel);

		this.getContentPane().add(headerPanel, BorderLayout.NORTH);

		urlLabel.setText(messages.getString("URL"));
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 0;
		lc.gridy = 0;
		lc.insets = new Insets(10, 10, 5, 5);
		lc.anchor = GridBagConstraints.WEST;
		formPanel.add(urlLabel, lc);

		urlField.setPreferredSize(new Dimension(300, 25));
		GridBagConstraints fc = new GridBagConstraints();
		fc.gridx = 1;
		fc.gridy = 0;
		fc.insets = new Insets(10, 5, 5, 10);
		fc.anchor = GridBagConstraints.WEST;
		formPanel.add(urlField, fc);

		lc = new GridBagConstraints();
		lc.gridx = 0;
		// Row 1 holds nothing, and GridBagLayout gives an empty row no height, so the two rows sit
		// directly one above the other.
		lc.gridy = 2;
		lc.insets = new Insets(5, 10, 5, 5);
		lc.anchor = GridBagConstraints.WEST;
		formPanel.add(targetLabel, lc);
		targetLabel.setText(messages.getString("Target"));

		fc = new GridBagConstraints();
		fc.gridx = 1;
		fc.gridy = 2;
		fc.insets = new Insets(5, 5, 10, 10);
		fc.anchor = GridBagConstraints.WEST;
		formPanel.add(targetBox, fc);
		formPanel.setBorder(BorderFactory.createEtchedBorder());

		this.getContentPane().add(formPanel, BorderLayout.CENTER);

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

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		TextPopupMenu tp = new TextPopupMenu();
		urlField.addMouseListener(tp.getPopupListener());

	}

	/**
	 * Event handler for when the user presses the Ok button.
	 */

	private final void onOk(ActionEvent evt) {
		// Set before dispose so the caller, resuming after the modal show returns, sees the Ok
		// result.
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
	 * Shows this dialog on the screen.
	 */

	public final void show() {
		this.setLocationRelativeTo(getParent());
		super.show();
	}

	/**
	 * Sets the attribute set represented by this dialog
	 *
	 * @param attr
	 *            The new attributes value
	 */

	public final void setAttributes(AttributeSet attr) {

		// 处理href属性
		if (attr.isDefined(HTML.Attribute.HREF)) {
			Object href = attr.getAttribute(HTML.Attribute.HREF);
			// The value is stored as an Object, so its string form is shown as is.
			urlField.setText(href.toString());
		}

		// 处理target属性
		if (attr.isDefined(HTML.Attribute.TARGET)) {
			Object target = attr.getAttribute(HTML.Attribute.TARGET);
			// Set through the combo's editor so a target that is not in the list still appears.
			targetBox.getEditor().setItem(target.toString());
		}

	}

	/**
	 * Returns the attribute set represented by this dialog.
	 *
	 * @return The attributes value
	 */

	public final AttributeSet getAttributes() {

		// An empty URL yields null rather than an attribute set, so callers must handle null; a
		// blank URL with target _blank still returns null.
		if (urlField.getText().length() <= 0)
			return null;

		MutableAttributeSet attr = new SimpleAttributeSet();
		attr.addAttribute(HTML.Attribute.HREF, urlField.getText());

		// Read from the editor rather than the selection so typed text counts; an empty string,
		// such as the blank first entry, adds no target.
		String t = (String) targetBox.getEditor().getItem();
		if (t.length() > 0) {
			attr.addAttribute(HTML.Attribute.TARGET, t);
		}

		return attr;

	}

}
