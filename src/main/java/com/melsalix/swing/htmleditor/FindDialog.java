package com.melsalix.swing.htmleditor;

import com.melsalix.swing.TextPopupMenu;
import com.melsalix.util.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Non-modal find dialog over editorPane. setEditorPane must be called before show or a search.
 */
final class FindDialog extends JDialog {

	private static LocalizedStrings messages = LocalizedStrings.getInstance();

	/**
	 * 数据缓冲（存放最近8次的搜索字符串）
	 */

	private static Preferences preferences = Preferences
			.userNodeForPackage(HTMLEditor.class);

	private JComboBox searchBox = new JComboBox();

	private JRadioButton upButton = new JRadioButton();

	private JRadioButton downButton = new JRadioButton();

	private JCheckBox caseSensitiveBox = new JCheckBox();

	private JCheckBox regexBox = new JCheckBox();

	private JCheckBox wholeWordsBox = new JCheckBox();

	private JButton findButton = new JButton();

	private JButton cancelButton = new JButton();

	private JPanel buttonPanel = new JPanel();

	private JPanel centerPanel = new JPanel();

	private JPanel searchPanel = new JPanel();

	private JPanel directionPanel = new JPanel();

	private JPanel radioPanel = new JPanel();

	private JPanel directionWrapper = new JPanel();

	private JPanel optionsPanel = new JPanel();

	private JLabel searchLabel = new JLabel();

	private GridLayout radioLayout = new GridLayout(1, 2);

	private GridLayout optionsLayout = new GridLayout(3, 1);

	private BorderLayout directionLayout = new BorderLayout();

	private TitledBorder orientationBorder;

	private ButtonGroup directionGroup = new ButtonGroup();

	private JEditorPane editorPane;

	private DefaultComboBoxModel historyModel;

	/**
	 * Keeps Find enabled only while the search box text is non-empty.
	 */
	private DocumentListener documentListener = new DocumentListener() {
		public final void insertUpdate(DocumentEvent evt) {
			updateFindButton(evt);
		}

		public final void removeUpdate(DocumentEvent evt) {
			updateFindButton(evt);
		}

		public final void changedUpdate(DocumentEvent evt) {
			updateFindButton(evt);
		}

		private final void updateFindButton(DocumentEvent evt) {
			int size = evt.getDocument().getLength();
			findButton.setEnabled(size > 0);
		}
	};

	/**
	 * Action listener to wire the findButton to.
	 */

	private ActionListener findListener = new ActionListener() {
		public final void actionPerformed(ActionEvent evt) {
			// Enter in the search box fires this. The check stops an empty search while Find is
			// disabled.
			if (findButton.isEnabled()) {
				find(evt);
			}
		}
	};

	/**
	 * Focus listener that implements auto-select functionality of the search
	 * box.
	 */

	private FocusListener focusListener = new FocusAdapter() {
		public final void focusGained(FocusEvent evt) {
			JTextComponent t = (JTextComponent) evt.getSource();
			t.selectAll();
		}
	};

	public FindDialog(Frame parent) {
		super(parent);
		try {
			initComponents();
			// This must run after initComponents, because it packs the finished layout.
			wireEditor();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Initializes the GUI layout.
	 *
	 * @throws Exception
	 */

	private final void initComponents() throws Exception {

		// 初始化变量
		orientationBorder = new TitledBorder(
				BorderFactory.createEtchedBorder(), messages.getString("Orientation"));

		findButton.setEnabled(false);

		findButton.setPreferredSize(new Dimension(80, 26));
		findButton.setText(messages.getString("Find"));
		findButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				find(evt);
			}
		});

		cancelButton.setPreferredSize(new Dimension(80, 26));
		cancelButton.setText(messages.getString("Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent evt) {
				cancel(evt);
			}
		});

		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		searchLabel.setText(messages.getString("Search for"));
		searchBox.setPreferredSize(new Dimension(136, 25));
		searchBox.setEditable(true);
		directionPanel.setLayout(directionLayout);
		upButton.setText(messages.getString("Up"));
		radioPanel.setBorder(orientationBorder);
		radioPanel.setLayout(radioLayout);
		downButton.setSelected(true);
		downButton.setText(messages.getString("Down"));

		this.setResizable(false);
		this.setTitle(messages.getString("Find"));
		caseSensitiveBox.setText(messages.getString("Case sensitive"));
		optionsPanel.setLayout(optionsLayout);
		regexBox.setText(messages.getString("Regular expressions"));
		wholeWordsBox.setText(messages.getString("Whole words only"));
		buttonPanel.setPreferredSize(new Dimension(90, 36));
		directionWrapper.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		this.getContentPane().add(buttonPanel, BorderLayout.EAST);
		buttonPanel.add(findButton, null);
		buttonPanel.add(cancelButton, null);
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);
		searchPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(searchPanel, null);
		searchPanel.add(searchLabel, null);
		searchPanel.add(searchBox, null);
		centerPanel.add(directionPanel, null);
		directionPanel.add(directionWrapper, BorderLayout.CENTER);
		directionWrapper.add(radioPanel, null);
		radioPanel.add(upButton, null);
		radioPanel.add(downButton, null);
		directionPanel.add(optionsPanel, BorderLayout.WEST);
		optionsPanel.add(caseSensitiveBox, null);
		optionsPanel.add(wholeWordsBox, null);
		optionsPanel.add(regexBox, null);

		directionGroup.add(upButton);
		directionGroup.add(downButton);

	}

	/**
	 * Handles click events on the Cancel button. Hides the current dialog.
	 */

	private final void cancel(ActionEvent evt) {
		// The dialog is hidden, not disposed, so it can be shown again with the same components.
		this.hide();
	}

	/**
	 * Searches the current document using the given parameters in the dialog.
	 * Selects the found text and mode the carret to the end of the found text.
	 * If text is not found in the editor pane, a dialog box appears.
	 */

	private final void find(ActionEvent evt) {

		String item = (String) searchBox.getEditor().getItem();
		// An empty search returns without touching the history.
		if (item == null || item.length() <= 0)
			return;

		try {

			Pattern pattern = compileSearchPattern(item, caseSensitiveBox.isSelected(),
					regexBox.isSelected(), wholeWordsBox.isSelected());
			Matcher matcher = null;

			// 处理Up按钮是否按下的事件
			if (upButton.isSelected()) {

				// 获取光标位置
				int caretPosition = editorPane.getCaretPosition();
				int selectionStart = editorPane.getSelectionStart();
				int selectionEnd = editorPane.getSelectionEnd();
				// With a selection, the search runs before its start, so the current match is not
				// found again.
				if (selectionEnd > selectionStart) {
					caretPosition = selectionStart;
				}

				int endPosition = editorPane.getDocument().getLength();
				String caretSubstring = editorPane.getDocument().getText(0,
						caretPosition);
				String endSubstring = editorPane.getDocument().getText(0,
						endPosition);

				// 先从文本开始到当前光标位置搜索一次，如果没有找到则再在整个文本中搜索
				matcher = pattern.matcher(caretSubstring);
				// If nothing matches before the caret, the whole text is searched. The search then
				// wraps to its last match.
				if (!matcher.find(0)
						&& !(matcher = pattern.matcher(endSubstring)).find(0)) {
					JOptionPane
							.showMessageDialog(
									this,
									messages
											.getString("Search complete. Not Found in the current document."),
									messages.getString("Infomation"),
									JOptionPane.INFORMATION_MESSAGE);
					searchBox.requestFocus();
				} else {

					// 在已经找到的前提下，从前向后找到离当前光标位置最近的匹配区段
					int start, end;
					// Steps forward to the last match, which is the one nearest the caret. For
					// example, with matches at 3 and 10 and the caret at 15, the match at 10 is
					// selected. find() moves past an empty match, so the loop ends.
					do {
						start = matcher.start();
						end = matcher.end();
					} while (matcher.find());

					// 让编辑器快速显示当前查找到的文字
					editorPane.setCaretPosition(end);
					editorPane.select(start, end);
				}

			}

			// Down按钮被按下的处理事件
			else {

				int caretPosition = editorPane.getCaretPosition();
				int selectionStart = editorPane.getSelectionStart();
				int selectionEnd = editorPane.getSelectionEnd();
				// With a selection, the search starts at its end, so repeated Finds move through
				// successive matches.
				if (selectionEnd > selectionStart) {
					caretPosition = selectionEnd;
				}

				int endPosition = editorPane.getDocument().getLength();
				String searchInText = editorPane.getDocument().getText(0,
						endPosition);
				matcher = pattern.matcher(searchInText);

				// 先从当前光标处往文字尾部搜索，如果没有找到则重新从开头搜索
				if (!matcher.find(caretPosition) && !matcher.find(0)) {
					JOptionPane
							.showMessageDialog(
									this,
									messages
											.getString("Search complete. Not Found in the current document."),
									messages.getString("Infomation"),
									JOptionPane.INFORMATION_MESSAGE);
					searchBox.requestFocus();
				} else {

					// 让编辑器显示当前找到的文字
					editorPane.setCaretPosition(matcher.end());
					editorPane.select(matcher.start(), matcher.end());
				}

			}

		} catch (PatternSyntaxException ex) {
			JOptionPane.showMessageDialog(this, messages.getString("Invalid regular expression"),
					messages.getString("Infomation"), JOptionPane.ERROR_MESSAGE);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		// 将搜索字符串缓存
		String searchText = (String) searchBox.getEditor().getItem();
		// The new list puts this search first. Up to seven earlier distinct, non-empty entries
		// follow, eight in all.
		List items = new ArrayList();
		items.add(searchText);
		for (int i = 0; i < historyModel.getSize(); i++) {
			if (items.size() < 8) {
				String s = (String) historyModel.getElementAt(i);
				if (s != null && s.length() > 0 && !searchText.equals(s))
					items.add(s);
			}
		}

		// 将最多8个元素转换为一个数组
		Object[] itemArray = items.toArray();
		historyModel = new DefaultComboBoxModel(itemArray);
		searchBox.setModel(historyModel);

		// 重新存储到后备仓库中去
		Preferences hist = preferences.node("find.history");
		// Entries are written under keys "0" upward, in the same order as the list.
		for (int i = 0; i < itemArray.length; i++) {
			hist.put(Integer.toString(i), itemArray[i].toString());
		}

	}

	/**
	 * Compiles the search text with the dialog options; the find and replace dialogs both use it.
	 *
	 * @throws PatternSyntaxException if regex is set and the text is not a valid pattern.
	 */
	static final Pattern compileSearchPattern(String text, boolean caseSensitive, boolean regex,
			boolean wholeWords) {
		// 初始化编译控制字符
		int flags = Pattern.DOTALL;
		if (!caseSensitive) {
			// UNICODE_CASE makes case-insensitive matching cover non-ASCII letters. DOTALL lets a
			// regex dot match line breaks.
			flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		}

		// 初始化搜索模式
		String patternText = text;
		if (regex == false) {
			// Without the regex option, the text is quoted so its special characters match
			// literally.
			patternText = "\\Q" + text + "\\E";
		}

		// 处理"whole words only"选择
		if (wholeWords) {
			// Each side needs a whitespace or punctuation character, or the document start or
			// end. Those characters are only looked at, so they are not part of the match.
			patternText = "(?<![^\\s\\p{Punct}])" + patternText
					+ "(?![^\\s\\p{Punct}])";
		}
		return Pattern.compile(patternText, flags);
	}

	/**
	 * Shows this component to the user, and updates the search field if there
	 * are a selected text.
	 */

	public final void show() {
		// The box text is captured before setModel replaces the model.
		String text = (String) searchBox.getEditor().getItem();
		List items = new ArrayList();
		Preferences hist = preferences.node("find.history");
		for (int i = 0; i < 8; i++) {
			String s = hist.get(Integer.toString(i), null);
			if (s != null && s.length() > 0) {
				items.add(s);
			}
		}

		Object[] itemArray = items.toArray();
		historyModel = new DefaultComboBoxModel(itemArray);
		searchBox.setModel(historyModel);
		// If the box is empty, the most recent history entry is used.
		if (text.length() == 0 && itemArray.length > 0) {
			text = (String) itemArray[0];
		}

		// 运用编辑器中选择的文字作为搜索字符串
		if (editorPane.getSelectedText() != null) {
			text = editorPane.getSelectedText();
		}

		searchBox.getEditor().setItem(text);

		// 设置窗口出现的位置
		this.setLocationRelativeTo(getParent());
		searchBox.requestFocus();
		super.show();
	}

	/**
	 * Wires the editor component in the combobox to listen to a document and
	 * specifies the correct look-and-feel for the popup menu. This method
	 * performs auto-selection of a word when gaining focus, and shows a popup
	 * menu with cut/copy/paste etc.
	 */

	public final void wireEditor() {
		JTextComponent editor = (JTextComponent) searchBox.getEditor()
				.getEditorComponent();
		editor.getDocument().addDocumentListener(documentListener);
		editor.addFocusListener(focusListener);
		TextPopupMenu popup = new TextPopupMenu();
		editor.addMouseListener(popup.getPopupListener());
		searchBox.getEditor().addActionListener(findListener);
		this.pack();
	}

	/**
	 * Sets the current editor pane attached to this dialog.
	 *
	 * @param edit
	 *            The new editorPane value
	 */

	public final void setEditorPane(JEditorPane edit) {
		this.editorPane = edit;
	}

}
