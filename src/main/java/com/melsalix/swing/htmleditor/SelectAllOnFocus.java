/*
 * Selects all text of a component when it gains focus, casting the event source to JTextComponent.
 */
package com.melsalix.swing.htmleditor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
  TextField的全选
*/
final class SelectAllOnFocus extends FocusAdapter {
    SelectAllOnFocus() 
	{
     
    } 

    public void focusGained(FocusEvent event) 
	{
		JTextComponent editor = (JTextComponent) event.getSource();
		editor.selectAll();
    }
}
