/*
 * Shows a non-resizable replace dialog with editable find and replace combo boxes, case,
 * whole-word and regex options, and Replace, Replace All and Cancel buttons. Both actions build a
 * pattern from these options through FindDialog.compileSearchPattern. Replace selects the first
 * match from the document start and hands the pattern, replacement and editor pane to the
 * TextSearcher, while Replace All rewrites every match itself. show reloads up to eight entries
 * per history from the preference nodes find.history and replace.history, and saveHistory writes
 * them back after an action. setEditorPane and setSearcher must be called before the dialog is
 * shown or used, because show and both actions dereference these fields.
 */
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
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
  搜索和替换对话框
*/
final class FindReplaceDialog extends JDialog 
{
	// 本地化文本
	private static LocalizedStrings strings = LocalizedStrings.getInstance();
	
	// 偏好设定
	private static Preferences preferences = Preferences.userNodeForPackage(
		HTMLEditor.class
	);
	
	// 按钮面板
	private JPanel buttonPanel = new JPanel();
	
	// 取代按钮
	private JButton replaceButton = new JButton();
	
	// 全部取代按钮
	private JButton replaceAllButton;
	
	// 取消按钮
	private JButton cancelButton = new JButton();
	
	// 中间面板
	private JPanel centerPanel = new JPanel();
	
	// 搜索行面板
	private JPanel findRow = new JPanel();
	
	// 替换行面板
	private JPanel replaceRow;
	
	//本体面板
	private JPanel bodyPanel = new JPanel();

	// 搜索标签
	private JLabel findLabel = new JLabel();
	
	// 替换标签
	private JLabel replaceLabel;
	
	/**
	 * Editable combo holding the search text; its model is rebuilt from the find history in show
	 * and in saveHistory.
	 */
	private JComboBox findCombo = new JComboBox();
	
	// 替换内容输入框
	private JComboBox replaceCombo;
	
	/**
	 * Fills the center of bodyPanel so the checkbox column stays at the west edge.
	 */
	private JPanel spacerPanel = new JPanel();
	
	private BorderLayout borderLayout = new BorderLayout();
	
	// 区分大小写
	private JCheckBox caseSensitiveBox;
	
	// 正则表达式
	private JCheckBox regexBox;
	
	/**
	 * Whole-word option, passed as the last flag to compileSearchPattern.
	 */
	private JCheckBox wholeWordsBox;
	
	// 选项面板
	private JPanel checkPanel;
	/**
	 * Layout of checkPanel; initComponents sets three rows, one for each option checkbox.
	 */
	private GridLayout gridLayout = new GridLayout();
	
	// 搜寻历史
	private DefaultComboBoxModel findHistoryModel;
	
	// 替换历史
	private DefaultComboBoxModel replaceHistoryModel;
	
	// 编辑器
	private JEditorPane editorPane;
	
	// 搜索
	private TextSearcher searcher;

	/**
	 * Keeps Replace and Replace All enabled only while the find field holds text; on any insert,
	 * removal or attribute change it checks the document length, so clearing the field disables
	 * both buttons.
	 */
	private DocumentListener documentListener = new DocumentListener() 
	{
		public void insertUpdate(DocumentEvent evt) {
			updateButtons(evt);
		}

		public void removeUpdate(DocumentEvent evt) {
			updateButtons(evt);
		}

		public void changedUpdate(DocumentEvent evt) {
			updateButtons(evt);
		}

		private void updateButtons(DocumentEvent evt) {
			Document doc = evt.getDocument();
			boolean enabled = doc.getLength() > 0;
			replaceButton.setEnabled(enabled);
			replaceAllButton.setEnabled(enabled);
		}
	};
	
	/**
	 * Enter in either combo editor runs findNext, but only when Replace is enabled, so an empty
	 * find field makes Enter do nothing.
	 */
	ActionListener enterListener = new ActionListener() {
      // 完成编辑时处理的回车
        public void actionPerformed(ActionEvent e) {
			if (replaceButton.isEnabled())
				findNext(e);
		}
	};
	
	FocusListener selectAllOnFocus = new SelectAllOnFocus();
	
	/**
	 * Creates the remaining components before initComponents and initListeners, which configure
	 * and lay them out; an exception there is only printed, so the dialog is still constructed.
	 */
	public FindReplaceDialog(Frame owner) {
		super(owner);
		caseSensitiveBox = new JCheckBox();
		regexBox = new JCheckBox();
		wholeWordsBox = new JCheckBox();
		replaceAllButton = new JButton();
		replaceCombo = new JComboBox();
		replaceLabel = new JLabel();
		replaceRow = new JPanel();
		checkPanel = new JPanel();
		
		try 
		{
			initComponents();
			initListeners();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	* 初始化组件到窗口
	* @throws Exception
	*/
	private void initComponents() throws Exception 
	{
		// 按钮
		replaceButton.setEnabled(false);
		replaceButton.setPreferredSize(new Dimension(100, 26));
		replaceButton.setText(strings.getString("Replace"));
		replaceButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{
				findNext(event);
			}
		});
		
		cancelButton.setPreferredSize(new Dimension(100, 26));
		cancelButton.setText(strings.getString("Cancel"));
		cancelButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent event) 
			{
				hideDialog(event);
			}
		});
		// 画布
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		findLabel.setPreferredSize(new Dimension(75, 18));
		findLabel.setText(strings.getString("Search for"));
		findCombo.setPreferredSize(new Dimension(136, 25));
		findCombo.setEditable(true);
		((JTextComponent) findCombo.getEditor().getEditorComponent())
				.getDocument().addDocumentListener(documentListener);
		JTextComponent editor = (JTextComponent) findCombo.getEditor()
				.getEditorComponent();
		editor.addFocusListener(selectAllOnFocus);
		bodyPanel.setLayout(borderLayout);
		setResizable(false);
		setTitle(strings.getString("Replace"));
		caseSensitiveBox.setText(strings.getString("Case sensitive"));
		checkPanel.setLayout(gridLayout);
		gridLayout.setRows(3);
		regexBox.setText(strings.getString("Regular expressions"));
		wholeWordsBox.setText(strings.getString("Whole words only"));
		buttonPanel.setPreferredSize(new Dimension(110, 36));
		spacerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		centerPanel
				.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
		replaceAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				replaceAll(event);
			}
		});

		replaceAllButton.setText(strings.getString("Replace All"));
		replaceAllButton.setPreferredSize(new Dimension(100, 26));
		replaceAllButton.setEnabled(false);
		replaceCombo.setEditable(true);
		replaceCombo.setPreferredSize(new Dimension(136, 25));
		replaceLabel.setPreferredSize(new Dimension(75, 18));
		replaceLabel.setText(strings.getString("Replace with"));
		replaceRow.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		// Buttons go to the east; the center panel stacks the find row, the replace row and the
		// options body vertically.
		getContentPane().add(buttonPanel, BorderLayout.EAST);
		buttonPanel.add(replaceButton, null);
		buttonPanel.add(replaceAllButton, null);
		buttonPanel.add(cancelButton, null);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		findRow.setLayout(new FlowLayout(FlowLayout.LEFT));
		replaceRow.add(replaceLabel, null);
		replaceRow.add(replaceCombo, null);
		centerPanel.add(findRow, null);
		centerPanel.add(replaceRow, null);
		findRow.add(findLabel, null);
		findRow.add(findCombo, null);
		centerPanel.add(bodyPanel, null);
		bodyPanel.add(spacerPanel, BorderLayout.CENTER);
		bodyPanel.add(checkPanel, BorderLayout.WEST);
		checkPanel.add(caseSensitiveBox, null);
		checkPanel.add(wholeWordsBox, null);
		checkPanel.add(regexBox, null);
	}

	/**
	* 隐藏对话框，按钮处理
	* @param event ActionEvent
	*/
	private void hideDialog(ActionEvent event) {
		hide();
	}

	/**
	* 全部替换
	* @param event ActionEvent
	*/
	private void replaceAll(ActionEvent event) {
		// Reads the combo editors rather than the selected model items, so text typed but not yet
		// committed is used.
		String searchStr = (String) findCombo.getEditor().getItem();
		String replaceStr = (String) replaceCombo.getEditor().getItem();
		if (searchStr == null || searchStr.length() <= 0)
			return;
		try {
			Pattern pattern = FindDialog.compileSearchPattern(searchStr, caseSensitiveBox.isSelected(),
					regexBox.isSelected(), wholeWordsBox.isSelected());
			String docText = editorPane.getDocument().getText(0,
					editorPane.getDocument().getLength());
			Matcher matcher = pattern.matcher(docText);
			int offset = 0;
			// After each replacement the document text is read again and a new matcher is built,
			// because earlier offsets no longer hold. The offset skips past the inserted text so
			// it is never searched again: with text aXa, find a and replace bb, the first pass
			// gives bbXa with offset 2, the next find from 2 matches at 3 giving bbXbb with offset
			// 5, and find(5) fails. The offset <= length test keeps find from being called past
			// the end, where it would throw.
			while (offset <= docText.length() && matcher.find(offset)) {
				// The match is selected so replaceSelection swaps exactly that range for the
				// replacement.
				editorPane.setCaretPosition(matcher.end());
				editorPane.select(matcher.start(), matcher.end());
				editorPane.replaceSelection(replaceStr);
				// An empty match resumes one character further on, so the search moves forward.
				offset = matcher.start() + replaceStr.length() + (matcher.end() == matcher.start() ? 1 : 0);
				docText = editorPane.getDocument().getText(0,
						editorPane.getDocument().getLength());

				matcher = pattern.matcher(docText);
			}
			// History is saved only when the loop finishes; an invalid pattern shows an error and
			// any other exception is printed, both returning early.
			hide();
		} catch (PatternSyntaxException ex) {
			JOptionPane.showMessageDialog(this, strings.getString("Invalid regular expression"),
					strings.getString("Infomation"), JOptionPane.ERROR_MESSAGE);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		saveHistory();
	}

	/**
	* 查找第一个匹配并交给搜索器处理
	* @param event ActionEvent
	*/
	private void findNext(ActionEvent event) {
		// Does not replace anything itself: it checks that a match exists and passes the work on
		// to the searcher.
		String searchStr = (String) findCombo.getEditor().getItem();
		String replaceStr = (String) replaceCombo.getEditor().getItem();
		Pattern pattern = null;
		boolean matches = false;
		if (searchStr == null || searchStr.length() <= 0)
			return;
		try {
			pattern = FindDialog.compileSearchPattern(searchStr, caseSensitiveBox.isSelected(),
					regexBox.isSelected(), wholeWordsBox.isSelected());
			String docText = editorPane.getDocument().getText(0,
					editorPane.getDocument().getLength());
			Matcher matcher = pattern.matcher(docText);
			// Searching starts at offset 0, not at the caret, so the first match in the document
			// is always the one selected.
			matches = matcher.find(0);
			if (matches) {
				editorPane.setCaretPosition(matcher.end());
				editorPane.select(matcher.start(), matcher.end());
				replaceStr = (String) replaceCombo.getEditor().getItem();
				searcher.setPattern(pattern);
				searcher.setReplacement(replaceStr);
				searcher.setEditorPane(editorPane);
				// Hides this dialog before showing the searcher, which takes over from the
				// selected match.
				hide();
				searcher.show();
			}
			else
			{
				// When nothing matches, a message is shown and focus returns to the find field;
				// control then still reaches saveHistory.
				JOptionPane.showMessageDialog(this, strings.getString("Search complete. Not Found in the current document."), 
				strings.getString("Infomation"), JOptionPane.INFORMATION_MESSAGE);
				findCombo.requestFocus();
			}
		} catch (PatternSyntaxException ex) {
			JOptionPane.showMessageDialog(this, strings.getString("Invalid regular expression"),
					strings.getString("Infomation"), JOptionPane.ERROR_MESSAGE);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		saveHistory();
	}

	/**
	* 保存搜索和替换历史
	*/
	private void saveHistory() {
		// Each history list puts the current text first, then earlier entries that are non-null
		// and not equal to it, up to eight in total. For example, a find history of b, a, c with a
		// entered becomes a, b, c.
		String findStr = (String) findCombo.getEditor().getItem();
		String replaceStr = (String) replaceCombo.getEditor().getItem();
		
		List history = new ArrayList();
		history.add(findStr);
		for (int i = 0; i < findHistoryModel.getSize() && history.size() < 8; i++) {
			String s = (String) findHistoryModel.getElementAt(i);
			if (s != null && !findStr.equals(s))
			{
				history.add(s);
			}
		}
		
		Object[] items = history.toArray();
		findHistoryModel = new DefaultComboBoxModel(items);
		findCombo.setModel(findHistoryModel);
		
		// Entries are stored under keys 0, 1, 2 and so on, the same keys show reads back.
		Preferences node = preferences.node("find.history");
		for (int i = 0; i < items.length; i++) {
			node.put(Integer.toString(i), items[i].toString());
		}

		history.clear();
		history.add(replaceStr);
		for (int i = 0; i < replaceHistoryModel.getSize()
				&& history.size() < 8; i++) {
			String s = (String) replaceHistoryModel.getElementAt(i);
			if (s != null && !replaceStr.equals(s))
				history.add(s);
		}
		items = history.toArray();
		replaceHistoryModel = new DefaultComboBoxModel(items);
		replaceCombo.setModel(replaceHistoryModel);
		node = preferences.node("replace.history");
		for (int i = 0; i < items.length; i++) { 
			node.put(Integer.toString(i), items[i].toString());
		}
	}

	/**
	* 显示对话框之前，需要重新设置搜索取代内容
	*/
	public void show() {
		// Captures the current field texts before the models are replaced, so they can be put back
		// at the end.
		String findStr = (String) findCombo.getEditor().getItem();
		String replaceStr = (String) replaceCombo.getEditor().getItem();
		List history = new ArrayList();
		Preferences node = preferences.node("find.history");
		// Reads keys 0 to 7 and skips missing ones, so a loaded history never exceeds eight
		// entries.
		for (int i = 0; i < 8; i++) {
			String item = node.get(Integer.toString(i), null);
			if (item != null)
				history.add(item);
		}
		Object[] items = history.toArray();
		findHistoryModel = new DefaultComboBoxModel(items);
		findCombo.setModel(findHistoryModel);
		// An empty field falls back to the most recent history entry, which saveHistory stores at
		// key 0.
		if (findStr.length() == 0 && items.length > 0) {
			findStr = (String) items[0];
		}
		node = preferences.node("replace.history");
		history.clear();
		for (int i = 0; i < 8; i++) {
			String item = node.get(Integer.toString(i), null);
			if (item != null)
				history.add(item);
		}
		items = history.toArray();
		replaceHistoryModel = new DefaultComboBoxModel(items);
		replaceCombo.setModel(replaceHistoryModel);
		if (replaceStr.length() == 0 && items.length > 0) {
			replaceStr = (String) items[0];
		}
		// Selected text in the editor takes priority over both the typed text and the history.
		if (editorPane.getSelectedText() != null)
			findStr = editorPane.getSelectedText();
		findCombo.getEditor().setItem(findStr);
		replaceCombo.getEditor().setItem(replaceStr);
		findCombo.requestFocus();
		setLocationRelativeTo(getParent());
		super.show();
	}

	/**
	* 完成配置
	*/
	public void initListeners() {
		// Attaches popup menus, select-all on focus and the Enter handler to both combo editors;
		// pack runs last so the dialog is sized from the finished layout.
		JTextComponent findField = (JTextComponent) findCombo.getEditor()
				.getEditorComponent();
		findField.getDocument().addDocumentListener(documentListener);
		findField.addFocusListener(selectAllOnFocus);
		findField.addMouseListener(new TextPopupMenu().getPopupListener());

		JTextComponent replaceField = (JTextComponent) replaceCombo
				.getEditor().getEditorComponent();
		replaceField.addMouseListener(new TextPopupMenu().getPopupListener());
		replaceField.addFocusListener(selectAllOnFocus);
		findCombo.getEditor().addActionListener(enterListener);
		replaceCombo.getEditor().addActionListener(enterListener);
		pack();
	}

	/**
	 * Must be set before show, Replace or Replace All, all of which read this pane.
	 */
	public void setEditorPane(JEditorPane pane)
	{
		this.editorPane = pane;
	}

	/**
	 * Receives the pattern, replacement and pane from findNext when a match is found.
	 */
	public void setSearcher(TextSearcher searcher)
	{
		this.searcher = searcher;
	}
}
