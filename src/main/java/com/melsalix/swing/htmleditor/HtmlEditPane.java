package com.melsalix.swing.htmleditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML 编辑器控件。
 */
public final class HtmlEditPane extends HtmlEditorPane 
{
	// ---------------------------------------------------------------- fields

	/**
	 * 画笔属性
	 */
	private MutableAttributeSet brushAttributes = null;

	/**
	 * 画笔光标
	 */
	private static Cursor brushCursor = null;

	/**
	 * 初始化画笔光标
	 */
	static
	{
		// A best size of zero or less means the toolkit offers no custom cursors, so the plain
		// text cursor is used instead.
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension desiredCursorSize = toolkit.getBestCursorSize(16, 16);
		if (desiredCursorSize.getWidth() <= 0)
		{
			brushCursor = new Cursor(Cursor.TEXT_CURSOR);
		}
		else if (desiredCursorSize.getWidth() <= 24)
		{
			// The resource path is resolved relative to this class.
			Image img = toolkit.createImage(HtmlEditPane.class.getResource("res/brushcursor16x16.png"));
			// The hotspot is scaled from its place in the 16x16 image to the actual cursor size.
			// Example: 16x16 gives (12, 7), and a best size of 20x20 gives (15, 8).
			Point hotspot = new Point(
				(int)(12d/16d * desiredCursorSize.getWidth()),
				(int)(7d/16d * desiredCursorSize.getHeight()));
			brushCursor = toolkit.createCustomCursor(img, hotspot, "brush");
		}
		else
		{
			Image img = toolkit.createImage(HtmlEditPane.class.getResource("res/brushcursor32x32.png"));
			// Same scaling from the 32x32 image. Example: 32x32 gives (21, 15).
			Point hotspot = new Point(
				(int)(21d/32d * desiredCursorSize.getWidth()),
				(int)(15d/32d * desiredCursorSize.getHeight()));
			brushCursor = toolkit.createCustomCursor(img, hotspot, "brush");
		}
	}

	/**
	 * 换行事件处理
	 * 按换行键时, 要"平移"列表
	 */
	private Action newListAction = new AbstractAction() 
	{
		// Enter inside a list item rewrites the whole list with a new empty item after the current
		// one. Outside a list, Enter falls back to the default binding.
		public final void actionPerformed(ActionEvent e) 
		{
			try 
			{
				HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
				Element oldParagraph = xhtmlDoc.getParagraphElement(getSelectionStart());
				Element list = findListParent(oldParagraph);
				if (list != null)
				{
					Element listItem = HtmlElementUtil.findAncestor(HTML.Tag.LI, oldParagraph);
					if (listItem != null)
					{
						// The old item's end offset becomes the start of the new item once the
						// list is rewritten.
						int selectAfter = listItem.getEndOffset();
						Element listParent = listItem.getParentElement();
						StringWriter content = new StringWriter();
						// Writes the items up to and including the current one, leaving i at its
						// index.
						int i = 0;
						for (; i < listParent.getElementCount(); ++i)
						{
							new ElementWriter(content, listParent.getElement(i)).write();
							if (listItem == listParent.getElement(i))
								break;
						}
						// The new item holds a non-breaking space so its paragraph has a character
						// that can take the caret and attributes.
						content.write("<li><p>&#160;</p></li>");
						for (int j = i+1; j < listParent.getElementCount(); ++j)
						{
							new ElementWriter(content, listParent.getElement(j)).write();
						}
						// Without an undo listener nothing is changed, so every edit made here can
						// be grouped for undo.
						HtmlUndoListener undoListener = getUndoListener();
						if (undoListener == null)
							return;
						undoListener.setRecording(true);
						xhtmlDoc.setInnerHTML(listParent, content.getBuffer().toString());

						setCaretPosition(selectAfter);
						// Selecting the one character of the new item applies the paragraph
						// attributes to it. Repeating this with an empty selection merges them
						// into the input attributes, so typed text uses them too.
						select(selectAfter, selectAfter+1);
						AttributeSet attrs_ = HTMLEditor.paragraphAttributes();
						applyAttributesAt(attrs_, false);
						select(selectAfter, selectAfter);
						applyAttributesAt(attrs_, false);
						undoListener.setRecording(false);
					}
					return;
				}
				else 
				{
					// Fall back to the inherited binding of the Enter key
					KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
					// The parent maps hold the bindings that existed before the constructor
					// installed its own maps. Looking there reaches the default Enter action
					// instead of this one.
					Object binding = getInputMap().getParent().get(enterKey);
					if (binding != null)
					{
						Action action = getActionMap().getParent().get(binding);
						action.actionPerformed(e);
					}
					return;
				}
			}
			catch (Exception anyErr) {anyErr.printStackTrace();}
		}
	};

	/**
	 * 表格: 切换到下一列事件处理.
	 */
	private Action nextCellAction = new AbstractAction() 
	{
		public final void actionPerformed(ActionEvent e) 
		{
			// Tab inside a table cell moves the caret to the next cell. In the last cell it first
			// adds a row, then goes to the first cell of the row that holds the character before
			// the caret. Outside a table, Tab falls back to the default binding.
			Element cell = getCurrentCell();
			if (cell != null)
			{
				Element nextCell = findNextCell(cell);
				if (nextCell == null)
				{
					// Last cell: append a new row and jump to its first cell
					HtmlUndoListener undoListener = getUndoListener();
					if (undoListener != null)
					{
						undoListener.setRecording(true);
						insertRowAfter();
						undoListener.setRecording(false);
					}
					int selection = getCaretPosition() - 1;
					HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
					Element charElement = xhtmlDoc.getCharacterElement(selection);
					cell = HtmlElementUtil.findAncestor(HTML.Tag.TD, charElement);
					Element row = cell.getParentElement();
					nextCell = row.getElement(0);
				}

				// select content of next table cell
				int selPos = nextCell.getStartOffset();
				select(selPos, selPos);
				return;
			}
			else 
			{
				// Fall back to the inherited binding of the Tab key
				KeyStroke tabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
				// This resolves through the parent maps for the same reason as the Enter fallback
				// above.
				Object binding = getInputMap().getParent().get(tabKey);
				if (binding != null)
				{
					Action action = getActionMap().getParent().get(binding);
					action.actionPerformed(e);
				}
				return;
			}
		}
	};

	/**
	 * 光标移动时应用画笔
	 */
	private CaretListener caretHandler = new CaretListener()
	{
		/**
		 * Called when the caret position is updated.
		 * @param e  the caret event
		 */
		public final void caretUpdate(CaretEvent e)
		{
			// 应用属性并忘记上次选择
			if (brushAttributes != null)
			{
				// The brush only paints a non-empty selection in an editable pane that has an undo
				// listener. It is switched off after any caret move, so it acts at most once.
				if (HtmlEditPane.this.getSelectedText() != null && isEditable())
				{
					HtmlUndoListener undoListener = getUndoListener();
					if (undoListener != null)
					{
						undoListener.setRecording(true);
						HtmlEditPane.this.applyAttributes(brushAttributes, false, true);
						undoListener.setRecording(false);
					}
				}
			}
			disableBrush();
		}
	};

	// ---------------------------------------------------------------- ctors

	/**
	 * 创建 HTML 编辑器控件.
	 */
	public HtmlEditPane()
	{
		// The kit's default cursor is the text cursor. The brush swaps it and disableBrush
		// restores it.
		HTMLEditorKit xhtmlEditorKit = new ExtendedHtmlEditorKit();
		xhtmlEditorKit.setDefaultCursor(new Cursor(Cursor.TEXT_CURSOR));
		setEditorKit(xhtmlEditorKit);
		setDocument(xhtmlEditorKit.createDefaultDocument());
		setText("");

		addCaretListener(caretHandler);

		// Umklammere auch die Manager fuer die Eingabetasten
		ActionMap aMap = new ActionMap();
		InputMap imap = new InputMap();
		// Alle bisherigen Manager-Zuordnungen bleiben erhalten
		aMap.setParent(getActionMap());
		imap.setParent(getInputMap());

		// Ueberschreibe bzw. neue, benutzerdefinierte Zuordnungen
		KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		String key = "newListItem";	// willkuerlicher Identifier
		aMap.put(key, newListAction);
		imap.put(enterKey, key);
		KeyStroke tabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
		key = "nextTableCell";
		aMap.put(key, nextCellAction);
		imap.put(tabKey, key);
		setActionMap(aMap);
		setInputMap(WHEN_FOCUSED, imap);
	}

	// ---------------------------------------------------------------- methods

	/**
	 * Pastes using the default behaviour of the editor pane.
	 */
	public final void pasteNative()
	{
		super.paste();
	}

	/**
	 * Pastes the clipboard text into this editor pane using the current input attributes.
	 */
	public final void paste()
	{
		// Inserts the clipboard content as plain text with the current input attributes, replacing
		// the selection. Nothing happens in a read-only pane or when the clipboard is empty. If no
		// String flavor is available, the exception is printed and the document is left as it was.
		if (! isEditable()) return;

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Clipboard clipboard = toolkit.getSystemClipboard();
		Transferable transferContent = clipboard.getContents(this);
		if (transferContent == null) return;
		try
		{
			// Requests the clipboard content with String as its representation class.
			String content = transferContent.getTransferData(new DataFlavor(String.class, "String")).toString();
			HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
			HTMLEditorKit xhtmlEditorKit = (HTMLEditorKit)getEditorKit();
			xhtmlDoc.replace(getSelectionStart(), getSelectionEnd()-getSelectionStart(),
							 content, xhtmlEditorKit.getInputAttributes());
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	/**
	 * Applies the given attributes to the current selection, either as paragraph
	 * or as character attributes. Without a selection they become the input attributes.
	 */
	public final void applyAttributes(AttributeSet attributes, boolean isParagraph, boolean replace)
	{
		// Paragraph attributes apply to every paragraph touching the selection. Character
		// attributes apply only to the selection. With an empty selection they are merged into the
		// input attributes, where the new values override earlier ones with the same key.
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (isParagraph)
			xhtmlDoc.setParagraphAttributes(start, end-start, attributes, replace);
		else
		{
			if (end != start)
			{
				// Replacing character attributes goes through applyCharAttributes, which resets
				// the selected runs before merging.
				if (replace) applyCharAttributes(attributes);
				else xhtmlDoc.setCharacterAttributes(start, end-start, attributes, replace);
			}
			else 
			{
				HTMLEditorKit editorKit = (HTMLEditorKit)getEditorKit();
				MutableAttributeSet editorAttributes = editorKit.getInputAttributes();
				// Hebt vorige Attributwerte auf gleichen Attributschluessel auf
				editorAttributes.addAttributes(attributes);
			}
		}
	}

	private final void applyCharAttributes(AttributeSet attributes)
	{
		int start = getSelectionStart();
		int end = getSelectionEnd();
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		Color color;
		SimpleAttributeSet tmpAttributes;

		// Element, das vor der Auswahl beginnt
		Element charElement = xhtmlDoc.getCharacterElement(start);
		AttributeSet attributes_ = charElement.getAttributes();
		int elementStart = charElement.getStartOffset();
		int elementEnd = charElement.getEndOffset();
		if (elementStart < start)
		{
			// Hole vorige Schriftfarbe
			color = Color.white;    // default = white-text
			if (attributes_.isDefined(StyleConstants.Foreground))
			{
				color = (Color)attributes_.getAttribute(StyleConstants.Foreground);
			}
			if (color.equals(Color.white))
			{
				color = Color.black;    // default = black-text
			}
			// => Nutze alte Schriftfarbe
			tmpAttributes = new SimpleAttributeSet();
			tmpAttributes.addAttribute(StyleConstants.Foreground, color);
			select(start, Math.min(end, elementEnd));
			applyAttributesAt(tmpAttributes, false);
		}

		// Element, das nach der Auswahl endet
		charElement = xhtmlDoc.getCharacterElement(end-1);
		attributes_ = charElement.getAttributes();
		elementStart = charElement.getStartOffset();
		elementEnd = charElement.getEndOffset();
		if (elementEnd > end)
		{
			// Hole vorige Schriftfarbe
			color = Color.white;    // default = white-text
			if (attributes_.isDefined(StyleConstants.Foreground))
			{
				color = (Color)attributes_.getAttribute(StyleConstants.Foreground);
			}
			if (color.equals(Color.white))
			{
				color = Color.black;    // default = black-text
			}
			// => Nutze alte Schriftfarbe
			tmpAttributes = new SimpleAttributeSet();
			tmpAttributes.addAttribute(StyleConstants.Foreground, color);
			select(Math.max(elementStart, start), end);
			applyAttributesAt(tmpAttributes, false);
		}

		// Last, each "content" run in the range is re-inserted as escaped plain text, which
		// drops its character attributes. A link it carried is restored afterwards. Offsets are
		// read before the replacement, so the loop relies on the replacement keeping the text
		// length unchanged.
		for (int i = start; i < end; )
		{
			charElement = xhtmlDoc.getCharacterElement(i);
			elementStart = charElement.getStartOffset();
			elementEnd = charElement.getEndOffset();
			if (elementStart < elementEnd)
			{
				int nlen= elementEnd-elementStart;
				String elementName = charElement.getName();
				if (elementName.equalsIgnoreCase("content"))
				{
					// Hole vorige Linkeigenschaften
					attributes_ = charElement.getAttributes();
					AttributeSet oldA = (AttributeSet)attributes_.getAttribute(HTML.Tag.A);
					try
					{
						xhtmlDoc.setOuterHTML(charElement, HtmlElementUtil.escapeHtml(xhtmlDoc.getText(elementStart, nlen)));
					}
					catch (Exception anyErr) {}
					if (oldA != null)
					{
						select(elementStart, elementEnd);
						setLink(oldA);
					}
				}
			}
			// Jump to the end of the run. An empty run still advances by one, so the loop always
			// ends.
			if (i < elementEnd)
			{
				i = elementEnd;
			}
			else ++i;
		}
		// The steps above move the selection through select(). It is reset to the original range
		// before the requested attributes are merged in.
		select(start, end);
		applyAttributesAt(attributes, false);
	}

	/**
	 * Applies the given character attributes to the current selection, optionally replacing
	 * any previously-applied attributes.
	 * @param attributes The attributes to set.
	 * @param replace    Set <code>true</code> to replace any attributes.
	 */
	public final void applyAttributesAt(AttributeSet attributes, boolean replace)
	{
		applyAttributes(attributes, false, replace);
	}

	/**
	 * Sets the attributes for the given element, keeping its existing ones.
	 */
	public final void setElementAttributes(Element elem, AttributeSet attr)
	{
		replaceElementAttributes(elem, attr, false);
	}

	/**
	 * Replaces the attributes for the given element.
	 */
	public final void replaceElementAttributes(Element elem, AttributeSet attr, boolean forceReplace)
	{
		// Rebuilds the element's markup with merged attributes and swaps it in. Elements from
		// another document are ignored. Keys in attr override existing keys with the same name.
		// With forceReplace set, only attr is kept. The old Element object no longer belongs to
		// the document afterwards.
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		if (elem.getDocument() != xhtmlDoc) return;
		SimpleAttributeSet copy = new SimpleAttributeSet();
		if (! forceReplace)
		{
			// Behalte vorhandene
			AttributeSet old = elem.getAttributes();
			copy.addAttributes(old);
		}
		copy.addAttributes(attr);

		try
		{
			HTML.Tag tag = HTML.getTag(elem.getName());
			StringWriter string = new StringWriter();
			ElementWriter writer = new ElementWriter(string, elem);
			writer.openTag(tag, copy);
			for (int i = 0; i < elem.getElementCount(); ++i)
			{
				ElementWriter writer_ = new ElementWriter(string, elem.getElement(i));
				writer_.write();
			}
			writer = new ElementWriter(string, elem);
			writer.closeTag(tag);
			String content = string.toString();
			if (content.length() <= 0) return;
			xhtmlDoc.setOuterHTML(elem, content);
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	/**
	 * Removes the given element.
	 */
	public final void removeElement(Element elem)
	{
		// Rewrites the parent without the element. The parent Element object is replaced as well.
		// Elements from another document are ignored.
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		if (elem.getDocument() != xhtmlDoc) return;
		try
		{
			Element elemParent = elem.getParentElement();
			StringWriter string = new StringWriter();
			ElementWriter writer = new ElementWriter(string, elemParent);
			writer.startTag(elemParent);
			for (int i = 0; i < elemParent.getElementCount(); ++i)
			{
				if (elem == elemParent.getElement(i)) continue;
				ElementWriter writer_ = new ElementWriter(string, elemParent.getElement(i));
				writer_.write();
			}
			writer = new ElementWriter(string, elemParent);
			writer.endTag(elemParent);
			String content = string.toString();
			if (content.length() <= 0) return;
			xhtmlDoc.setOuterHTML(elemParent, content);
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	/**
	 * Returns <code>true</code> if the given tag element exists at <i>any</i>
	 * level at the current selection point.
	 */
	public final boolean isTagActive(HTML.Tag tag)
	{
		// The tag is searched among the ancestors of the paragraph at the selection start, or at
		// the caret when nothing is selected.
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		int end = getSelectionEnd();
		int start = getSelectionStart();
		int selection = (end > start) ? start : getCaretPosition();
		Element paragraph = xhtmlDoc.getParagraphElement(selection);
		Element element = HtmlElementUtil.findAncestor(tag, paragraph);
		if (element != null) return true;
		return false;
	}

	/**
	 * Toggle the given tag at the current selection point.
	 */
	public final void toggleTag(HTML.Tag tag, AttributeSet tagAttributes)
	{
		// The tag is wrapped when absent and unwrapped when present.
		applyTag(tag, tagAttributes, ! isTagActive(tag));
	}

	/**
	 * Apply the given tag at the current selection point.
	 */
	public final void applyTag(HTML.Tag tag, AttributeSet tagAttributes, boolean wrap)
	{
		try
		{
			HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
			Element oldParagraph = xhtmlDoc.getParagraphElement(getSelectionStart());
			int selStart = getSelectionStart();
			int selEnd = getSelectionEnd();

			// The content to be replaced is from the start of the paragraph to the end of the selection
			Element list = null;
			Element parent = null;
			// The rewritten range runs from the start of the first selected paragraph to the end
			// of the last one.
			int start = oldParagraph.getStartOffset();
			int end = xhtmlDoc.getParagraphElement(selEnd).getEndOffset();
			// Walk up the parents to see whether we have a list already
			list = findListParent(oldParagraph);
			// Inside a list, the list's parent is rewritten so that the list itself can be split
			// or extended.
			parent = (list == null) ? oldParagraph.getParentElement() : list.getParentElement();

			StringWriter content_ = new StringWriter();
			if (wrap)
				// Wrap the range into the given tag
				writeListRangeWithAttributes(content_, tag, parent, start, end, tagAttributes);
			else
				// Unwrap the lists within the range
				writeListRange(content_, tag, parent, start, end);

			String content = content_.toString();
			if (content.length() <= 0) return;
			xhtmlDoc.setInnerHTML(parent, content);

			// Restore selection position
			if (selStart == selEnd)
			{
				setCaretPosition(selStart);
			}
			else
			{
				select(selStart, selEnd);
			}
			requestFocus();
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	/**
	 * Writes the children of parent again, taking lists that touch [start, end] out of list form.
	 * Items before the range stay in a list with the original tag. Items in the range are written
	 * as their bare content, without the li. Items after the range go into a reopened list with
	 * the original tag. Other elements, and lists outside the range, are copied unchanged.
	 */
	private final void writeListRange(Writer string, HTML.Tag tag, Element parent, 
								int start, int end)
	{
		boolean openTag = false;
		try
		{
			for (int i = 0; i < parent.getElementCount(); ++i)
			{
				Element element = parent.getElement(i);
				String elementName = element.getName();
				// A list counts as touching the range even when it only borders it, because the
				// tests are > end and < start.
				if (! (elementName.equalsIgnoreCase(HTML.Tag.UL.toString()) || elementName.equalsIgnoreCase(HTML.Tag.OL.toString())) || 
					element.getStartOffset() > end || 
					element.getEndOffset() < start)
				{ 
					// Write the element and all its children
					ElementWriter elementWriter = new ElementWriter(string, element);
					elementWriter.write();
				} 
				else 
				{ 
					Element list = element;
					int j = 0;
					// List items before the range stay in the list
					for ( ; j < list.getElementCount(); ++j)
					{
						Element listItem = list.getElement(j);
						if (listItem.getStartOffset() >= start) break;
						if (! openTag)
						{
							openTag = true;
							ElementWriter elementWriter = new ElementWriter(string, list);
							elementWriter.startTag(list);
						}
						ElementWriter elementWriter = new ElementWriter(string, listItem);
						elementWriter.write();
					}
					if (openTag) 
					{ 
						openTag = false;
						ElementWriter elementWriter = new ElementWriter(string, list);
						elementWriter.endTag(list);
					} 
					// List items within the range: write only their content
					for ( ; j < list.getElementCount(); ++j) 
					{ 
						Element listItem = list.getElement(j);
						if (listItem.getStartOffset() >= end) break;
						for (int k = 0; k < listItem.getElementCount(); ++k) 
						{
							Element content = listItem.getElement(k);
							ElementWriter elementWriter  = new ElementWriter(string, content);
							elementWriter.write();
						}
					} 
					// List items after the range stay in the list
					for ( ; j < list.getElementCount(); ++j)
					{
						Element listItem = list.getElement(j);
						if (! openTag)
						{
							openTag = true;
							ElementWriter elementWriter = new ElementWriter(string, list);
							elementWriter.startTag(list);
						}
						ElementWriter elementWriter = new ElementWriter(string, listItem);
						elementWriter.write();
					}
					if (openTag) 
					{ 
						openTag = false;
						ElementWriter elementWriter = new ElementWriter(string, list);
						elementWriter.endTag(list);
					} 
				} 
			} 
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	/**
	 * Writes the children of parent again, wrapping the range [start, end] in the given list tag.
	 * openTag means the existing list's tag is open in the output. openSpecialTag means the
	 * requested tag is open. openEndTag means the existing list was reopened for items after the
	 * range. didSpecialTag means a preceding list of the same tag is being continued, so no
	 * separate requested tag is opened.
	 */
	private final void writeListRangeWithAttributes(Writer string, HTML.Tag tag, Element parent, 
											  int start, int end, AttributeSet newAttributes)
	{
		// Set up some temporary variables for our content
		boolean openTag = false;
		boolean openEndTag = false;
		boolean openSpecialTag = false;
		boolean didSpecialTag = false;
		Element list = null;
		String currentTag = null;
		try
		{
			for (int i = 0; i < parent.getElementCount(); ++i)
			{
				Element element = parent.getElement(i);
				String elementName = element.getName();
				int elementStartOffset = element.getStartOffset();
				int elementEndOffset = element.getEndOffset();
				if (elementName.equalsIgnoreCase(HTML.Tag.UL.toString()) || 
					elementName.equalsIgnoreCase(HTML.Tag.OL.toString())) 
				{ 
					list = element; 
					currentTag = element.getName();
					int elementCount = list.getElementCount();	// needed several times

					// A list of the requested tag ending exactly at the range start stays open.
					// Paragraphs wrapped after it join that list instead of starting a new one.
					if (elementEndOffset == start && 
						currentTag.equalsIgnoreCase(tag.toString()))
					{
						// A list of the given tag ends at the range start: continue it
						didSpecialTag = true;
						if (openTag == false)
						{
							openTag = true;
							ElementWriter elementWriter = new ElementWriter(string, list);
							elementWriter.startTag(list);
						}
						// Write all list items
						for (int j = 0; j < elementCount; ++j)
						{
							Element child = list.getElement(j);
							ElementWriter elementWriter  = new ElementWriter(string, child);
							elementWriter.write();
						}
					} 
					else if (elementStartOffset < start && elementEndOffset >= start) 
					{
						// First partial list item
						// Write some of the list item
						if (openTag == false)
						{
							openTag = true;
							ElementWriter elementWriter = new ElementWriter(string, list);
							elementWriter.startTag(list);
						}
						int j = 0;
						Element listItem = null;
						// Write the content for each item
						for ( ; j < elementCount; ++j) 
						{
							listItem = list.getElement(j);
							// Stop when we get within the selection range
							if (listItem.getStartOffset() >= start) 
							{
								break;
							}
							ElementWriter elementWriter = new ElementWriter(string, listItem);
							elementWriter.write();
						}
						// Continue after range
						for ( ; j < elementCount; ++j) 
						{
							listItem = list.getElement(j);
							// Write the content in the selection range
							if (listItem.getEndOffset() <= end) 
							{
								// Close the existing list
								if (openTag) 
								{
									openTag = false;
									if (currentTag.equalsIgnoreCase(tag.toString()) == false)
									{
										ElementWriter elementWriter = new ElementWriter(string, list);
										elementWriter.endTag(list);
									}
								}
								// Open the given tag
								if (openSpecialTag == false)
								{
									openSpecialTag = true;
									if (currentTag.equalsIgnoreCase(tag.toString()) == false)
									{
										ElementWriter elementWriter = new ElementWriter(string, list);
										elementWriter.openTag(tag, newAttributes);
									}
								}
								ElementWriter elementWriter = new ElementWriter(string, listItem);
								elementWriter.write();
							} 
							else 
							// Write any leftover list items
							{
								// Close the given tag
								if (openSpecialTag) 
								{
									openSpecialTag = false;
									if (currentTag.equalsIgnoreCase(tag.toString()) == false)
									{
										ElementWriter elementWriter = new ElementWriter(string, list);
										elementWriter.closeTag(tag);
									}
								}
								// Reopen the existing list
								if (openEndTag == false)
								{
									openEndTag = true;
									if (currentTag.equalsIgnoreCase(tag.toString()) == false)
									{
										ElementWriter elementWriter = new ElementWriter(string, list);
										elementWriter.startTag(list);
									}
								}
								ElementWriter elementWriter = new ElementWriter(string, listItem);
								elementWriter.write();
							}
						}
					}
					else if (elementStartOffset >= start && elementStartOffset < end) 
					{
						// Write the content in the selection range, like above
						int j = 0;
						Element listItem = null;
						for ( ; j < elementCount; ++j) 
						{
							listItem = list.getElement(j);
							if (listItem.getEndOffset() > end) 
							{
								break;
							}
							// Close the existing list
							if (openTag) 
							{
								openTag = false;
								if (didSpecialTag == false)
								{
									if (currentTag.equalsIgnoreCase(tag.toString()) == false)
									{
										ElementWriter elementWriter = new ElementWriter(string, list);
										elementWriter.endTag(list);
									}
								}
							}
							// Open the given tag
							if (openSpecialTag == false)
							{
								openSpecialTag = true;
								if (didSpecialTag == false)
								{
									if (currentTag.equalsIgnoreCase(tag.toString()) == false)
									{
										ElementWriter elementWriter = new ElementWriter(string, list);
										elementWriter.openTag(tag, newAttributes);
									}
								}
							}
							// Write the content
							ElementWriter elementWriter  = new ElementWriter(string, listItem);
							elementWriter.write();
						}
						// Write any leftover list items
						for ( ; j < elementCount; ++j) 
						{
							listItem = list.getElement(j);
							// Close the given tag
							if (openSpecialTag) 
							{
								openSpecialTag = false;
								if (currentTag.equalsIgnoreCase(tag.toString()) == false)
								{
									ElementWriter elementWriter = new ElementWriter(string, list);
									elementWriter.closeTag(tag);
								}
							}
							// Reopen the existing list
							if (openEndTag == false)
							{
								openEndTag = true;
								if (currentTag.equalsIgnoreCase(tag.toString()) == false)
								{
									ElementWriter elementWriter = new ElementWriter(string, list);
									elementWriter.startTag(list);
								}
							}
							ElementWriter elementWriter  = new ElementWriter(string, listItem);
							elementWriter.write();
						}
					}
					else if (elementStartOffset == end && 
							 currentTag.equalsIgnoreCase(tag.toString()))
					{
						// Write the tag range, then set the closing special tag
						for (int j = 0; j < elementCount; ++j) 
						{
							Element listItem = list.getElement(j);
							ElementWriter elementWriter = new ElementWriter(string, listItem);
							elementWriter.write();
						}
						ElementWriter elementWriter = new ElementWriter(string, list);
						elementWriter.closeTag(tag);
						openEndTag = false;
						openSpecialTag = false;
					} 
					else 
					// Write the remaining list range
					{
						// A list right after the range ends the given tag first
						if (openSpecialTag)
						{
							openSpecialTag = false;
							new ElementWriter(string, list).closeTag(tag);
						}
						ElementWriter elementWriter = new ElementWriter(string, list);
						elementWriter.write();
						continue;
					}
				}
				else 
				{
					// A non-list block wholly inside the range becomes one list item. If no list
					// is open, the requested tag is opened first. If a list of another tag is
					// open, that list is closed and the requested tag is opened in its place.
					if (elementStartOffset >= start && elementEndOffset <= end)
					{
						// Wrap the element into a list item of the given tag
						if (openSpecialTag == false)
						{
							openSpecialTag = true;
							if (openTag == false)
							{
								ElementWriter elementWriter = new ElementWriter(string, parent);
								elementWriter.openTag(tag, newAttributes);
							}
							else if (tag.toString().equalsIgnoreCase(currentTag) == false)
							{
								ElementWriter elementWriter = new ElementWriter(string, list);
								elementWriter.endTag(list);
								elementWriter = new ElementWriter(string, list);
								elementWriter.openTag(tag, newAttributes);
								openTag = false;
							}
						}
						ElementWriter elementWriter = new ElementWriter(string, element);
						elementWriter.openTag(HTML.Tag.LI, null);
						elementWriter = new ElementWriter(string, element);
						elementWriter.write();
						elementWriter = new ElementWriter(string, element);
						elementWriter.closeTag(HTML.Tag.LI);
					}
					else
					{
						// Close the given tag; an earlier list of another tag is not what is open
						if (openSpecialTag)
						{
							openSpecialTag = false;
							if (list == null || currentTag.equalsIgnoreCase(tag.toString()) == false)
							{
								ElementWriter elementWriter = new ElementWriter(string, parent);
								elementWriter.closeTag(tag);
							}
							else if (openEndTag == false)
							{
								ElementWriter elementWriter = new ElementWriter(string, list);
								elementWriter.endTag(list);
							}
						}
						// Close the reopened list
						if (openEndTag)
						{
							openEndTag = false;
							ElementWriter elementWriter = new ElementWriter(string, list);
							elementWriter.endTag(list);
						}
						// Write the element and all its children
						ElementWriter elementWriter = new ElementWriter(string, element);
						elementWriter.write();
					}
				}
			}

			// Close whatever is still open after the last child, so the written markup is
			// balanced.
			if (openSpecialTag) 
			{
				if (list == null || currentTag.equalsIgnoreCase(tag.toString()) == false)
				{
					ElementWriter elementWriter = new ElementWriter(string, parent);
					elementWriter.closeTag(tag);
				}
				else if (openEndTag == false)
				{
					ElementWriter elementWriter = new ElementWriter(string, list);
					elementWriter.endTag(list);
				}
			}
			if (openEndTag)
			{
				ElementWriter elementWriter = new ElementWriter(string, list);
				elementWriter.endTag(list);
			}
		} 
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	final Element findListParent(Element element)
	{
		// An enclosing UL at any depth is returned before any OL is considered.
		Element list = HtmlElementUtil.findAncestor(HTML.Tag.UL, element);
		if (list == null)
			list = HtmlElementUtil.findAncestor(HTML.Tag.OL, element);
		return list;
	}

	/**
	 * Appends a cell to the current row.
	 */
	public final void appendCell()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			try
			{
				Element row = cell.getParentElement();
				StringWriter string = new StringWriter();
				// existing cells
				for (int i = 0; i < row.getElementCount(); ++i)
				{
					Element cell_ = row.getElement(i);
					ElementWriter writer_ = new ElementWriter(string, cell_);
					writer_.write();
				}
				// last cell
				ElementWriter writer = new ElementWriter(string, cell);
				writer.startTag(cell);
				string.write("<p>&#160;</p>");
				writer = new ElementWriter(string, cell);
				writer.endTag(cell);
				// Restore new complete row
				String content = string.toString();
				if (content.length() <= 0) return;
				HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
				xhtmlDoc.setInnerHTML(row, content);
			}
			catch (Exception anyErr) {anyErr.printStackTrace();}
		}
	}

	/**
	 * Inserts a cell before the current.
	 */
	public final void insertCellBefore()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			try
			{
				Element row = cell.getParentElement();
				StringWriter string = new StringWriter();
				// existing cells before selected
				int j = 0;
				for ( ; j < row.getElementCount(); ++j)
				{
					Element cell_ = row.getElement(j);
					if (cell_ == cell) break;
					ElementWriter writer_ = new ElementWriter(string, cell_);
					writer_.write();
				}
				// new cell
				ElementWriter writer = new ElementWriter(string, cell);
				writer.startTag(cell);
				string.write("<p>&#160;</p>");
				writer = new ElementWriter(string, cell);
				writer.endTag(cell);
				// existing cells after selected
				for ( ; j < row.getElementCount(); ++j)
				{
					Element cell_ = row.getElement(j);
					ElementWriter writer_ = new ElementWriter(string, cell_);
					writer_.write();
				}
				// Restore new complete row
				String content = string.toString();
				if (content.length() <= 0) return;
				HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
				xhtmlDoc.setInnerHTML(row, content);
			}
			catch (Exception anyErr) {anyErr.printStackTrace();}
		}
	}

	/**
	 * Appends a row to the current table.
	 */
	public final void insertRowAfter()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			try
			{
				Element row = cell.getParentElement();
				Element table = row.getParentElement();
				StringWriter string = new StringWriter();
				// existing rows
				for (int i = 0; i < table.getElementCount(); ++i)
				{
					Element row_ = table.getElement(i);
					ElementWriter writer_ = new ElementWriter(string, row_);
					writer_.write();
				}
				// new row
				row = cell.getParentElement();
				ElementWriter writer = new ElementWriter(string, row);
				writer.startTag(row);
				for (int i = 0; i < row.getElementCount(); ++i)
				{
					Element cell_ = row.getElement(i);
					writer = new ElementWriter(string, cell_);
					writer.startTag(cell_);
					string.write("<p>&#160;</p>");
					writer = new ElementWriter(string, cell_);
					writer.endTag(cell_);
				}
				writer = new ElementWriter(string, row);
				writer.endTag(row);
				// Restore new complete table
				String content = string.toString();
				if (content.length() <= 0) return;
				HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
				xhtmlDoc.setInnerHTML(table, content);
			}
			catch (Exception anyErr) {anyErr.printStackTrace();}
		}
	}

	/**
	 * Inserts a row before the current.
	 */
	public final void insertRowBefore()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			try
			{
				Element row = cell.getParentElement();
				Element table = row.getParentElement();
				StringWriter string = new StringWriter();
				// existing rows before selected
				int j = 0;
				for ( ; j < table.getElementCount(); ++j)
				{
					Element row_ = table.getElement(j);
					if (row_ == row) break;
					ElementWriter writer_ = new ElementWriter(string, row_);
					writer_.write();
				}
				// new row
				row = cell.getParentElement();
				ElementWriter writer = new ElementWriter(string, row);
				writer.startTag(row);
				for (int i = 0; i < row.getElementCount(); ++i)
				{
					Element cell_ = row.getElement(i);
					writer = new ElementWriter(string, cell_);
					writer.startTag(cell_);
					string.write("<p>&#160;</p>");
					writer = new ElementWriter(string, cell_);
					writer.endTag(cell_);
				}
				writer = new ElementWriter(string, row);
				writer.endTag(row);
				// existing rows after selected
				for ( ; j < table.getElementCount(); ++j)
				{
					Element row_ = table.getElement(j);
					ElementWriter writer_ = new ElementWriter(string, row_);
					writer_.write();
				}
				// Restore new complete table
				String content = string.toString();
				if (content.length() <= 0) return;
				HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
				xhtmlDoc.setInnerHTML(table, content);
			}
			catch (Exception anyErr) {anyErr.printStackTrace();}
		}
	}

	/**
	 * Appends a cell to every row of the current table.
	 */
	public final void insertColumnAfter()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			Element row = cell.getParentElement();
			Element table = row.getParentElement();
			StringWriter string = new StringWriter();
			// Find the column position within this row
			int col = 0;
			for ( ; col < row.getElementCount(); ++col)
			{
				Element cell_ = row.getElement(col);
				if (cell_ == cell) break;
			}
			try
			{
				// existing rows
				for (int i = 0; i < table.getElementCount(); ++i)
				{
					row = table.getElement(i);
					ElementWriter writer = new ElementWriter(string, row);
					writer.startTag(row);
					// existing cells
					for (int j = 0; j < row.getElementCount(); ++j)
					{
						Element cell_ = row.getElement(j);
						writer = new ElementWriter(string, cell_);
						writer.write();
					}
					// additional cell, shaped like the cell in the column of the original cell
					if (col < row.getElementCount()) 
					{
						cell = row.getElement(col);
						ElementWriter writer_ = new ElementWriter(string, cell);
						writer_.startTag(cell);
						string.write("<p>&#160;</p>");
						writer = new ElementWriter(string, cell);
						writer.endTag(cell);
					} 
					else 
					{
						string.write("<td><p>&#160;</p></td>");
					}
					writer = new ElementWriter(string, row);
					writer.endTag(row);
				}
				// Restore new complete table
				String content = string.toString();
				if (content.length() <= 0) return;
				HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
				xhtmlDoc.setInnerHTML(table, content);
			}
			catch (Exception anyErr) {anyErr.printStackTrace();}
		}
	}

	/**
	 * Inserts a column before the current.
	 */
	public final void insertColumnBefore()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			Element row = cell.getParentElement();
			Element table = row.getParentElement();
			StringWriter string = new StringWriter();
			// Find the column position within this row
			int col = 0;
			for ( ; col < row.getElementCount(); ++col)
			{
				Element cell_ = row.getElement(col);
				if (cell_ == cell) break;
			}
			try
			{
				// existing rows
				for (int i = 0; i < table.getElementCount(); ++i)
				{
					row = table.getElement(i);
					ElementWriter writer = new ElementWriter(string, row);
					writer.startTag(row);
					// existing cells before selected
					int j = 0;
					for ( ; j < row.getElementCount(); ++j)
					{
						if (j == col) break;
						Element cell_ = row.getElement(j);
						writer = new ElementWriter(string, cell_);
						writer.write();
					}
					// additional cell in column position of original cell
					if (col < row.getElementCount()) 
					{
						cell = row.getElement(col);
						ElementWriter writer_ = new ElementWriter(string, cell);
						writer_.startTag(cell);
						string.write("<p>&#160;</p>");
						writer = new ElementWriter(string, cell);
						writer.endTag(cell);
					} 
					else 
					{
						string.write("<td><p>&#160;</p></td>");
					}
					// existing cells after selected
					for ( ; j < row.getElementCount(); ++j)
					{
						Element cell_ = row.getElement(j);
						writer = new ElementWriter(string, cell_);
						writer.write();
					}
					writer = new ElementWriter(string, row);
					writer.endTag(row);
				}
				// Restore new complete table
				String content = string.toString();
				if (content.length() <= 0) return;
				HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
				xhtmlDoc.setInnerHTML(table, content);
			}
			catch (Exception anyErr) {anyErr.printStackTrace();}
		}
	}

	/**
	 * Removes the current cell, or the row if it is the row's only cell.
	 */
	public final void removeCell()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			Element row = cell.getParentElement();
			// When the cell is the row's only cell, the whole row is removed instead.
			if (row.getElementCount() > 1)
			{
				removeElement(cell);
				return;
			}
			removeRow();
		}
	}

	/**
	 * Removes the current row, or the table if it is the table's only row.
	 */
	public final void removeRow()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			Element row = cell.getParentElement();
			Element table = row.getParentElement();
			// When the row is the table's only row, the whole table is removed instead.
			if (table.getElementCount() > 1)
			{
				removeElement(row);
				return;
			}
			removeTable();
		}
	}

	/**
	 * Removes the current table.
	 */
	public final void removeTable()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			Element row = cell.getParentElement();
			Element table = row.getParentElement();
			removeElement(table);
		}
	}

	/**
	 * Removes the current column.
	 */
	public final void removeColumn()
	{
		Element cell = getCurrentCell();
		if (cell != null)
		{
			Element row = cell.getParentElement();
			Element table = row.getParentElement();
			StringWriter string = null;
			// Find the column position within this row
			int col = 0;
			for ( ; col < row.getElementCount(); ++col)
			{
				Element cell_ = row.getElement(col);
				if (cell_ == cell) break;
			}
			try
			{
				// existing rows
				StringWriter[] rows = new StringWriter[table.getElementCount()];
				for (int i = 0; i < table.getElementCount(); ++i)
				{
					// breaked records whether the row kept any cell. Rows left empty are dropped.
					boolean breaked = false;
					string = new StringWriter();
					row = table.getElement(i);
					ElementWriter writer = new ElementWriter(string, row);
					writer.startTag(row);
					// existing cells
					for (int j = 0; j < row.getElementCount(); ++j)
					{
						if (j == col) continue;
						Element cell_ = row.getElement(j);
						writer = new ElementWriter(string, cell_);
						writer.write();
						breaked = true;
					}
					writer = new ElementWriter(string, row);
					writer.endTag(row);
					// Rows without remaining cells are dropped
					if (breaked) rows[i] = string;
				}
				// Restore new complete table
				string = new StringWriter();
				for (int i = 0; i < rows.length; ++i)
				{
					if (rows[i] != null)
						string.write(rows[i].toString());
				}
				String content = string.toString();
				// When no row keeps a cell, the table itself is removed.
				if (content.length() <= 0) 
				{
					removeTable();
					return;
				}
				HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
				xhtmlDoc.setInnerHTML(table, content);
			}
			catch (Exception anyErr) {anyErr.printStackTrace();}
		}
	}

	final Element getCurrentCell()
	{
		Element cell = null;

		// Whether any text is selected.
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		int end = getSelectionEnd();
		int start = getSelectionStart();

		// Check the current character element.
		int selection = (end > start) ? start : getCaretPosition();
		Element nodeChar = xhtmlDoc.getCharacterElement(selection);
		cell = HtmlElementUtil.findAncestor(HTML.Tag.TD, nodeChar);
		return cell;
	}

	/**
	 * Returns the next cell in the row, otherwise the first cell of the next row that has cells,
	 * otherwise null.
	 */
	private final Element findNextCell(Element cell)
	{
		Element nextCell = null;
		Element row = cell.getParentElement();
		Element table = row.getParentElement();
		int col = 0;
		for ( ; col < row.getElementCount(); ++col)
		{
			Element cell_ = row.getElement(col);
			if (cell_ == cell) break;
		}
		if (col < row.getElementCount() - 1)
		{
			nextCell = row.getElement(col+1);
			return nextCell;
		}

		// Get following row if there is one
		int nrow = 0;
		for ( ; nrow < table.getElementCount(); ++nrow)
		{
			Element row_ = table.getElement(nrow);
			if (row_ == row) break;
		}
		// next row
		++nrow;
		for ( ; nrow < table.getElementCount(); ++nrow)
		{
			Element row_ = table.getElement(nrow);
			if (row_.getElementCount() > 0)
			{
				nextCell = row_.getElement(0);	// first column
				return nextCell;
			}
		}
		return nextCell;
	}

	/**
	 * Create an <code>HTML.Tag.A</code> element at the current selection point.
	 * @param attrs The attributes to apply.
	 */
	public final void setLink(AttributeSet attrs)
	{
		int selStart = getSelectionStart();
		int selEnd = getSelectionEnd();
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();

		// With a selection, the link is set on it and then extended over neighbouring runs that
		// link to the same href.
		if (selStart < selEnd)
		{
			// Add the A tag to the selected text
			SimpleAttributeSet aTag = new SimpleAttributeSet();
			aTag.addAttribute(HTML.Tag.A, attrs);
			xhtmlDoc.setCharacterAttributes(selStart, selEnd - selStart, aTag, false);

			// Extend to any bordering links
			String href = (String)attrs.getAttribute(HTML.Attribute.HREF);

			// Extend left
			Element charElement = xhtmlDoc.getCharacterElement(selStart);
			Element parent = charElement.getParentElement();
			// Get the position of the current element within its parent
			int n = 0;
			for ( ; n < parent.getElementCount(); ++n)
			{
				Element sibling = parent.getElement(n);
				if (sibling == charElement) break;
			}
			AttributeSet elementAttr = null;
			String href_ = null;
			for (int j = n-1; j >= 0 ; --j)
			{
				// Adjust the left border
				Element siblingWithLink = parent.getElement(j);
				// Stop searching when we no longer have a link
				if (siblingWithLink.getAttributes().isDefined(HTML.Tag.A) == false) break;
				elementAttr = (AttributeSet)siblingWithLink.getAttributes().getAttribute(HTML.Tag.A);
				href_ = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
				if (href_ == null || ! href_.equals(href)) break;
				selStart = siblingWithLink.getStartOffset();
			}
			// Extend right
			charElement = xhtmlDoc.getCharacterElement(selEnd - 1);
			parent = charElement.getParentElement();
			// Get the position of the current element within its parent
			n = 0;
			for ( ; n < parent.getElementCount(); ++n)
			{
				Element sibling = parent.getElement(n);
				if (sibling == charElement) break;
			}
			for (int j = n+1; j < parent.getElementCount(); ++j)
			{
				// Adjust the right border
				Element siblingWithLink = parent.getElement(j);
				// Stop searching when we no longer have a link
				if (siblingWithLink.getAttributes().isDefined(HTML.Tag.A) == false) break;
				elementAttr = (AttributeSet)siblingWithLink.getAttributes().getAttribute(HTML.Tag.A);
				href_ = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
				if (href_ == null || ! href_.equals(href)) break;
				selEnd = siblingWithLink.getEndOffset();
			}
			xhtmlDoc.setCharacterAttributes(selStart, selEnd - selStart, aTag, false);
		}
		// No selected text, so we'll update the link and extend to
		// bordering links if they contain the same href
		else 
		{
			Element charElement = xhtmlDoc.getCharacterElement(selStart);
			AttributeSet elementAttr;
			String href;
			// Check whether the current element is text or a link
			if (charElement.getAttributes().isDefined(HTML.Tag.A))
			{
				// Get the current link's attribute set
				selStart = charElement.getStartOffset();
				selEnd = charElement.getEndOffset();
				elementAttr = (AttributeSet)charElement.getAttributes().getAttribute(HTML.Tag.A);
				href = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
				String newHref = (String)attrs.getAttribute(HTML.Attribute.HREF);
				Element parent = charElement.getParentElement();
				// Get the position of the current element within its parent
				int n = 0;
				for ( ; n < parent.getElementCount(); ++n)
				{
					Element sibling = parent.getElement(n);
					if (sibling == charElement) break;
				}

				// Extend the left border over links with the old href
				int j = n-1;
				for ( ; j >= 0 ; --j)
				{
					Element element = parent.getElement(j);
					if (element.getAttributes().isDefined(HTML.Tag.A))
					{
						elementAttr = (AttributeSet)element.getAttributes().getAttribute(HTML.Tag.A);
						String href_ = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
						if (href_ != null && href_.equals(href))
						{
							// Pad the left border
							selStart = element.getStartOffset();
						} 
						else 
						{
							break;
						}
					} 
					else 
					{
						break;
					}
				}
				// Continue to the left over links with the new href
				for ( ; j >= 0 ; --j)
				{
					Element element = parent.getElement(j);
					if (element.getAttributes().isDefined(HTML.Tag.A))
					{
						elementAttr = (AttributeSet)element.getAttributes().getAttribute(HTML.Tag.A);
						String href_ = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
						if (href_ != null && href_.equals(newHref)) 
						{
							// Pad the left border
							selStart = element.getStartOffset();
						} 
						else 
						{
							break;
						}
					} 
					else 
					{
						break;
					}
				}

				// Extend the right border over links with the old href
				int k = n+1;
				for ( ; k < parent.getElementCount(); ++k)
				{
					Element element = parent.getElement(k);
					if (element.getAttributes().isDefined(HTML.Tag.A))
					{
						elementAttr = (AttributeSet)element.getAttributes().getAttribute(HTML.Tag.A);
						String href_ = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
						if (href_ != null && href_.equals(href)) 
						{
							// Pad the right border
							selEnd = element.getEndOffset();
						} 
						else 
						{
							break;
						}
					} 
					else 
					{
						break;
					}
				}
				// Continue to the right over links with the new href
				for ( ; k < parent.getElementCount(); ++k)
				{ 
					Element element = parent.getElement(k);
					if (element.getAttributes().isDefined(HTML.Tag.A)) 
					{
						elementAttr = (AttributeSet)element.getAttributes().getAttribute(HTML.Tag.A);
						String href_ = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
						if (href_ != null && href_.equals(newHref)) 
						{
							// Pad the right border
							selEnd = element.getEndOffset();
						} 
						else 
						{
							break;
						}
					} 
					else 
					{
						break;
					}
				}
				// Add the A tag to the selected text
				SimpleAttributeSet aTag = new SimpleAttributeSet();
				aTag.addAttribute(HTML.Tag.A, attrs);
				xhtmlDoc.setCharacterAttributes(selStart, selEnd - selStart, aTag, false);
			}
		}
	}

	/**
	 * Removes all <code>HTML.Tag.A</code> elements from the current selection point.
	 */
	public final void removeLink()
	{
		int selStart = getSelectionStart();
		int selEnd = getSelectionEnd();
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();

		// Every run in the selection loses its link, and its other attributes are kept. An empty
		// overlap advances past the run so the loop always ends.
		if (selStart < selEnd) 
		{
			int i = selStart;
			while (i < selEnd)
			{
				// Loop through any elements
				Element nextElement = xhtmlDoc.getCharacterElement(i);
				int start = Math.max(i, nextElement.getStartOffset());
				int end = Math.min(selEnd, nextElement.getEndOffset());
				if (start < end)
				{
					MutableAttributeSet attributes = new SimpleAttributeSet();
					attributes.addAttributes(nextElement.getAttributes());
					attributes.removeAttribute(HTML.Tag.A);
					xhtmlDoc.setCharacterAttributes(start, end - start, attributes, true);
					i = end;
				} 
				else i = end + 1;
			}
		}
		// Nothing is selected, so look for neighboring links
		else 
		{
			AttributeSet elementAttr;
			Element charElement = xhtmlDoc.getCharacterElement(selStart);
			MutableAttributeSet attributes = new SimpleAttributeSet();
			attributes.addAttributes(charElement.getAttributes());
			if (attributes.isDefined(HTML.Tag.A))
			{
				elementAttr = (AttributeSet) attributes.getAttribute(HTML.Tag.A);
				String href = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
				selStart = charElement.getStartOffset();
				selEnd = charElement.getEndOffset();
				attributes.removeAttribute(HTML.Tag.A);
				xhtmlDoc.setCharacterAttributes(selStart, selEnd - selStart, attributes, true);

				// Remove any links to the left
				charElement = xhtmlDoc.getCharacterElement(selStart);
				Element parent = charElement.getParentElement();
				// Get the position of the current element within its parent
				int n = 0;
				for ( ; n < parent.getElementCount(); ++n)
				{
					Element sibling = parent.getElement(n);
					if (sibling == charElement) break;
				}
				for (int j = n-1; j >= 0 ; --j)
				{
					Element element = parent.getElement(j);
					// Check for links with the same href as before
					attributes = new SimpleAttributeSet();
					attributes.addAttributes(element.getAttributes());
					if (attributes.isDefined(HTML.Tag.A))
					{
						elementAttr = (AttributeSet) attributes.getAttribute(HTML.Tag.A);
						String href_ = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
						if (href_ != null && href_.equals(href))
						{
							// Remove the link here too
							selStart = element.getStartOffset();
							selEnd = element.getEndOffset();
							attributes.removeAttribute(HTML.Tag.A);
							xhtmlDoc.setCharacterAttributes(selStart, selEnd - selStart, attributes, true);
						} 
						else 
						{
							break;
						}
					} 
					else 
					{
						break;
					}
				}

				// Remove links to the right
				for (int j = n+1; j < parent.getElementCount(); ++j)
				{
					Element element = parent.getElement(j);
					// Check for links with the same href as before
					attributes = new SimpleAttributeSet();
					attributes.addAttributes(element.getAttributes());
					if (attributes.isDefined(HTML.Tag.A)) 
					{
						elementAttr = (AttributeSet) attributes.getAttribute(HTML.Tag.A);
						String href_ = (String)elementAttr.getAttribute(HTML.Attribute.HREF);
						if (href_ != null && href_.equals(href))
						{
							// Remove the link here too
							selStart = element.getStartOffset();
							selEnd = element.getEndOffset();
							attributes.removeAttribute(HTML.Tag.A);
							xhtmlDoc.setCharacterAttributes(selStart, selEnd - selStart, attributes, true);
						} 
						else 
						{
							break;
						}
					} 
					else 
					{
						break;
					}
				}
			}
		}
	}

	/**
	 * Gets meta content for the given name.
	 */
	public final String getMetaContent(String name)
	{
		String content = null;
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		Element root = xhtmlDoc.getDefaultRootElement();
		Element head = HtmlElementUtil.findDescendant(HTML.Tag.HEAD, root);
		if (head == null) return null;
		if (head.getElementCount() <= 0) return null;
		// Only the children of the head's first element are searched. Null is returned when there
		// is no head, the head is empty, or no meta has that name.
		Element headContent = head.getElement(0);
		for (int i = 0; i < headContent.getElementCount(); ++i)
		{
			Element node = headContent.getElement(i);
			AttributeSet attrs = node.getAttributes();
			String elementName = node.getName();
			if (elementName.equalsIgnoreCase(HTML.Tag.META.toString()))
			{
				Object nameKey = attrs.getAttribute(HTML.Attribute.NAME);
				if (name.equals(nameKey)) 
				{
					content = (String) attrs.getAttribute(HTML.Attribute.CONTENT);
					break;
				}
			}
		}
		return content;
	}

	/**
	 * Sets meta content for a name.
	 */
	public final void setMetaContent(String name, String content)
	{
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		Element root = xhtmlDoc.getDefaultRootElement();
		Element head = HtmlElementUtil.findDescendant(HTML.Tag.HEAD, root);
		if (head == null) return;
		if (head.getElementCount() <= 0) return;
		Element headContent = head.getElement(0);
		try
		{
			StringWriter string = new StringWriter();
			string.write("<head>");
			boolean replaced = false;
			for (int i = 0; i < headContent.getElementCount(); ++i)
			{
				Element node = headContent.getElement(i);
				AttributeSet attrs = node.getAttributes();
				String elementName = node.getName();
				if (elementName.equalsIgnoreCase(HTML.Tag.META.toString()))
				{
					Object nameKey = attrs.getAttribute(HTML.Attribute.NAME);
					// Every meta with this name is replaced, and a new one is appended when none
					// exists. The name and value are escaped.
					if (name.equals(nameKey)) 
					{
						// Replace
						string.write("<meta name=\"" + HtmlElementUtil.escapeHtml(name)
							+ "\" content=\"" + HtmlElementUtil.escapeHtml(content) + "\">");
						replaced = true;
					}
					else
					{
						ElementWriter writer = new ElementWriter(string, node);
						writer.write();
					}
				}
				else
				{
					ElementWriter writer = new ElementWriter(string, node);
					writer.write();
				}
			}
			if (replaced == false)
			{
				// Insert
				string.write("<meta name=\"" + HtmlElementUtil.escapeHtml(name)
					+ "\" content=\"" + HtmlElementUtil.escapeHtml(content) + "\">");
			}
			string.write("</head>");
			xhtmlDoc.setOuterHTML(head, string.toString());
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}
	

	/**
	 * Removes meta content for the given name.
	 */
	public final void removeMetaContent(String name)
	{
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		Element root = xhtmlDoc.getDefaultRootElement();
		Element head = HtmlElementUtil.findDescendant(HTML.Tag.HEAD, root);
		if (head == null) return;
		if (head.getElementCount() <= 0) return;
		Element headContent = head.getElement(0);
		try
		{
			StringWriter string = new StringWriter();
			string.write("<head>");
			for (int i = 0; i < headContent.getElementCount(); ++i)
			{
				Element node = headContent.getElement(i);
				AttributeSet attrs = node.getAttributes();
				String elementName = node.getName();
				if (elementName.equalsIgnoreCase(HTML.Tag.META.toString()))
				{
					Object nameKey = attrs.getAttribute(HTML.Attribute.NAME);
					if (! name.equals(nameKey)) 
					{
						ElementWriter writer = new ElementWriter(string, node);
						writer.write();
					}
				}
				else
				{
					ElementWriter writer = new ElementWriter(string, node);
					writer.write();
				}
			}
			string.write("</head>");
			xhtmlDoc.setOuterHTML(head, string.toString());
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	/**
	 * Sets title of the document.
	 */
	public final void setTitle(String title)
	{
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		Element root = xhtmlDoc.getDefaultRootElement();
		Element head = HtmlElementUtil.findDescendant(HTML.Tag.HEAD, root);
		if (head == null) return;
		if (head.getElementCount() <= 0) return;
		Element headContent = head.getElement(0);
		try
		{
			StringWriter string = new StringWriter();
			string.write("<head>");
			boolean replaced = false;
			for (int i = 0; i < headContent.getElementCount(); ++i)
			{
				Element node = headContent.getElement(i);
				String elementName = node.getName();
				// Every title element is replaced, and a title is appended when none exists.
				if (elementName.equalsIgnoreCase(HTML.Tag.TITLE.toString()))
				{
					string.write("<title>" + HtmlElementUtil.escapeHtml(title) + "</title>");
					replaced = true;
				}
				else
				{
					ElementWriter writer = new ElementWriter(string, node);
					writer.write();
				}
			}
			if (replaced == false)
			{
				// Insert
				string.write("<title>" + HtmlElementUtil.escapeHtml(title) + "</title>");
			}
			string.write("</head>");
			xhtmlDoc.setOuterHTML(head, string.toString());
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	/**
	 * Removes title of the document.
	 */
	public final void removeTitle()
	{
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		Element root = xhtmlDoc.getDefaultRootElement();
		Element head = HtmlElementUtil.findDescendant(HTML.Tag.HEAD, root);
		if (head == null) return;
		if (head.getElementCount() <= 0) return;
		Element headContent = head.getElement(0);
		try
		{
			StringWriter string = new StringWriter();
			string.write("<head>");
			for (int i = 0; i < headContent.getElementCount(); ++i)
			{
				Element node = headContent.getElement(i);
				String elementName = node.getName();
				if (! elementName.equalsIgnoreCase(HTML.Tag.TITLE.toString()))
				{
					ElementWriter writer = new ElementWriter(string, node);
					writer.write();
				}
			}
			string.write("</head>");
			xhtmlDoc.setOuterHTML(head, string.toString());
		}
		catch (Exception anyErr) {anyErr.printStackTrace();}
	}

	/**
	 * Gets undo/ redo handler.
	 */
	private final HtmlUndoListener getUndoListener()
	{
		// Returns the first HtmlUndoListener on the document, or null. Callers skip grouped edits
		// when it is null.
		HtmlUndoListener undoListener = null;
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		UndoableEditListener[] undoListeners = xhtmlDoc.getUndoableEditListeners();
		for (int i = 0; i < undoListeners.length; ++i)
		{
			if (! (undoListeners[i] instanceof HtmlUndoListener)) continue;
			undoListener = (HtmlUndoListener)undoListeners[i];
			break;
		}
		return undoListener;
	}

	/**
	 * Übertrage Formatierung dieses Absatzes
	 */
	public final void enableBrush()
	{
		// Format übernehmen
		HTMLEditorKit xhtmlEditorKit = (HTMLEditorKit)getEditorKit();
		xhtmlEditorKit.setDefaultCursor(brushCursor);
		// The brush copies the attributes at the caret without any link. The next caret move
		// paints them and ends the brush.
		brushAttributes = new SimpleAttributeSet();
		brushAttributes.addAttributes(getCurrentAttributes());
		brushAttributes.removeAttribute(HTML.Tag.A);
	}

	/**
	 * Abbrechen
	 */
	public final void disableBrush()
	{
		HTMLEditorKit xhtmlEditorKit = (HTMLEditorKit)getEditorKit();
		xhtmlEditorKit.setDefaultCursor(new Cursor(Cursor.TEXT_CURSOR));
		brushAttributes = null;
	}

	/**
	 * Ob der Pinsel aktiv ist
	 */
	public final boolean isBrushActive()
	{
		boolean brushActive = false;
		if (brushAttributes != null) brushActive = true;
		return brushActive;
	}

	/**
	 * @return current attributes
	 */
	public final AttributeSet getCurrentAttributes()
	{
		// Whether any text is selected.
		HTMLDocument xhtmlDoc = (HTMLDocument) getDocument();
		int end = getSelectionEnd();
		int start = getSelectionStart();

		// Check the current character element.
		int selection = (end > start) ? start : getCaretPosition() - 1;
		if (selection < 0) selection = 0;
		Element nodeChar = xhtmlDoc.getCharacterElement(selection);
		// Current attributes
		return nodeChar.getAttributes();
	}

}
