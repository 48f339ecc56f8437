/*
 * Extends Swing's HTMLWriter so output can start at one element instead of the document root, and
 * exposes tag writing for building HTML by hand. The element constructor turns the element into a
 * document range and remembers it; the range constructor leaves element null, which keeps the
 * default iteration.
 */
package com.melsalix.swing.htmleditor;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

/**
 * 把HTML文档的一个元素（连同其所有后代）或一段文档区域写成HTML代码。
 */
final class ElementWriter extends HTMLWriter
{
	/**
	 * 要写出的元素；为null时写出构造时给定的文档区域。
	 */
	private Element element;

	/**
	 * 写出元素及其所有后代。
	 */
	public ElementWriter(Writer out, Element element)
	{
		// The range is the element's own span: its start offset, and end minus start as the
		// length.
		super(out, (HTMLDocument) element.getDocument(), element.getStartOffset(),
				element.getEndOffset() - element.getStartOffset());
		this.element = element;
	}

	/**
	 * 写出文档的一段区域。
	 */
	public ElementWriter(Writer out, HTMLDocument doc, int pos, int len)
	{
		super(out, doc, pos, len);
	}

	/**
	 * 从给定元素开始遍历，而不是从文档的根开始。
	 */
	protected ElementIterator getElementIterator()
	{
		if (element == null)
			return super.getElementIterator();
		return new ElementIterator(element);
	}

	/**
	 * 写出元素的开始标签（含属性）。
	 */
	public void startTag(Element elem) throws IOException, BadLocationException
	{
		// startTag and endTag only widen HTMLWriter's protected methods to public; the output is
		// unchanged.
		super.startTag(elem);
	}

	/**
	 * 写出元素的结束标签。
	 */
	public void endTag(Element elem) throws IOException
	{
		super.endTag(elem);
	}

	/**
	 * 写出带有给定属性的开始标签。
	 */
	public void openTag(HTML.Tag tag, AttributeSet attributes) throws IOException
	{
		// Writes the opening bracket and tag name, then the attributes through HTMLWriter's
		// writeAttributes, then the closing bracket; null attributes give a bare tag such as
		// <table>.
		write('<');
		write(tag.toString());
		if (attributes != null)
			writeAttributes(attributes);
		write('>');
	}

	/**
	 * 写出给定标签的结束标签。
	 */
	public void closeTag(HTML.Tag tag) throws IOException
	{
		write("</" + tag + ">");
	}
}
