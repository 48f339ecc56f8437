/*
 * Steps back one entry in the diary browsing history and shows that diary. The action starts
 * disabled and is bound to Alt+Left.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Diary;
import com.melsalix.jdiary.diary.DiaryHistory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * 后退到浏览历史中的上一篇日记
 */

final class BackAction extends BaseAction
{
    private final MainFrame mainFrame;

    BackAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK));
        this.setEnabled(false);
    }

    public final void actionPerformed(ActionEvent e)
    {
        DiaryHistory history = DiaryHistory.getInstance();

        // undo is called only when canUndo reports true, so at the oldest entry the action does
        // nothing.
        if(history.canUndo())
        {
            Diary     diary = history.undo();
            // Updating is switched off only for the showDiary call and switched back on before
            // refreshView runs.
            MainFrame.setUpdating(mainFrame, false);
            MainFrame.showDiary(mainFrame,diary);
            MainFrame.setUpdating(mainFrame, true);
            MainFrame.refreshView(mainFrame);
        }
    }
}
