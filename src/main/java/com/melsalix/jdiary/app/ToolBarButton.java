/*
 * Icon-only toolbar button, fixed at 22 by 22 pixels, that takes its icon and behaviour from an
 * Action.
 */
package com.melsalix.jdiary.app;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * 工具条按钮
 */
final class ToolBarButton extends JButton
{
    ToolBarButton(MainFrame mainFrame, Action action)
    {
        super.setAction(action);
        super.setPreferredSize(new Dimension(22, 22));
        super.setMinimumSize(new Dimension(22, 22));
        super.setMaximumSize(new Dimension(22, 22));
        super.setRequestFocusEnabled(false);
        // Clearing the text must follow setAction, because setAction copies the action's name into
        // the button text.
        super.setText("");
     }
}
