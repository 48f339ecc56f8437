/*
 * Shows the options dialog and applies its settings to the main frame only when the dialog ends
 * with result 2; bound to Ctrl+O.
 */
package com.melsalix.jdiary.app;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * 打开选项对话框并应用设置
 */
final class OptionsAction extends BaseAction
{
    private final MainFrame mainFrame;

    OptionsAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
    }

    public final void actionPerformed(ActionEvent e)
    {
        OptionsDialog      dialog       = new OptionsDialog(mainFrame);
        dialog.show();

        // Any other result leaves the frame's options untouched.
        if(dialog.getResult() == 2)
        {
            MainFrame.applyOptions(mainFrame);
        }
    }
}
