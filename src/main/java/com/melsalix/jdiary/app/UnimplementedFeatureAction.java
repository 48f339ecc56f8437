/*
 * Action bound to Ctrl+P whose only effect is an information message saying the feature may come
 * in a later version.
 */
package com.melsalix.jdiary.app;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 提示功能尚未实现
 */
final class UnimplementedFeatureAction extends BaseAction
{
    private final MainFrame mainFrame;

    UnimplementedFeatureAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {     
        super(owner, name, icon);
        this.mainFrame = mainFrame;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                       KeyEvent.CTRL_MASK));
    }

    public final void actionPerformed(ActionEvent e)
    {
        // No state changes; the message dialog is the whole effect.
        JOptionPane.showMessageDialog(mainFrame, "此功能将视情况在今后的版本中实现。",
                                      "提示", JOptionPane.INFORMATION_MESSAGE);
    }
}
