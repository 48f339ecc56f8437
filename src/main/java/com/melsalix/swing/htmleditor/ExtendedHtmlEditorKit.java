/*
 * Editor kit whose documents start from the class-relative stylesheet res/default.css, and whose
 * write picks a writer by document type: ElementWriter for an HTMLDocument, MinimalHTMLWriter for
 * other styled documents, otherwise the HTMLEditorKit default.
 */
package com.melsalix.swing.htmleditor;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.MinimalHTMLWriter;
import javax.swing.text.html.StyleSheet;

final class ExtendedHtmlEditorKit extends HTMLEditorKit
{

	/**
	 * 创建文档文件包含CSS外部样式
	 *
	 * @return Document
	 */

	public final Document createDefaultDocument()
	{
		StyleSheet styles = new StyleSheet();

		// Any failure to load the stylesheet is ignored, so the document is still created, only
		// without those rules.
		try
		{
			styles.importStyleSheet(getClass().getResource(
					"res/default.css"));
		}
		catch (Exception ex)
		{
		}

		HTMLDocument doc = new HTMLDocument(styles);
		doc.setParser(getParser());
		doc.setAsynchronousLoadPriority(4);
		doc.setTokenThreshold(100);

		return doc;
	}

	/**
	 * 文档内容保存成HTML代码
	 *
	 * @exception BadLocationException
	 * @exception IOException
	 */

	public final void write(Writer out, Document doc, int pos, int len)
			throws BadLocationException, IOException
	{

		// HTMLDocument is itself a StyledDocument, so this test must come first or HTML documents
		// would go to MinimalHTMLWriter.
		if (doc instanceof HTMLDocument)
		{
			ElementWriter w = new ElementWriter(out, (HTMLDocument) doc, pos,
					len);
			w.write();
		}
		else if (doc instanceof StyledDocument)
		{
			MinimalHTMLWriter w = new MinimalHTMLWriter(out, (StyledDocument) doc, pos, len);
			w.write();
		}
		else
		{
			super.write(out, doc, pos, len);
		}
	}

}
