/*
 * A modal dialog that gathers table settings: width, height, cell padding, cell spacing, border
 * width, fill color and alignment. Its inputs are public fields that the caller reads after the
 * dialog closes, with confirmed telling whether OK closed it. Labels and title go through the
 * shared LocalizedStrings translator, and the color button opens a ColorMenu whose choice is
 * written into the fill color field as a hex code.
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

import com.melsalix.util.LocalizedStrings;

final class TablePropertiesDialog extends JDialog {

	/**
	 * Shared by every dialog; each label is translated once, while the layout is built.
	 */
	private static LocalizedStrings strings = LocalizedStrings.getInstance();

	/**
	 * Items for the align combo box, shared by every dialog; the combo box starts on the first
	 * one.
	 */
	private final static CaseInsensitiveKey[] ALIGN_OPTIONS = { new CaseInsensitiveKey(""), new CaseInsensitiveKey("Left"),
			new CaseInsensitiveKey("Center"), new CaseInsensitiveKey("Right") };

	private JPanel formPanel = new JPanel(new GridBagLayout());
	private GridBagConstraints constraints;
	/**
	 * Right-aligned row holding OK and Cancel.
	 */
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private JLabel widthLabel = new JLabel();
	/**
	 * Starts empty, unlike widthField, which buildLayout fills with 100%.
	 */
	public JTextField heightField = new JTextField();
	private JLabel heightLabel;
	private JLabel cellPaddingLabel;
	private JLabel cellSpacingLabel;
	private JLabel borderLabel;
	private JPanel headerPanel;
	private JLabel titleLabel;
	/**
	 * Set only by onOk; the caller checks it after show returns.
	 */
	public boolean confirmed;
	private JLabel alignLabel;
	private JLabel fillColorLabel;
	private JButton colorButton;

	public JComboBox align;
	public JSpinner cellPadding;
	public JSpinner cellSpacing;
	public JSpinner borderWidth;
	public JTextField fillColorField;
	public JTextField widthField;

	public TablePropertiesDialog(Frame owner) {
		super(owner, strings.translate("Table properties"), true);
		heightLabel = new JLabel();
		widthField = new JTextField();
		cellPaddingLabel = new JLabel();
		cellSpacingLabel = new JLabel();
		borderLabel = new JLabel();
		headerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		titleLabel = new JLabel();
		confirmed = false;
		alignLabel = new JLabel();
		align = new JComboBox(ALIGN_OPTIONS);
		fillColorField = new JTextField();
		fillColorLabel = new JLabel();
		colorButton = new JButton();
		// Each spinner accepts whole numbers from 0 to 999 in steps of 1; padding and spacing
		// start at 0 and border width at 1.
		cellPadding = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
		cellSpacing = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
		borderWidth = new JSpinner(new SpinnerNumberModel(1, 0, 999, 1));
		// An exception from buildLayout or pack is printed and the constructor still returns; when
		// buildLayout throws, pack is skipped and the dialog may be only partly filled.
		try {
			buildLayout();
			this.pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public TablePropertiesDialog() {
		this(null);
	}

	/**
	 * Fills a four-row form: width and height, padding and spacing, border and fill color with the
	 * color button in a fifth column, then alignment spanning two columns. The header sits north,
	 * the form in the center and the buttons south.
	 */
	private final void buildLayout() throws Exception {
		this.setResizable(false);
		headerPanel.setBackground(new Color(206, 215, 239));
		titleLabel.setFont(new Font("Dialog", Font.BOLD, 20));
		titleLabel.setForeground(new Color(0, 0, 124));
		titleLabel.setText(strings.translate("Table Properties"));
		// The icon resource is looked up relative to this class's package.
		titleLabel.setIcon(new ImageIcon(getClass().getResource("res/tablebig.png")));
		headerPanel.add(titleLabel);
		getContentPane().add(headerPanel, BorderLayout.NORTH);
		formPanel.setBorder(BorderFactory.createEtchedBorder());
		widthLabel.setText(strings.translate("Width"));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		// Each cell is anchored to the west, left-aligning labels and fields.
		constraints.anchor = GridBagConstraints.WEST;
		// Outer edges get 10 pixels: the top of the first row, the left of label column 0, and
		// later the bottom of the last row and the right of the color button.
		constraints.insets = new Insets(10, 10, 5, 5);
		formPanel.add(widthLabel, constraints);
		widthField.setPreferredSize(new Dimension(50, 25));
		widthField.setText("100%");
		// From here on one constraints object is reused, with every field set again before each
		// add; GridBagLayout copies the constraints when a component is added, so earlier cells
		// are unaffected.
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(10, 5, 5, 5);
		formPanel.add(widthField, constraints);
		heightLabel.setText(strings.translate("Height"));
		constraints.gridx = 2;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(10, 10, 5, 5);
		formPanel.add(heightLabel, constraints);
		heightField.setPreferredSize(new Dimension(50, 25));
		constraints.gridx = 3;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(10, 5, 5, 5);
		formPanel.add(heightField, constraints);
		cellPaddingLabel.setText(strings.translate("Cell padding"));
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 5);
		formPanel.add(cellPaddingLabel, constraints);
		cellPadding.setPreferredSize(new Dimension(50, 24));
		constraints.gridx = 1;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		formPanel.add(cellPadding, constraints);
		cellSpacingLabel.setText(strings.translate("Cell spacing"));
		constraints.gridx = 2;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 5);
		formPanel.add(cellSpacingLabel, constraints);
		cellSpacing.setPreferredSize(new Dimension(50, 24));
		constraints.gridx = 3;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		formPanel.add(cellSpacing, constraints);
		borderLabel.setText(strings.translate("Border"));
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 5);
		formPanel.add(borderLabel, constraints);
		borderWidth.setPreferredSize(new Dimension(50, 24));
		constraints.gridx = 1;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		formPanel.add(borderWidth, constraints);
		fillColorLabel.setText(strings.translate("Fill color"));
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 5, 5);
		formPanel.add(fillColorLabel, constraints);
		fillColorField.setPreferredSize(new Dimension(70, 24));
		constraints.gridx = 3;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 5, 5);
		formPanel.add(fillColorField, constraints);
		colorButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				pickColor(event);
			}
		});
		colorButton.setIcon(new ImageIcon(getClass().getResource("res/color.png")));
		colorButton.setPreferredSize(new Dimension(25, 25));
		constraints.gridx = 4;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		// No left inset, so the button sits right against the fill color field.
		constraints.insets = new Insets(5, 0, 5, 10);
		formPanel.add(colorButton, constraints);
		alignLabel.setText(strings.translate("Align"));
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 10, 10, 5);
		formPanel.add(alignLabel, constraints);
		align.setPreferredSize(new Dimension(70, 25));
		constraints.gridx = 1;
		constraints.gridy = 4;
		// gridwidth stays 2 on the shared constraints; any cell added after this one would inherit
		// it unless reset.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(5, 5, 10, 5);
		formPanel.add(align, constraints);
		getContentPane().add(formPanel, BorderLayout.CENTER);
		// Equal minimum, preferred and maximum sizes keep the button at 80 by 26 pixels; Cancel
		// gets the same below.
		okButton.setMaximumSize(new Dimension(80, 26));
		okButton.setMinimumSize(new Dimension(80, 26));
		okButton.setPreferredSize(new Dimension(80, 26));
		okButton.setText(strings.translate("Ok"));
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				TablePropertiesDialog.this.onOk(event);
			}
		});
		cancelButton.setMaximumSize(new Dimension(80, 26));
		cancelButton.setMinimumSize(new Dimension(80, 26));
		cancelButton.setPreferredSize(new Dimension(80, 26));
		cancelButton.setText(strings.translate("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				TablePropertiesDialog.this.onCancel(event);
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Sets confirmed before dispose, since dispose ends the modal show and the caller reads the
	 * flag right after.
	 */
	private final void onOk(ActionEvent event) {
		confirmed = true;
		this.dispose();
	}

	/**
	 * Leaves confirmed false; closing the window from its title bar does the same, as nothing then
	 * sets the flag.
	 */
	private final void onCancel(ActionEvent event) {
		this.dispose();
	}

	private final void pickColor(ActionEvent event) {
		// The menu pops up just below the button that fired the event.
		JComponent source = (JComponent) event.getSource();
		new ColorMenu(new ColorListener() {

			public final void colorChosen(Color color) {
				// getRGB packs alpha into the top byte, so for an opaque color the hex string has
				// eight digits and substring(2) drops the alpha; opaque red gives ffff0000, then
				// ff0000, then #FF0000.
				fillColorField.setText("#" + Integer.toHexString(color.getRGB()).substring(2).toUpperCase());
			}

		}).show(source, 0, source.getHeight());
	}

	public final void show() {
		// Positions the dialog relative to its parent, then refreshes every child's UI delegate to
		// the current look and feel before the modal, blocking show.
		this.setLocationRelativeTo(getParent());
		SwingUtilities.updateComponentTreeUI(this);
		super.show();
	}
}
