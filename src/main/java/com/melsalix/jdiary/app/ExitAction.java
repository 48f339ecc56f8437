/*
 * Saves through the main frame's save action and then ends the process; bound to Alt+F4 and also
 * reached when the main window closes.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.DiaryStore;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * 程序退出动作
 */
final class ExitAction extends BaseAction
{
    private final MainFrame mainFrame;

    ExitAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                                       KeyEvent.ALT_MASK));
    }

    public final void actionPerformed(ActionEvent e)
    {

        // The save action runs to completion before the process ends, and it receives the same
        // event.
        MainFrame.getSaveAction(mainFrame).actionPerformed(e);

        DiaryStore diaryStore = DiaryStore.getInstance();

        // SaveAction catches and reports its own errors, so the exit follows even after a failed
        // save. Entering this block waits until no other thread holds the store's monitor before
        // System.exit runs.
        synchronized(diaryStore)
        {
            System.exit(0);
        }
    }
}
