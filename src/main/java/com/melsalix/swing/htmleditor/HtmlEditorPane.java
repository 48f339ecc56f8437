package com.melsalix.swing.htmleditor;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

// 实现文本编辑板块
class HtmlEditorPane extends JEditorPane {
	// 在这里选中是否要填满宽度
	private boolean fitToWidth = true;

	/**
	 * Only the exact string "text/html" gets a new ExtendedHtmlEditorKit on each call. Any other type,
	 * including one with parameters, goes to the default kit.
	 */
	public final EditorKit getEditorKitForContentType(String type) {
		EditorKit kit = null;
		// 如果是HTML则使用HTML编辑套件，否则使用默认套件
		if (type.equals("text/html"))
			kit = new ExtendedHtmlEditorKit();
		else
			kit = super.getEditorKitForContentType(type);

		return kit;
	}

	// 设置是否要填满宽度
	public final void setFitToWidth(boolean newValue) {
		this.fitToWidth = newValue;
	}

	// 如果填满设置为true，只适用于自动调整宽度
	public final boolean getScrollableTracksViewportWidth() {
		return this.fitToWidth;
	}

	
	// 不填满宽度时，宽度至少与父组件一样宽
	public final void setSize(Dimension dimension) {
		if (!this.fitToWidth
				&& dimension.width < getParent().getSize().width)
			dimension.width = getParent().getSize().width;

		super.setSize(dimension);
	}

}
