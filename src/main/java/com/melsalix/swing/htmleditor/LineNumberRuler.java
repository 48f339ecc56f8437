/*
 * Paints line numbers beside an editor component, taking its colors, font, line height and ascent
 * at construction and assuming every line has that one height. paintComponent draws only the
 * numbers whose rows cross the clip area, right-aligned in a column that widens to fit the largest
 * number drawn so far.
 */
package com.melsalix.swing.htmleditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public final class LineNumberRuler extends JComponent {

	private static final Color BORDER_COLOR = new Color(192, 192, 192);

	private int lineHeightOverride;
	private int defaultLineHeight;
	private int ascent;
	private int digitWidth;
	private FontMetrics metrics;
	private JComponent editor;

	public LineNumberRuler(JComponent editor) {
		super();
		setBackground(editor.getBackground());
		setForeground(editor.getForeground());
		setFont(editor.getFont());
		this.editor = editor;
		// Read once here; later font changes on the editor do not update them.
		defaultLineHeight = editor.getFontMetrics(editor.getFont()).getHeight();
		ascent = editor.getFontMetrics(editor.getFont()).getAscent();
		// setFont above must run first, since it sets the metrics this measures; the column starts
		// wide enough for four digits.
		updateDigitWidth(9999);
		setBorder(BorderFactory.createLineBorder(BORDER_COLOR, 1));
	}

	/**
	 * Only widens: a narrower number leaves digitWidth and the preferred size unchanged.
	 */
	public final void updateDigitWidth(int lineCount) {
		String text = String.valueOf(lineCount);
		int w = metrics.stringWidth(text);
		if (digitWidth < w) {
			digitWidth = w;
			setPreferredSize(new Dimension(5 + w + 5, 2146483647));
		}
	}

	public final void setFont(Font font) {
		super.setFont(font);
		metrics = getFontMetrics(getFont());
	}

	public final int getLineHeight() {
		if (lineHeightOverride == 0)
			return defaultLineHeight;
		return lineHeightOverride;
	}

	public final int getBaselineOffset() {
		Insets insets = editor.getInsets();
		return insets.top + ascent;
	}

	public final void paintComponent(Graphics g) {
		int lineHeight = getLineHeight();
		int baseline = getBaselineOffset();
		Rectangle clientBounds = g.getClipBounds();
		g.setColor(getBackground());
		g.fillRect(clientBounds.x, clientBounds.y, clientBounds.width, clientBounds.height);
		g.setColor(getForeground());
		int firstLine = clientBounds.y / lineHeight + 1;
		int lineCount = clientBounds.height / lineHeight;

		int finalLine = firstLine + lineCount;
		int startingY = (clientBounds.y / lineHeight) * lineHeight + baseline;
		for (int i = firstLine, y = startingY; i <= finalLine; i++, y += lineHeight) {
			String text = String.valueOf(i);
			int w = metrics.stringWidth(text);
			// Subtracting the text width right-aligns every number against the 5-pixel margin plus
			// digitWidth.
			g.drawString(text, 5 + digitWidth - w, y);
		}
		updateDigitWidth(finalLine);
	}
}
