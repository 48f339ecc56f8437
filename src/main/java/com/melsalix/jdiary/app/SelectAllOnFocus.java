/*
 * Selects all text in the text component that gains focus, so typing replaces it; the event source
 * is cast to JTextComponent.
 */
package com.melsalix.jdiary.app;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * 获得焦点时，使文本框中的文字全部被选中。
 */
final class SelectAllOnFocus extends FocusAdapter {

    SelectAllOnFocus(SearchDialog target) {}

    /**
     * 获得焦点时全选文字。
     * 
     * @param e 事件。
     */
    public final void focusGained(FocusEvent e) {
        final JTextComponent textComponent = (JTextComponent) e.getSource();
        textComponent.selectAll();
    }
}
