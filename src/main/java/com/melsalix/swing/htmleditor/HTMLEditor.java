/*
 * Combines two toolbars with a scrollable HtmlEditPane into an HTML editor. Every button, table
 * menu item and key binding carries a command string that goes to perform, which applies the
 * read-only rule, handles undo and redo, and runs every other command through performEdit between
 * setRecording(true) and setRecording(false) on undoListener. setContent replaces the whole
 * document and clears undo history, while getContent reads it back, giving an empty string for an
 * empty document. Default text attributes and the default background are kept in user Preferences,
 * shared by all instances.
 */
package com.melsalix.swing.htmleditor;

import com.melsalix.swing.TextPopupMenu;
import com.melsalix.util.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.UndoManager;

/**
 * 所见即所得的HTML编辑器：工具条加上可滚动的编辑板。
 */
public class HTMLEditor extends JPanel
{
	private static LocalizedStrings strings = LocalizedStrings.getInstance();

	/**
	 * 默认文字属性和默认背景的存放处（查找历史也在这里）。
	 */
	private static Preferences preferences = Preferences.userNodeForPackage(HTMLEditor.class);

	/**
	 * 包含本类的jar文件的路径，背景图片和表情图片的URL以它为基础。
	 */
	public static final String jarPath = HTMLEditor.class.getProtectionDomain().getCodeSource()
			.getLocation().getPath();

	/**
	 * Kept as strings so the size boxes show them directly; performEdit parses the chosen one with
	 * Integer.parseInt.
	 */
	private static final String[] FONT_SIZES = { "8", "9", "10", "11", "12", "14", "16", "18",
			"20", "24", "28", "36", "48", "72" };

	private final HtmlEditPane pane = new HtmlEditPane();

	private final JScrollPane scrollPane = new JScrollPane(pane);

	private final UndoManager undoManager = new UndoManager();

	/**
	 * Wraps undoManager; setContent attaches it to each new document, and setRecording brackets
	 * every change a command makes.
	 */
	private final HtmlUndoListener undoListener = new HtmlUndoListener(undoManager);

	/**
	 * One listener serves the toolbar buttons, the font and size boxes and the table menu items;
	 * the action command picks the operation, and the source is where popups are shown.
	 */
	private final ActionListener commandListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			perform(e.getActionCommand(), (Component) e.getSource());
		}
	};

	private final JComboBox fontBox = new JComboBox(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

	private final JComboBox sizeBox = new JComboBox(FONT_SIZES);

	private boolean readOnly = false;

	private boolean lineWrap = true;

	private boolean showLineNumbers = false;

	/**
	 * Created on first use and reused; each use points it at the current pane again.
	 */
	private FindDialog findDialog;

	private FindReplaceDialog replaceDialog;

	public HTMLEditor()
	{
		super(new BorderLayout());
		JToolBar editBar = new JToolBar();
		addButtons(editBar, new String[] { "Cut", "Copy", "Paste", null, "Undo", "Redo", null,
				"Find", "Replace", null, "Format Brush", "Smiley", "Hyperlink", "Remove Link",
				null, "Table", null, "Background" });
		JToolBar formatBar = new JToolBar();
		// The font box is editable so a family not in the list can be typed. Both boxes start with
		// no selection, and their listeners are added only after that, so construction fires no
		// Font or Size command.
		fontBox.setEditable(true);
		fontBox.setPrototypeDisplayValue("Monospaced");
		fontBox.setSelectedItem(null);
		fontBox.setActionCommand("Font");
		fontBox.addActionListener(commandListener);
		sizeBox.setSelectedItem(null);
		sizeBox.setActionCommand("Size");
		sizeBox.addActionListener(commandListener);
		formatBar.add(fontBox);
		formatBar.add(sizeBox);
		addButtons(formatBar, new String[] { "Bold", "Italic", "Underline", "Text Color", null,
				"Align Left", "Align Center", "Align Right", null, "Bullets", "Numbering",
				"List Properties" });
		JPanel bars = new JPanel(new GridLayout(2, 1));
		bars.add(editBar);
		bars.add(formatBar);
		add(bars, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		pane.addMouseListener(new TextPopupMenu().getPopupListener());
		// Ctrl+Z and Ctrl+Y go through perform like the buttons, so the read-only rule applies to
		// them too.
		bindKey(KeyEvent.VK_Z, "Undo");
		bindKey(KeyEvent.VK_Y, "Redo");
		// The pane gets its first document here, which also attaches undoListener and empties the
		// undo history.
		setContent("");
	}

	private final void addButtons(JToolBar bar, String[] commands)
	{
		for (int i = 0; i < commands.length; i++)
		{
			if (commands[i] == null)
			{
				bar.addSeparator();
				continue;
			}
			JButton button = new JButton(strings.getString(commands[i]));
			button.setActionCommand(commands[i]);
			// Buttons do not take focus when clicked, so the pane keeps its caret and selection
			// for the command.
			button.setRequestFocusEnabled(false);
			button.addActionListener(commandListener);
			bar.add(button);
		}
	}

	private final void bindKey(int key, final String command)
	{
		pane.getInputMap().put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_MASK), command);
		pane.getActionMap().put(command, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				perform(command, pane);
			}
		});
	}

	/**
	 * 执行工具条或菜单的一个命令。除撤消和恢复外，每个命令对文档的修改合成一步撤消。
	 * 只读时只有复制和查找起作用。
	 */
	final void perform(String command, Component source)
	{
		// While read-only, every command except Copy and Find returns at once, Undo and Redo
		// included.
		if (readOnly && !command.equals("Copy") && !command.equals("Find"))
			return;
		// Undo and Redo act on the manager directly, without recording, and return before the
		// focus request at the end.
		if (command.equals("Undo"))
		{
			if (undoManager.canUndo())
				undoManager.undo();
			return;
		}
		if (command.equals("Redo"))
		{
			if (undoManager.canRedo())
				undoManager.redo();
			return;
		}
		// Recording is switched off in finally, so an exception from a command cannot leave it on;
		// the exception itself is only printed.
		undoListener.setRecording(true);
		try
		{
			performEdit(command, source);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			undoListener.setRecording(false);
		}
		// Focus goes back to the pane after every other command, including ones that opened a
		// dialog or popup.
		pane.requestFocus();
	}

	private final void performEdit(String command, Component source) throws Exception
	{
		HTMLDocument doc = (HTMLDocument) pane.getDocument();
		// A null cell disables every table command except Insert Table in showTableMenu.
		Element cell = pane.getCurrentCell();
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		if (command.equals("Cut"))
			pane.cut();
		else if (command.equals("Copy"))
			pane.copy();
		else if (command.equals("Paste"))
			pane.paste();
		else if (command.equals("Find"))
		{
			if (findDialog == null)
				findDialog = new FindDialog(getFrame(this));
			findDialog.setEditorPane(pane);
			findDialog.show();
		}
		else if (command.equals("Replace"))
		{
			if (replaceDialog == null)
			{
				replaceDialog = new FindReplaceDialog(getFrame(this));
				replaceDialog.setSearcher(new TextSearcher(getFrame(this)));
			}
			replaceDialog.setEditorPane(pane);
			replaceDialog.show();
		}
		else if (command.equals("Format Brush"))
			pane.enableBrush();
		else if (command.equals("Smiley"))
			showSmileys((JComponent) source);
		else if (command.equals("Hyperlink"))
			editLink();
		else if (command.equals("Remove Link"))
			pane.removeLink();
		else if (command.equals("Table"))
			showTableMenu((JComponent) source, cell != null);
		else if (command.equals("Insert Table"))
			insertTable();
		else if (command.equals("Table Properties"))
			editTable(HtmlElementUtil.findAncestor(HTML.Tag.TABLE, cell));
		else if (command.equals("Cell Properties"))
			editCells(cell);
		else if (command.equals("Insert Row Before"))
			pane.insertRowBefore();
		else if (command.equals("Insert Row After"))
			pane.insertRowAfter();
		else if (command.equals("Insert Column Before"))
			pane.insertColumnBefore();
		else if (command.equals("Insert Column After"))
			pane.insertColumnAfter();
		else if (command.equals("Insert Cell Before"))
			pane.insertCellBefore();
		else if (command.equals("Append Cell"))
			pane.appendCell();
		else if (command.equals("Remove Row"))
			pane.removeRow();
		else if (command.equals("Remove Column"))
			pane.removeColumn();
		else if (command.equals("Remove Cell"))
			pane.removeCell();
		else if (command.equals("Remove Table"))
			pane.removeTable();
		else if (command.equals("Background"))
		{
			// The body element's current attributes prefill the dialog; a cancelled dialog returns
			// null and leaves the page unchanged.
			Element body = HtmlElementUtil.findDescendant(HTML.Tag.BODY, doc.getDefaultRootElement());
			AttributeSet background = chooseBackgroundAttributes(this, body.getAttributes());
			if (background != null)
				pane.setElementAttributes(body, background);
		}
		else if (command.equals("Font") && fontBox.getSelectedItem() != null)
		{
			// The branch needs a selected item, so the event from a cleared box does nothing; a
			// typed or chosen family is applied as is.
			StyleConstants.setFontFamily(attrs, fontBox.getSelectedItem().toString());
			pane.applyAttributes(attrs, false, false);
		}
		else if (command.equals("Size") && sizeBox.getSelectedItem() != null)
		{
			StyleConstants.setFontSize(attrs, Integer.parseInt(sizeBox.getSelectedItem().toString()));
			pane.applyAttributes(attrs, false, false);
		}
		else if (command.equals("Bold"))
			toggleStyle(StyleConstants.Bold, HTML.Tag.B);
		else if (command.equals("Italic"))
			toggleStyle(StyleConstants.Italic, HTML.Tag.I);
		else if (command.equals("Underline"))
			toggleStyle(StyleConstants.Underline, HTML.Tag.U);
		else if (command.equals("Text Color"))
		{
			// The color menu's show returns before a color is picked, so the recording started in
			// perform is already off when colorChosen runs; the listener therefore turns recording
			// on and off around its own change.
			new ColorMenu(new ColorListener()
			{
				public void colorChosen(Color color)
				{
					SimpleAttributeSet colorAttrs = new SimpleAttributeSet();
					StyleConstants.setForeground(colorAttrs, color);
					undoListener.setRecording(true);
					pane.applyAttributes(colorAttrs, false, false);
					undoListener.setRecording(false);
				}
			}).show(source, 0, source.getHeight());
		}
		else if (command.startsWith("Align "))
		{
			// Align Left and Align Center map directly; any other Align command gives ALIGN_RIGHT.
			StyleConstants.setAlignment(attrs, command.equals("Align Left") ? StyleConstants.ALIGN_LEFT
					: command.equals("Align Center") ? StyleConstants.ALIGN_CENTER : StyleConstants.ALIGN_RIGHT);
			pane.applyAttributes(attrs, true, false);
		}
		else if (command.equals("Bullets"))
			pane.toggleTag(HTML.Tag.UL, attrs);
		else if (command.equals("Numbering"))
			pane.toggleTag(HTML.Tag.OL, attrs);
		else if (command.equals("List Properties"))
			editList(doc);
	}

	private final void toggleStyle(Object styleKey, HTML.Tag tag)
	{
		AttributeSet current = pane.getCurrentAttributes();
		// A style counts as on when its attribute is TRUE or the text carries the matching tag
		// key, as text inside a <b> element does. The opposite value is then applied, so bold text
		// turns plain and plain text turns bold.
		boolean on = Boolean.TRUE.equals(current.getAttribute(styleKey)) || current.isDefined(tag);
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		attrs.addAttribute(styleKey, Boolean.valueOf(!on));
		pane.applyAttributes(attrs, false, false);
	}

	private final void showSmileys(JComponent source)
	{
		JPopupMenu menu = new JPopupMenu();
		// Zero rows with six columns lets the grid add rows as needed; for example, 14 smileys
		// fill three rows.
		menu.setLayout(new GridLayout(0, 6));
		Smiley[] smileys = Smiley.values();
		for (int i = 0; i < smileys.length; i++)
		{
			final Smiley smiley = smileys[i];
			JMenuItem item = new JMenuItem(smiley.getIcon());
			item.setToolTipText(smiley.getLocalizedLabel());
			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					insertSmiley(smiley);
				}
			});
			menu.add(item);
		}
		menu.show(source, 0, source.getHeight());
	}

	final void insertSmiley(Smiley smiley)
	{
		HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
		// Runs from a menu item listener outside perform, so it brackets its own change with
		// recording.
		undoListener.setRecording(true);
		try
		{
			// The selection is deleted first, so the image replaces selected text and goes in at
			// the resulting caret.
			pane.replaceSelection("");
			kit.insertHTML((HTMLDocument) pane.getDocument(), pane.getCaretPosition(),
					"<img src=\"" + resourceUrl(smiley.getFileName()) + "\">", 0, 0, HTML.Tag.IMG);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		undoListener.setRecording(false);
	}

	/**
	 * 本包资源目录中一个文件在jar中的URL。
	 */
	static final String resourceUrl(String fileName)
	{
		// With jarPath /app/x.jar and smile.gif the result is
		// jar:file:/app/x.jar!/com/melsalix/swing/htmleditor/res/smile.gif.
		return "jar:file:" + jarPath + "!/com/melsalix/swing/htmleditor/res/" + fileName;
	}

	private final void showTableMenu(JComponent source, boolean inTable)
	{
		String[] commands = { "Insert Table", "Table Properties", "Cell Properties", null,
				"Insert Row Before", "Insert Row After", "Insert Column Before",
				"Insert Column After", "Insert Cell Before", "Append Cell", null, "Remove Row",
				"Remove Column", "Remove Cell", "Remove Table" };
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < commands.length; i++)
		{
			if (commands[i] == null)
			{
				menu.addSeparator();
				continue;
			}
			JMenuItem item = new JMenuItem(strings.getString(commands[i]));
			item.setActionCommand(commands[i]);
			// Only the first entry, Insert Table, is enabled outside a table; every other entry
			// needs inTable.
			item.setEnabled(i == 0 || inTable);
			item.addActionListener(commandListener);
			menu.add(item);
		}
		menu.show(source, 0, source.getHeight());
	}

	private final void editLink()
	{
		HyperlinkDialog dialog = new HyperlinkDialog(getFrame(this));
		// The link's attributes sit under the A tag key of the character attributes; when present
		// they prefill the dialog.
		AttributeSet link = (AttributeSet) pane.getCurrentAttributes().getAttribute(HTML.Tag.A);
		if (link != null)
			dialog.setAttributes(link);
		dialog.show();
		// Cancelling changes nothing, while confirming with no attributes removes the link.
		if (dialog.cancelled)
			return;
		AttributeSet attrs = dialog.getAttributes();
		if (attrs == null)
			pane.removeLink();
		else
			pane.setLink(attrs);
	}

	private final void editList(HTMLDocument doc)
	{
		// The list is searched from the paragraph at the selection start; with no list, the dialog
		// opens without prefilled values.
		Element paragraph = doc.getParagraphElement(pane.getSelectionStart());
		Element list = pane.findListParent(paragraph);
		ListDialog dialog = new ListDialog(getFrame(this));
		if (list != null)
		{
			dialog.setListTag(list.getName());
			dialog.setAttributes(list.getAttributes());
		}
		dialog.show();
		if (dialog.cancelled)
			return;
		HTML.Tag tag = HTML.getTag(dialog.getListTag());
		// An existing list of the chosen kind, compared without case, only gets new attributes;
		// otherwise the chosen tag is applied, which covers both having no list yet and switching
		// between bullets and numbering.
		if (list != null && list.getName().equalsIgnoreCase(dialog.getListTag()))
			pane.setElementAttributes(list, dialog.getAttributes());
		else
			pane.applyTag(tag, dialog.getAttributes(), true);
	}

	private final void insertTable() throws Exception
	{
		TablePropertiesDialog dialog = new TablePropertiesDialog(getFrame(this));
		dialog.show();
		if (!dialog.confirmed)
			return;
		StringWriter html = new StringWriter();
		HTMLDocument doc = (HTMLDocument) pane.getDocument();
		// The writer covers an empty range; it only writes the opening and closing table tags into
		// the same StringWriter the rows go to.
		ElementWriter writer = new ElementWriter(html, doc, 0, 0);
		writer.openTag(HTML.Tag.TABLE, tableAttributes(dialog));
		// Two rows of two cells, each holding a paragraph with a no-break space so no cell starts
		// empty.
		for (int row = 0; row < 2; row++)
			html.write("<tr><td><p>&#160;</p></td><td><p>&#160;</p></td></tr>");
		writer.closeTag(HTML.Tag.TABLE);
		// The table goes after the paragraph holding the caret, not at the caret itself.
		doc.insertAfterEnd(doc.getParagraphElement(pane.getCaretPosition()), html.toString());
	}

	private final void editTable(Element table)
	{
		TablePropertiesDialog dialog = new TablePropertiesDialog(getFrame(this));
		AttributeSet old = table.getAttributes();
		// Missing attributes show as empty text, or as 0 in the numeric spinners.
		dialog.widthField.setText(attribute(old, HTML.Attribute.WIDTH, ""));
		dialog.heightField.setText(attribute(old, HTML.Attribute.HEIGHT, ""));
		dialog.cellPadding.setValue(Integer.valueOf(attribute(old, HTML.Attribute.CELLPADDING, "0")));
		dialog.cellSpacing.setValue(Integer.valueOf(attribute(old, HTML.Attribute.CELLSPACING, "0")));
		dialog.borderWidth.setValue(Integer.valueOf(attribute(old, HTML.Attribute.BORDER, "0")));
		dialog.fillColorField.setText(attribute(old, HTML.Attribute.BGCOLOR, ""));
		dialog.align.setSelectedItem(new CaseInsensitiveKey(attribute(old, HTML.Attribute.ALIGN, "")));
		dialog.show();
		if (dialog.confirmed)
			pane.replaceElementAttributes(table, tableAttributes(dialog), true);
	}

	private static final String attribute(AttributeSet attrs, Object key, String otherwise)
	{
		Object value = attrs.getAttribute(key);
		return value == null ? otherwise : value.toString();
	}

	private static final AttributeSet tableAttributes(TablePropertiesDialog dialog)
	{
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		String[] values = { dialog.widthField.getText(), dialog.heightField.getText(),
				dialog.cellPadding.getValue().toString(), dialog.cellSpacing.getValue().toString(),
				dialog.borderWidth.getValue().toString(), dialog.fillColorField.getText(),
				((CaseInsensitiveKey) dialog.align.getSelectedItem()).getKey() };
		HTML.Attribute[] keys = { HTML.Attribute.WIDTH, HTML.Attribute.HEIGHT,
				HTML.Attribute.CELLPADDING, HTML.Attribute.CELLSPACING, HTML.Attribute.BORDER,
				HTML.Attribute.BGCOLOR, HTML.Attribute.ALIGN };
		for (int i = 0; i < keys.length; i++)
		{
			// Empty values are left out, so an empty width leaves WIDTH unset; spinner values are
			// never empty, so padding, spacing and border are always written, 0 included.
			if (values[i].length() > 0)
				attrs.addAttribute(keys[i], values[i]);
		}
		return attrs;
	}

	/**
	 * 设置单元格属性，按对话框的选择应用于本单元格、本列、本行或所有单元格。
	 */
	private final void editCells(Element cell)
	{
		CellPropertiesDialog dialog = new CellPropertiesDialog(getFrame(this));
		dialog.loadAttributes(cell.getAttributes());
		dialog.show();
		if (!dialog.confirmed)
			return;
		Element row = cell.getParentElement();
		Element table = row.getParentElement();
		// The column is found by scanning down from the last cell, and the scan stops at 0 if the
		// cell is not found. In a row of four cells with the edited one second, it checks 3 and 2
		// and stops at 1.
		int column = row.getElementCount() - 1;
		while (column > 0 && row.getElement(column) != cell)
			column--;
		List offsets = new ArrayList();
		for (int r = 0; r < table.getElementCount(); r++)
		{
			Element tableRow = table.getElement(r);
			for (int c = 0; c < tableRow.getElementCount(); c++)
			{
				int applyTo = dialog.getApplyToIndex();
				// applyTo 3 takes every cell, 2 the cells of the edited row and 1 the cells at the
				// same index in each row, and the edited cell is always included. Rows with no
				// cell at that index add nothing for option 1.
				if (applyTo == 3 || (applyTo == 2 && tableRow == row)
						|| (applyTo == 1 && c == column) || tableRow.getElement(c) == cell)
					offsets.add(Integer.valueOf(tableRow.getElement(c).getStartOffset()));
			}
		}
		HTMLDocument doc = (HTMLDocument) pane.getDocument();
		AttributeSet attrs = dialog.buildAttributes();
		for (int i = 0; i < offsets.size(); i++)
		{
			int offset = ((Integer) offsets.get(i)).intValue();
			pane.setElementAttributes(
					HtmlElementUtil.findAncestor(HTML.Tag.TD, doc.getCharacterElement(offset)), attrs);
		}
	}

	private static final Frame getFrame(Component component)
	{
		return JOptionPane.getFrameForComponent(component);
	}

	// ---------------------------------------------------------------- content

	/**
	 * 载入HTML内容。空内容得到一个带默认背景和默认文字属性的新文档。
	 */
	public final void setContent(String html)
	{
		boolean empty = html == null || html.trim().length() == 0;
		if (empty)
		{
			// getDefaultBackgroundAttributes always supplies BACKGROUND, empty when none is
			// stored, so only a stored background adds the attribute; it is escaped for the quoted
			// value.
			String background = attribute(getDefaultBackgroundAttributes(), HTML.Attribute.BACKGROUND, "");
			html = "<html><body"
					+ (background.length() > 0 ? " background=\"" + HtmlElementUtil.escapeHtml(background) + "\"" : "")
					+ "><p></p></body></html>";
		}
		// Each load uses a new document, so edits of the old document no longer reach the undo
		// listener.
		HTMLDocument doc = (HTMLDocument) pane.getEditorKit().createDefaultDocument();
		pane.setDocument(doc);
		pane.setText(html);
		pane.setCaretPosition(HtmlElementUtil.findDescendant(HTML.Tag.BODY, doc.getDefaultRootElement())
				.getStartOffset());
		if (empty)
			pane.applyAttributesAt(paragraphAttributes(), false);
		// The listener is added after setText, so loading is not an undoable edit, and
		// discardAllEdits drops history that belonged to the previous document.
		doc.addUndoableEditListener(undoListener);
		undoManager.discardAllEdits();
	}

	/**
	 * 文档的HTML代码；空文档为空字符串。
	 */
	public final String getContent()
	{
		return isEmptyDocument() ? "" : pane.getText();
	}

	/**
	 * 文档的纯文本，位置与编辑器中的位置一致。
	 */
	public final String getPlainText()
	{
		try
		{
			// Text is read from the document model, so offsets match caret and select positions; a
			// failure yields an empty string.
			return pane.getDocument().getText(0, pane.getDocument().getLength());
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * 文档没有文字（空白除外）、图片和表格时为空。
	 */
	public final boolean isEmptyDocument()
	{
		Element root = pane.getDocument().getDefaultRootElement();
		// No-break spaces become plain spaces first because trim removes only characters up to
		// U+0020, so a document whose text is only no-break spaces counts as empty unless it holds
		// an image or a table.
		return getPlainText().replace('\u00a0', ' ').trim().length() == 0
				&& HtmlElementUtil.findDescendant(HTML.Tag.IMG, root) == null
				&& HtmlElementUtil.findDescendant(HTML.Tag.TABLE, root) == null;
	}

	public final void setMeta(String name, String content)
	{
		pane.setMetaContent(name, content);
	}

	public final String getMeta(String name)
	{
		return pane.getMetaContent(name);
	}

	public final void removeMeta(String name)
	{
		pane.removeMetaContent(name);
	}

	public final void setDocumentTitle(String title)
	{
		pane.setTitle(title);
	}

	public final void removeDocumentTitle()
	{
		pane.removeTitle();
	}

	public final void select(int start, int end)
	{
		pane.select(start, end);
	}

	public final String getSelectedText()
	{
		return pane.getSelectedText();
	}

	public final void requestFocus()
	{
		pane.requestFocus();
	}

	/**
	 * 编辑板（测试和本包使用）。
	 */
	final HtmlEditPane getEditPane()
	{
		return pane;
	}

	// ---------------------------------------------------------------- view state

	public final boolean isReadOnly()
	{
		return readOnly;
	}

	public final void setReadOnly(boolean readOnly)
	{
		boolean old = this.readOnly;
		this.readOnly = readOnly;
		pane.setEditable(!readOnly);
		// Component.firePropertyChange with booleans sends nothing when old and new are equal, so
		// listeners hear only real changes.
		firePropertyChange("readOnly", old, readOnly);
	}

	public final boolean isLineWrap()
	{
		return lineWrap;
	}

	public final void setLineWrap(boolean lineWrap)
	{
		boolean old = this.lineWrap;
		this.lineWrap = lineWrap;
		// Revalidation makes the scroll pane lay the pane out again under the new width rule.
		pane.setFitToWidth(lineWrap);
		pane.revalidate();
		firePropertyChange("lineWrap", old, lineWrap);
	}

	public final boolean isShowLineNumbers()
	{
		return showLineNumbers;
	}

	public final void setShowLineNumbers(boolean showLineNumbers)
	{
		boolean old = this.showLineNumbers;
		this.showLineNumbers = showLineNumbers;
		// A new ruler is made each time numbers are turned on; null removes the row header.
		scrollPane.setRowHeaderView(showLineNumbers ? new LineNumberRuler(pane) : null);
		firePropertyChange("showLineNumbers", old, showLineNumbers);
	}

	// ---------------------------------------------------------------- defaults

	/**
	 * 让用户选择字体、字号、粗体、斜体和颜色；取消时返回null。
	 */
	public static final AttributeSet chooseTextAttributes(Component parent, AttributeSet attrs)
	{
		JComboBox family = new JComboBox(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		// StyleConstants getters supply defaults for unset keys, such as size 12 and black text,
		// so every control starts with a value.
		family.setSelectedItem(StyleConstants.getFontFamily(attrs));
		JComboBox size = new JComboBox(FONT_SIZES);
		size.setEditable(true);
		size.setSelectedItem(String.valueOf(StyleConstants.getFontSize(attrs)));
		JCheckBox bold = new JCheckBox(strings.getString("Bold"), StyleConstants.isBold(attrs));
		JCheckBox italic = new JCheckBox(strings.getString("Italic"), StyleConstants.isItalic(attrs));
		final JButton color = new JButton(strings.getString("Text Color"));
		color.setForeground(StyleConstants.getForeground(attrs));
		color.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Color chosen = JColorChooser.showDialog(color, strings.getString("Select Color"),
						color.getForeground());
				if (chosen != null)
					color.setForeground(chosen);
			}
		});
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel(strings.getString("Font")));
		panel.add(family);
		panel.add(new JLabel(strings.getString("Size")));
		panel.add(size);
		panel.add(bold);
		panel.add(italic);
		panel.add(color);
		if (JOptionPane.showConfirmDialog(parent, panel, strings.getString("Font"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return null;
		SimpleAttributeSet result = new SimpleAttributeSet();
		StyleConstants.setFontFamily(result, family.getSelectedItem().toString());
		try
		{
			// The size box is editable, so text that is not a whole number is skipped and the
			// result then has no font size.
			StyleConstants.setFontSize(result, Integer.parseInt(size.getSelectedItem().toString()));
		}
		catch (NumberFormatException e)
		{
		}
		StyleConstants.setBold(result, bold.isSelected());
		StyleConstants.setItalic(result, italic.isSelected());
		StyleConstants.setForeground(result, color.getForeground());
		return result;
	}

	/**
	 * 让用户选择页面背景；取消时返回null。
	 */
	public static final AttributeSet chooseBackgroundAttributes(Component parent, AttributeSet attrs)
	{
		PagePropertiesDialog dialog = new PagePropertiesDialog(getFrame(parent));
		dialog.loadAttributes(attrs);
		dialog.show();
		return dialog.accepted ? dialog.buildAttributes() : null;
	}

	public static final AttributeSet getDefaultTextAttributes()
	{
		Preferences node = preferences.node("text");
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		// Each key is read only if it was stored, so the result holds just the saved values and
		// may be empty.
		if (node.get("family", null) != null)
			StyleConstants.setFontFamily(attrs, node.get("family", null));
		if (node.get("size", null) != null)
			StyleConstants.setFontSize(attrs, node.getInt("size", 12));
		if (node.get("bold", null) != null)
			StyleConstants.setBold(attrs, node.getBoolean("bold", false));
		if (node.get("italic", null) != null)
			StyleConstants.setItalic(attrs, node.getBoolean("italic", false));
		if (node.get("color", null) != null)
			StyleConstants.setForeground(attrs, new Color(node.getInt("color", 0)));
		return attrs;
	}

	public static final void setDefaultTextAttributes(AttributeSet attrs)
	{
		Preferences node = preferences.node("text");
		try
		{
			// Clearing first removes keys that attrs no longer defines; a clear failure is printed
			// and the new values are still written.
			node.clear();
		}
		catch (BackingStoreException e)
		{
			e.printStackTrace();
		}
		if (attrs.isDefined(StyleConstants.FontFamily))
			node.put("family", StyleConstants.getFontFamily(attrs));
		if (attrs.isDefined(StyleConstants.FontSize))
			node.putInt("size", StyleConstants.getFontSize(attrs));
		if (attrs.isDefined(StyleConstants.Bold))
			node.putBoolean("bold", StyleConstants.isBold(attrs));
		if (attrs.isDefined(StyleConstants.Italic))
			node.putBoolean("italic", StyleConstants.isItalic(attrs));
		if (attrs.isDefined(StyleConstants.Foreground))
			node.putInt("color", StyleConstants.getForeground(attrs).getRGB());
	}

	public static final AttributeSet getDefaultBackgroundAttributes()
	{
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		attrs.addAttribute(HTML.Attribute.BACKGROUND, preferences.get("background", ""));
		return attrs;
	}

	public static final void setDefaultBackgroundAttributes(AttributeSet attrs)
	{
		// A missing background is stored as an empty string, which setContent treats as no
		// background.
		preferences.put("background", attribute(attrs, HTML.Attribute.BACKGROUND, ""));
	}

	/**
	 * 新段落的文字属性，即默认文字属性。
	 */
	public static final AttributeSet paragraphAttributes()
	{
		// Same set as getDefaultTextAttributes, read again from Preferences on each call.
		return getDefaultTextAttributes();
	}
}
