/*
 * Pops up a fresh MainFrame.DropDownMenu just under whichever component fired the action.
 */
package com.melsalix.jdiary.app;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * 响应外部下拉按钮的动作，将菜单显示在按钮对象下方
 */
final class DropDownAction extends BaseAction
{
    private final MainFrame mainFrame;

    DropDownAction(MainFrame mainFrame, MainFrame owner, String name)
    {
        // Uses the name-only BaseAction constructor, which gives this action the blank icon.
        super(owner, name);
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent event)
    {
        JComponent       button = (JComponent) event.getSource();

        MainFrame.DropDownMenu    popupMenu = mainFrame.new DropDownMenu();

        // The offset (0, height) puts the menu's top-left corner at the button's bottom-left
        // corner.
        popupMenu.show(button, 0, button.getHeight());
    }
}
