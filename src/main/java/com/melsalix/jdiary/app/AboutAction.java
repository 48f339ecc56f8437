/*
 * Shows the about dialog for the main window each time the action fires; the dialog is modal and
 * centered on its parent.
 */
package com.melsalix.jdiary.app;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * 关于程序
 */
final class AboutAction extends BaseAction
{
    private final MainFrame mainFrame;

    AboutAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // Because the dialog is modal, show blocks here until the user closes it.
        AboutDialog      dialog = new AboutDialog(mainFrame);
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setModal(true);
        dialog.pack();
        dialog.show();
    }
}
