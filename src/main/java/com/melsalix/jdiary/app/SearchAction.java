/*
 * Opens the main frame's search dialog.
 */
package com.melsalix.jdiary.app;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * 打开日记搜索对话框
 */
final class SearchAction extends BaseAction
{
    private final MainFrame mainFrame;

    SearchAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // SearchDialog.show reloads the history and picks the starting query each time it is
        // called.
        MainFrame.getSearchDialog(mainFrame).show();
    }

}
