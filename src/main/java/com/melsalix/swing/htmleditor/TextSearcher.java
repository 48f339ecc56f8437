package com.melsalix.swing.htmleditor;

import com.melsalix.util.LocalizedStrings;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * 逐个替换的对话框：FindReplaceDialog选中第一处匹配后由它接着处理。
 */
final class TextSearcher extends JDialog
{
	private static LocalizedStrings strings = LocalizedStrings.getInstance();

	private Pattern pattern;

	private String replacement = "";

	private JEditorPane editorPane;

	public TextSearcher(Frame owner)
	{
		super(owner, strings.getString("Replace"));
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 5, 10));
		addButton("Replace", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replace();
			}
		});
		addButton("Skip", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				findNext();
			}
		});
		addButton("Replace All", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				replaceAll();
			}
		});
		addButton("Close", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide();
			}
		});
		setResizable(false);
		pack();
	}

	private final void addButton(String key, ActionListener listener)
	{
		JButton button = new JButton(strings.getString(key));
		button.addActionListener(listener);
		getContentPane().add(button);
	}

	public void setPattern(Pattern pattern)
	{
		this.pattern = pattern;
	}

	public void setReplacement(String replacement)
	{
		this.replacement = replacement == null ? "" : replacement;
	}

	public void setEditorPane(JEditorPane pane)
	{
		this.editorPane = pane;
	}

	public void show()
	{
		setLocationRelativeTo(getParent());
		super.show();
	}

	/**
	 * 替换选中的匹配，然后查找下一处。
	 */
	final void replace()
	{
		if (editorPane.getSelectionStart() < editorPane.getSelectionEnd())
			editorPane.replaceSelection(replacement);
		findNext();
	}

	/**
	 * 从选择的末尾查找下一处匹配并选中；找不到时提示并关闭。
	 */
	final boolean findNext()
	{
		Matcher matcher = matcherAt(editorPane.getSelectionEnd());
		if (matcher == null)
		{
			hide();
			JOptionPane.showMessageDialog(getParent(),
					strings.getString("Search complete. Not Found in the current document."),
					strings.getString("Infomation"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		editorPane.setCaretPosition(matcher.end());
		editorPane.select(matcher.start(), matcher.end());
		return true;
	}

	/**
	 * 从当前选择开始替换所有剩下的匹配。
	 */
	final void replaceAll()
	{
		int offset = editorPane.getSelectionStart();
		Matcher matcher;
		while ((matcher = matcherAt(offset)) != null)
		{
			editorPane.select(matcher.start(), matcher.end());
			editorPane.replaceSelection(replacement);
			// 空匹配之后从下一个字符继续，以免原地反复替换
			offset = matcher.start() + replacement.length() + (matcher.end() == matcher.start() ? 1 : 0);
		}
		hide();
	}

	/**
	 * 文档中从offset开始的第一处匹配，没有时为null。
	 */
	private final Matcher matcherAt(int offset)
	{
		Document doc = editorPane.getDocument();
		try
		{
			Matcher matcher = pattern.matcher(doc.getText(0, doc.getLength()));
			if (offset <= doc.getLength() && matcher.find(offset))
				return matcher;
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
