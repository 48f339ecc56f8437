/*
 * Shows the diary for the current date when fired; bound to Alt+Home.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Diary;
import com.melsalix.jdiary.diary.DiaryTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * 显示今天的日记
 */
final class TodayAction extends BaseAction
{
    private final MainFrame mainFrame;
    
    TodayAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 
                                       KeyEvent.ALT_MASK));
    }

    public final void actionPerformed(ActionEvent e)
    {
        DiaryTreeModel treeModel = (DiaryTreeModel)MainFrame.getDiaryTree(mainFrame).getModel();

        // 显示今天日期的日记
        Diary            diary = new Diary(Calendar.getInstance());
        // A new Diary for the current time is passed to addEntry, and this same object is shown.
        // The returned node is not used, the same pattern NewDiaryAction follows.
        treeModel.addEntry(diary);

        MainFrame.showDiary(mainFrame,diary);
    }
}
