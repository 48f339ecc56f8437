/*
 * Builds a modal settings dialog with three tabs whose controls mirror entries in the shared
 * Config singleton and the default text and background attributes held by HTMLEditor. Each call to
 * show first runs loadSettings to copy the current values into the controls, and then the user
 * edits them. onOk checks the two numeric fields, writes every value back to Config and
 * HTMLEditor, saves Config and hides the dialog with result 2. onCancel hides it with result 4 and
 * writes nothing. The password section works apart from this flow: its button checks and saves the
 * password through DiaryStore at once, and a read-only HTML preview lets clicks pick the default
 * font or background.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Config;
import com.melsalix.jdiary.diary.DiaryStore;
import com.melsalix.swing.htmleditor.HTMLEditor;
import com.melsalix.swing.htmleditor.HtmlEditPane;
import com.melsalix.swing.htmleditor.HtmlElementUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public final class OptionsDialog extends JDialog {
	/**
	 * Outcome read by getResult: 2 after OK, 4 after Cancel. It starts at 4 and show does not
	 * reset it, so between openings it keeps whatever was set last.
	 */
	private int dialogResult = 4;

	private JPanel mainPanel = new JPanel();
	private BorderLayout mainLayout = new BorderLayout();
	private JTabbedPane tabbedPane = new JTabbedPane();
	private JPanel buttonPanel = new JPanel();
	private JPanel rightButtonPanel = new JPanel();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private BorderLayout buttonLayout = new BorderLayout();
	private JPanel restoreButtonPanel = new JPanel();
	private JButton restoreDefaultsButton = new JButton();
	private Box dataSafetyPanel = Box.createHorizontalBox();
	private Box displayStylePanel = Box.createVerticalBox();
	private Box personalPanel = Box.createHorizontalBox();
	private TitledBorder passwordBorder;
	private TitledBorder backupBorder;
	private TitledBorder autoSaveBorder;
	private TitledBorder editorBorder;
	private TitledBorder lookBorder;
	private TitledBorder musicBorder;
	private TitledBorder otherBorder;
	private ButtonGroup lookGroup = new ButtonGroup();
	private ButtonGroup midiGroup = new ButtonGroup();
	private JPanel otherPanel = new JPanel();
	private JPanel otherOptionsPanel = new JPanel();
	/**
	 * Declared with six rows, but jbInit sets it to three rows, one for each check box added to
	 * otherOptionsPanel.
	 */
	private GridLayout otherGridLayout = new GridLayout(6, 1);
	private Component personalStrut;
	private JCheckBox deiconifyCheck = new JCheckBox();
	private JCheckBox removeBlankCheck = new JCheckBox();
	/**
	 * Filled in the constructor with one button per look name and per song title; the button text
	 * is what onOk stores in Config and what loadSettings matches against.
	 */
	private JRadioButton lookRadios[] = null;
    private JRadioButton midiRadios[] = null;
    private JCheckBox soundBankCheck = new JCheckBox();
	private JTextField autoSaveField = new JTextField(5);
	private JPanel autoSaveGroupPanel = new JPanel();
	private JPanel autoSaveRow = new JPanel();
	private JPanel backupContainer = new JPanel();
	private GridLayout backupGrid = new GridLayout(2, 1);
	private JPanel backupRow = new JPanel();
	private JPanel backupPanel = new JPanel();
	private JTextField backupCountField = new JTextField(5);
	private GridLayout autoSaveGrid = new GridLayout(2, 1);
	private JLabel backupLabel = new JLabel();
	private JLabel autoSaveLabel = new JLabel();
	private FlowLayout leftFlowLayout = new FlowLayout();
	private FlowLayout backupFlowLayout = new FlowLayout();
	private JPanel editorPanel = new JPanel();
	private BorderLayout editorLayout = new BorderLayout();
	private JPanel lookPanel = new JPanel();
	private JTextField confirmPasswordField = new JPasswordField(12);
	private JButton changePasswordButton = new JButton();
	private GridLayout passwordGrid = new GridLayout(4, 1);
	private JTextField newPasswordField = new JPasswordField(12);
	private JPanel changeButtonPanel = new JPanel();
	private JPanel oldPasswordRow = new JPanel();
	private JPanel newPasswordRow = new JPanel();
	private JPanel confirmPasswordRow = new JPanel();
	private JPanel passwordPanel = new JPanel();
	private JLabel oldPasswordLabel = new JLabel();
	private JLabel newPasswordLabel = new JLabel();
	private JTextField oldPasswordField = new JPasswordField(12);
	private JLabel confirmPasswordLabel = new JLabel();
	private GridLayout backupContainerLayout = new GridLayout();
	private Component dataSafetyStrut = Box.createHorizontalStrut(5);
	private JPanel autoSaveCheckPanel = new JPanel();
	private JCheckBox autoSaveCheck = new JCheckBox();
	private FlowLayout autoSaveFlowLayout = new FlowLayout();
	private JPanel backupCheckPanel = new JPanel();
	private JCheckBox autoBackupCheck = new JCheckBox();
	private FlowLayout backupCheckFlowLayout = new FlowLayout();
	private JPanel midiPanel = new JPanel();
	private BorderLayout personalLayout = new BorderLayout();
	private JPanel editorScrollHolder = new JPanel();
	private JScrollPane editorScrollPane = new JScrollPane();
	private HtmlEditPane htmlEditor = new HtmlEditPane();
	private BorderLayout editorHolderLayout = new BorderLayout();
	private Border emptyBorder = BorderFactory.createEmptyBorder(0,5,5,5);

	/**
	 * Working copies of the preview's font and background attributes. loadSettings reads them from
	 * the HTMLEditor defaults, preview clicks and restoreDefaults replace them, and only onOk
	 * writes them back, so Cancel leaves the defaults as they were.
	 */
	AttributeSet editorAttributes;
	AttributeSet backgroundAttributes;
	/**
	 * The owner cast to MainFrame, so any owner passed in must be a MainFrame; it is the parent of
	 * the font and background chooser dialogs.
	 */
	MainFrame mainFrame;


	/**
	 * The radio arrays are built before jbInit because jbInit sizes the look and music grids from
	 * their lengths. Any exception from jbInit or pack is printed, and the dialog is still
	 * returned, possibly only partly built.
	 */
	public OptionsDialog(Frame owner)  {
		// The third argument makes the dialog modal, so showing it blocks the caller until onOk or
		// onCancel hides it.
		super (owner, "\u7cfb\u7edf\u9009\u9879", true);

		LookAndFeelStyle looks[] = LookAndFeelStyle.getAll();
		lookRadios = new JRadioButton[looks.length];
		for( int i=0; i<looks.length; ++i )
			lookRadios[i] = new JRadioButton(looks[i].getName());

	    MidiSong midiSongs[] = MidiSong.getSongs();
	    midiRadios = new JRadioButton[midiSongs.length];
	    for( int i=0; i<midiSongs.length; ++i )
	        midiRadios[i] = new JRadioButton(midiSongs[i].getTitle());

		mainFrame = (MainFrame)owner;
		try {
			jbInit();
			pack();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit()  throws Exception  {
		passwordBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"\u5bc6\u7801\u4fee\u6539");
		backupBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"\u81ea\u52a8\u5907\u4efd");
		autoSaveBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"\u81ea\u52a8\u5b58\u76d8");
		editorBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"\u7f16\u8f91\u5668\u9ed8\u8ba4\u5c5e\u6027");
		lookBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"\u5916\u89c2\u98ce\u683c");
		musicBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"\u80cc\u666f\u97f3\u4e50");
		otherBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"\u5176\u5b83");
		personalStrut = Box.createHorizontalStrut(5);
		setResizable(false);
		mainPanel.setLayout(mainLayout);
		okButton.setText(" \u786e\u5b9a ");
		okButton.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e)  {
				onOk(e);
			}
		});
		cancelButton.setText(" \u53d6\u6d88 ");
		cancelButton.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e)  {
				onCancel(e);
			}
		});
		buttonPanel.setLayout(buttonLayout);
		restoreDefaultsButton.setForeground(new Color(128, 0, 0));
		restoreDefaultsButton.setText("\u6062\u590d\u9ed8\u8ba4\u8bbe\u7f6e");
		restoreDefaultsButton.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e)  {
				restoreDefaults(e);
			}
		});
		otherOptionsPanel.setBorder(otherBorder);
		otherOptionsPanel.setLayout(otherGridLayout);
		deiconifyCheck.setText("\u6700\u5c0f\u5316\u8fd8\u539f\u65f6\u8981\u6c42\u8f93\u5165\u5bc6\u7801");
		removeBlankCheck.setText("\u4fdd\u5b58\u65e5\u8bb0\u65f6\u6e05\u9664\u7a7a\u767d\u65e5\u8bb0");
		soundBankCheck.setText("\u542f\u52a8\u65f6\u68c0\u6d4bSoundBank\u7248\u672c");
		autoSaveField.setText("0");
		autoSaveGroupPanel.setBorder(autoSaveBorder);
		autoSaveGroupPanel.setLayout(autoSaveGrid);
		backupContainer.setLayout(backupContainerLayout);
		backupPanel.setBorder(backupBorder);
		backupPanel.setLayout(backupGrid);
		backupCountField.setText("0");
		backupLabel.setText("\u4fdd\u7559\u5907\u4efd\u6570(\u6700\u5927\u4e3a9)");
		autoSaveLabel.setText("\u81ea\u52a8\u5b58\u76d8\u65f6\u95f4\u95f4\u9694(\u5206\u949f)");
		autoSaveRow.setLayout(leftFlowLayout);
		leftFlowLayout.setAlignment(FlowLayout.LEFT);
		backupRow.setLayout(backupFlowLayout);
		backupFlowLayout.setAlignment(FlowLayout.LEFT);
		editorPanel.setBorder(editorBorder);
		editorPanel.setLayout(editorLayout);
		lookPanel.setBorder(lookBorder);
		midiPanel.setBorder(musicBorder);
		// Rows are count/4 rounded up, with four columns: 6 looks give 6%4=2, so 6/4+1=2 rows. The
		// music grid uses the same rule with two columns, so 5 songs give 3 rows.
		lookPanel.setLayout(new GridLayout(
		(lookRadios.length%4 == 0) ? lookRadios.length/4 : lookRadios.length/4+1, 4));
		midiPanel.setLayout(new GridLayout(
        (midiRadios.length%2 == 0) ? midiRadios.length/2 : midiRadios.length/2+1, 2));
		changePasswordButton.addActionListener(new ActionListener()  {
			public void actionPerformed(ActionEvent e)  {
				changePassword(e);
			}
		});
		changePasswordButton.setMnemonic('O');
		changePasswordButton.setText("\u4fee\u6539\u5bc6\u7801");
		// Class.getResource resolves this relative path against the package of this class, so the
		// res folder must sit beside the class file; the tab icons load the same way.
		changePasswordButton.setIcon(new ImageIcon(getClass().getResource("res/password.png")));
		passwordPanel.setBorder(passwordBorder);
		passwordPanel.setLayout(passwordGrid);
		oldPasswordLabel.setText("\u65e7\u5bc6\u7801\u3000");
		newPasswordLabel.setText("\u65b0\u5bc6\u7801\u3000");
		confirmPasswordLabel.setText("\u786e\u8ba4\u5bc6\u7801");
		backupContainerLayout.setColumns(1);
		backupContainerLayout.setRows(2);
		autoSaveCheck.setText("\u81ea\u52a8\u5b58\u76d8");
		autoSaveCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAutoSaveToggled(e);
			}
		});
		autoSaveCheckPanel.setLayout(autoSaveFlowLayout);
		autoSaveFlowLayout.setAlignment(FlowLayout.LEFT);
		autoBackupCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAutoBackupToggled(e);
			}
		});
		autoBackupCheck.setText("\u6bcf\u6b21\u542f\u52a8\u524d\u81ea\u52a8\u5907\u4efd");
		backupCheckPanel.setLayout(backupCheckFlowLayout);
		backupCheckFlowLayout.setAlignment(FlowLayout.LEFT);
		otherGridLayout.setRows(3);
		otherPanel.setLayout(personalLayout);
		editorScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		// The preview is read-only and only reacts to clicks. Its text is padded with &#160; so
		// that clicks on the padding count as background clicks.
		htmlEditor.setEditable(false);
		htmlEditor.setText("<p align=\"center\">&#160;\u5355\u51fb\u6587\u5b57\u8bbe\u7f6e\u9ed8\u8ba4\u7f16\u8f91\u5b57\u4f53&#160;<br>&#160;\u5355\u51fb\u7a7a\u767d\u533a\u57df\u8bbe\u7f6e\u9ed8\u8ba4\u80cc\u666f&#160;</p>");
		htmlEditor.addMouseListener(new MouseAdapter()  {
			public void mouseClicked(MouseEvent e) {

				boolean editFont = false;
				HTMLDocument doc = (HTMLDocument)htmlEditor.getDocument();
				try  {
					Point pt = e.getPoint();
					// viewToModel gives the document offset nearest the click, and the character
					// just before that offset decides whether the click landed on text.
					int pos = htmlEditor.viewToModel(pt);

					String text = doc.getText(0, doc.getLength());
					// At offset 0 the index is -1 and the exception is swallowed below, so
					// editFont stays false and the click counts as a background click.
					char c1 = text.charAt(pos-1);

					// 160 is the character code that &#160; produces, so a click on the padding,
					// like a click on whitespace, goes to the background branch.
					if (!Character.isWhitespace(c1) && c1!=160)
						editFont = true;
				}
				catch ( Exception be )  {
				}
				if ( editFont )  {
					// A null result means the chooser was dismissed, and the working attributes
					// stay unchanged.
					AttributeSet newAttr = HTMLEditor.chooseTextAttributes(mainFrame, editorAttributes);
					if ( newAttr != null )  {
						editorAttributes = newAttr;
						// Selecting all the text applies the chosen font to the whole preview; the
						// selection is then cleared so no highlight is left.
						htmlEditor.selectAll();
						htmlEditor.applyAttributes(editorAttributes, false, true);
						htmlEditor.select(0, 0);
					}
				}
				else  {
					AttributeSet newAttr = HTMLEditor.chooseBackgroundAttributes(mainFrame, backgroundAttributes);
					if ( newAttr != null )  {
						backgroundAttributes = newAttr;
						applyBodyAttributes(backgroundAttributes);
					}
				}
			}

			// Shows a hand cursor while the pointer is over the preview, to mark it as clickable;
			// mouseExited puts the default cursor back.
			public void mouseEntered(MouseEvent e)
			{
				((JComponent)e.getSource()).setCursor(
				Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e)
			{
				((JComponent)e.getSource()).setCursor(
				Cursor.getDefaultCursor());
			}

		});
		editorScrollHolder.setLayout(editorHolderLayout);
		editorScrollHolder.setBorder(emptyBorder);
		// Both scroll bars are turned off, so this fixed preferred size bounds what the preview
		// shows; text beyond it is cut off, not scrolled.
		editorScrollHolder.setPreferredSize(new Dimension(330, 50));
		getContentPane().add(mainPanel);
		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		// This tab is index 0, which onOk selects when a numeric field fails its check.
		tabbedPane.addTab("\u6570\u636e\u5b89\u5168", new ImageIcon(getClass().getResource("res/optiondialog1.png")), dataSafetyPanel);
		tabbedPane.addTab("\u663e\u793a\u98ce\u683c", new ImageIcon(getClass().getResource("res/optiondialog2.png")), displayStylePanel);
		displayStylePanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
		displayStylePanel.add(lookPanel, null);
		displayStylePanel.add(editorPanel, null);
		editorPanel.add(editorScrollHolder, BorderLayout.CENTER);
		editorScrollHolder.add(editorScrollPane, BorderLayout.CENTER);
		editorScrollPane.getViewport().add(htmlEditor, null);
		tabbedPane.addTab("\u4e2a\u6027\u8bbe\u7f6e", new ImageIcon(getClass().getResource("res/optiondialog3.png")), personalPanel);
		personalPanel.add(midiPanel, null);
		personalPanel.add(personalStrut, null);
		personalPanel.add(otherPanel, null);
		otherPanel.add(otherOptionsPanel, BorderLayout.NORTH);
		otherOptionsPanel.add(deiconifyCheck, null);
		otherOptionsPanel.add(removeBlankCheck, null);
		otherOptionsPanel.add(soundBankCheck, null);

		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(rightButtonPanel, BorderLayout.EAST);
		rightButtonPanel.add(okButton, null);
		rightButtonPanel.add(cancelButton, null);
		buttonPanel.add(restoreButtonPanel, BorderLayout.CENTER);
		restoreButtonPanel.add(restoreDefaultsButton, null);
		backupPanel.add(backupCheckPanel, null);
		backupCheckPanel.add(autoBackupCheck, null);
		backupPanel.add(backupRow, null);
		backupRow.add(backupLabel, null);
		backupRow.add(backupCountField, null);
		dataSafetyPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
		personalPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
		backupContainer.add(autoSaveGroupPanel, null);
		backupContainer.add(backupPanel, null);
		autoSaveGroupPanel.add(autoSaveCheckPanel, null);
		autoSaveCheckPanel.add(autoSaveCheck, null);
		autoSaveGroupPanel.add(autoSaveRow, null);
		autoSaveRow.add(autoSaveLabel, null);
		autoSaveRow.add(autoSaveField, null);
		oldPasswordRow.add(oldPasswordLabel, null);
		oldPasswordRow.add(oldPasswordField, null);
		passwordPanel.add(oldPasswordRow, null);
		passwordPanel.add(newPasswordRow, null);
		newPasswordRow.add(newPasswordLabel, null);
		newPasswordRow.add(newPasswordField, null);
		passwordPanel.add(confirmPasswordRow, null);
		confirmPasswordRow.add(confirmPasswordLabel, null);
		confirmPasswordRow.add(confirmPasswordField, null);
		passwordPanel.add(changeButtonPanel, null);
		changeButtonPanel.add(changePasswordButton, null);
		dataSafetyPanel.add(passwordPanel, null);
		dataSafetyPanel.add(dataSafetyStrut, null);
		// Adding each radio to its ButtonGroup keeps at most one look and one song selected;
		// adding it to the panel fills the grid row by row in array order.
		dataSafetyPanel.add(backupContainer, null);		for( int i=0; i<lookRadios.length; ++i )  {
			lookGroup.add(lookRadios[i]);
			lookPanel.add(lookRadios[i]);
		}

        for (int i = 0; i < midiRadios.length; ++i)
        {
            midiGroup.add(midiRadios[i]);
            midiPanel.add(midiRadios[i]);
        }
	}

	/**
	 * Checks the old password with DiaryStore, then requires the new and confirm fields to match,
	 * and only then sets and saves the password. A failed check shows a message and returns before
	 * anything changes. The change takes effect at once, and Cancel does not undo it.
	 */
	final void changePassword(ActionEvent e) {

		DiaryStore database = DiaryStore.getInstance();

		if (!database.checkPassword(oldPasswordField.getText()))  {
			JOptionPane.showMessageDialog(this, "\u65e7\u5bc6\u7801\u4e0d\u6b63\u786e\uff01", "\u9519\u8bef", JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!newPasswordField.getText().equals(confirmPasswordField.getText()))  {
			JOptionPane.showMessageDialog(this, "\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// An IOException from save is reported in a dialog and not rethrown; the success message
		// appears only when save returns normally.
		database.setPassword(newPasswordField.getText());
		try {
		database.save();
		JOptionPane.showMessageDialog(this, "\u5bc6\u7801\u4fee\u6539\u6210\u529f\uff01", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
		}
		catch(IOException ioex) {
			JOptionPane.showMessageDialog(this, "\u4fdd\u5b58\u6587\u4ef6\u65f6\u53d1\u751f\u9519\u8bef\uff01", "\u9519\u8bef", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Every check runs before any write to Config, so a bad number leaves Config untouched. It
	 * switches to the first tab, focuses the field, shows a message and keeps the dialog open.
	 */
	final void onOk(ActionEvent e) {

		if (autoSaveCheck.isSelected())  {
			int autoSave = 0;
			try  {
				// Text that does not parse leaves autoSave at 0, which the check below rejects:
				// "abc" and "" fail, "10" passes. The interval has no upper limit.
				autoSave = Integer.parseInt(autoSaveField.getText());
			}
			catch (NumberFormatException nfe)  {
			}
			if (autoSave <= 0)  {
				tabbedPane.setSelectedIndex(0);
				autoSaveField.requestFocus();
				JOptionPane.showMessageDialog(this, "\u8bf7\u8f93\u5165\u4e00\u4e2a\u5408\u9002\u7684\u81ea\u52a8\u5b58\u76d8\u65f6\u95f4\u95f4\u9694\uff01", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
		}
		if (autoBackupCheck.isSelected())  {
			int backups = 0;
			try  {
				backups = Integer.parseInt(backupCountField.getText());
			}
			catch (NumberFormatException nfe)  {
			}
			// The accepted range is 1 to 9: "3" passes, "0" and "12" fail.
			if (backups <= 0 || backups > 9)  {
				tabbedPane.setSelectedIndex(0);
				backupCountField.requestFocus();
				JOptionPane.showMessageDialog(this, "\u8bf7\u8f93\u5165\u4e00\u4e2a\u5408\u9002\u7684\u4fdd\u7559\u5907\u4efd\u6570\u76ee\uff01", "\u63d0\u793a", JOptionPane.INFORMATION_MESSAGE);
				return ;
			}
		}

		Config config = Config.getInstance();
		if (autoSaveCheck.isSelected())  {
			// Reparsing cannot throw here, because the check above has already accepted this text.
			config.put("autosave", Integer.valueOf(autoSaveField.getText()));
		}
		else  {
			// An unchecked box stores 0, the same value that loadSettings reads as off.
			config.put("autosave", new Integer(0));
		}
		if (autoBackupCheck.isSelected())  {
			config.put("autobackup", Integer.valueOf(backupCountField.getText()));
		}
		else  {
			config.put("autobackup", new Integer(0));
		}
		config.put("soundbank.check", new Boolean(soundBankCheck.isSelected()));
		config.put("remove blank", new Boolean(removeBlankCheck.isSelected()));
		config.put("deiconified.check", new Boolean(deiconifyCheck.isSelected()));
		// The working attributes become the HTMLEditor defaults here and nowhere else in this
		// class.
		HTMLEditor.setDefaultTextAttributes(editorAttributes);
		HTMLEditor.setDefaultBackgroundAttributes(backgroundAttributes);

		// Starts from the first button so that a name is always stored; the loop then takes the
		// first selected button.
		String lookName = lookRadios[0].getText();
		for (int i=0; i < lookRadios.length; i++)  {
			if (lookRadios[i].isSelected())  {
				lookName = lookRadios[i].getText();
				break;
			}
		}
		config.put("lookandfeel", lookName);

        String midiName = midiRadios[0].getText();
        for (int i = 0; i < midiRadios.length; i++)
        {
            if (midiRadios[i].isSelected())
            {
                midiName = midiRadios[i].getText();
                break;
            }
        }
        config.put("midi", midiName);

		// A failed save is printed and shown. The dialog still closes with result 2, and the new
		// values remain in Config in memory.
		try  {
			config.save();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "\u4fdd\u5b58\u6587\u4ef6\u65f6\u53d1\u751f\u9519\u8bef\uff01", "\u9519\u8bef", JOptionPane.ERROR_MESSAGE);
		}

		dialogResult = 2;
		this.hide();
	}

	/**
	 * Hides the dialog without touching Config or HTMLEditor; edits left in the controls are
	 * overwritten by loadSettings the next time show runs.
	 */
	final void onCancel(ActionEvent e) {
		dialogResult = 4;
		this.hide();
	}

	public final int getResult()  {
		return dialogResult;
	}

	/**
	 * Enables the interval field together with the box. If the field holds no positive number it
	 * is filled with 5, so the OK check will pass, while a positive value already there is kept.
	 * Unchecking disables the field but keeps its text.
	 */
	final void onAutoSaveToggled(ActionEvent e)  {
		if (autoSaveCheck.isSelected())  {
			autoSaveField.setEnabled(true);

			int autoSave = 0;
			try  {
				autoSave = Integer.parseInt(autoSaveField.getText());
			}
			catch (NumberFormatException nfe)  {
			}
			if (autoSave <= 0)
				autoSaveField.setText("5");
		}
		else  {
			autoSaveField.setEnabled(false);
		}
	}

	/**
	 * Same pattern as the interval, with 3 as the fill-in value; a count above 9 is kept here and
	 * still fails the check in onOk.
	 */
	final void onAutoBackupToggled(ActionEvent e)  {
		if (autoBackupCheck.isSelected())  {
			backupCountField.setEnabled(true);

			int backups = 0;
			try  {
				backups = Integer.parseInt(backupCountField.getText());
			}
			catch (NumberFormatException nfe)  {
			}
			if (backups <= 0)
				backupCountField.setText("3");
		}
		else  {
			backupCountField.setEnabled(false);
		}
	}
	/**
	 * Resets only the controls and the working attributes: interval 2, backups 3, first look and
	 * first song. Nothing reaches Config or HTMLEditor until OK, and the password fields are left
	 * as they are.
	 */
	final void restoreDefaults(ActionEvent e) {
		deiconifyCheck.setSelected(false);
		soundBankCheck.setSelected(true);
		removeBlankCheck.setSelected(true);

		autoSaveCheck.setSelected(true);
		autoSaveField.setEnabled(true);
		autoSaveField.setText("2");
		autoBackupCheck.setSelected(true);
		backupCountField.setEnabled(true);
		backupCountField.setText("3");

		// An empty attribute set is applied over all the preview text as the default font
		// attributes.
		editorAttributes = new SimpleAttributeSet();
		htmlEditor.selectAll();
		htmlEditor.applyAttributes(editorAttributes, false, true);
		htmlEditor.select(0,0);

		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(HTML.Attribute.BACKGROUND, "");
		backgroundAttributes = attributes;
		applyBodyAttributes(backgroundAttributes);
		lookRadios[0].setSelected(true);
		midiRadios[0].setSelected(true);
	}

	/**
	 * Every opening reloads the controls from Config and HTMLEditor and centres the dialog on its
	 * owner before the modal call blocks.
	 */
	public final void show()  {
		loadSettings();
		setLocationRelativeTo(getParent());
		super.show();
	}
	/**
	 * Finds the BODY element under the document root and sets the given attributes on it; if no
	 * BODY is found, nothing changes.
	 */
	private final void applyBodyAttributes(AttributeSet attributes)  {
		HTMLDocument doc = (HTMLDocument)htmlEditor.getDocument();
		Element body = HtmlElementUtil.findDescendant(HTML.Tag.BODY, doc.getDefaultRootElement());
		if (body!= null)
			htmlEditor.setElementAttributes(body, attributes);
	}

	/**
	 * Each Config value is cast directly, so every key read here must be present with the expected
	 * Boolean, Integer or String type, or this throws before the dialog appears.
	 */
	private final void loadSettings()  {
		Config config = Config.getInstance();
		Object value = null;
		value = config.get("deiconified.check");
		deiconifyCheck.setSelected(((Boolean)value).booleanValue());
		value = config.get("soundbank.check");
		soundBankCheck.setSelected(((Boolean)value).booleanValue());
		value = config.get("remove blank");
		removeBlankCheck.setSelected(((Boolean)value).booleanValue());
		Integer autoSave = (Integer)config.get("autosave");
		// A positive interval checks the box and shows the number; 0 or less unchecks it, disables
		// the field and shows 0. The backup count below follows the same rule.
		if (autoSave.intValue() > 0)  {
			autoSaveCheck.setSelected(true);
			autoSaveField.setEnabled(true);
			autoSaveField.setText(autoSave.toString());
		}
		else  {
			autoSaveCheck.setSelected(false);
			autoSaveField.setEnabled(false);
			autoSaveField.setText("0");
		}
		Integer backups = (Integer)config.get("autobackup");
		if (backups.intValue() > 0)  {
			autoBackupCheck.setSelected(true);
			backupCountField.setEnabled(true);
			backupCountField.setText(backups.toString());
		}
		else  {
			autoBackupCheck.setSelected(false);
			backupCountField.setEnabled(false);
			backupCountField.setText("0");
		}

		//Let user preview html text first
		editorAttributes = HTMLEditor.getDefaultTextAttributes();
		htmlEditor.selectAll();
		htmlEditor.applyAttributes(editorAttributes, false, true);
		htmlEditor.select(0,0);
		backgroundAttributes = HTMLEditor.getDefaultBackgroundAttributes();
		applyBodyAttributes(backgroundAttributes);

		// Falls back to index 0 when no button text equals the stored name, and if several match,
		// the last one wins; a stored name equal to the third button's text selects index 2.
		int selected = 0;
		String lookName = ((String)config.get("lookandfeel")) ;
		for (int i = 0; i < lookRadios.length; ++i)  {
			if (lookRadios[i].getText().equals(lookName))
				selected = i;
		}
		lookRadios[selected].setSelected(true);

        // Reset to 0 so that the song lookup gets the same fallback as the look lookup.
        selected = 0;
        String midiName = ((String)config.get("midi"));
        for (int i = 0; i < midiRadios.length; ++i)
        {
            if (midiRadios[i].getText().equals(midiName))
                selected = i;
        }
        midiRadios[selected].setSelected(true);
	}

}
