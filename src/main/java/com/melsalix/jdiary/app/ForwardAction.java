/*
 * Steps forward one entry in the diary browsing history and shows that diary, mirroring
 * BackAction. The action starts disabled and is bound to Alt+Right.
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
 * 前进到浏览历史中的下一篇日记
 */
final class ForwardAction extends BaseAction
{
    private final MainFrame mainFrame;

    ForwardAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
                                       KeyEvent.ALT_MASK));
        setEnabled(false);
    }

    public final void actionPerformed(ActionEvent e)
    {
        DiaryHistory history = DiaryHistory.getInstance();

        // redo is called only when canRedo reports true, so at the newest entry the action does
        // nothing.
        if(history.canRedo())
        {
            Diary     diary = history.redo();
            // As in BackAction, updating is off only while showDiary runs and is back on before
            // refreshView.
            MainFrame.setUpdating(mainFrame, false);
            MainFrame.showDiary(mainFrame, diary);
            MainFrame.setUpdating(mainFrame, true);
            MainFrame.refreshView(mainFrame);
        }
    }
}
