/*
 * Forwards each selection change in the diary tree to MainFrame.onTreeSelectionChanged, which does
 * the work.
 */
package com.melsalix.jdiary.app;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * 选择结点时的动作
 */
final class TreeSelectionHandler implements TreeSelectionListener
{
    private final MainFrame mainFrame;

    TreeSelectionHandler(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void valueChanged(TreeSelectionEvent event)
    {
        MainFrame.onTreeSelectionChanged(mainFrame,event);
    }
}
