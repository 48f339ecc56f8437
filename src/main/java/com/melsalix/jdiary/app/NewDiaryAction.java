/*
 * Lets the user pick a date in a calendar dialog, then adds a diary for that date to the tree
 * model and shows it; bound to Ctrl+N.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Diary;
import com.melsalix.jdiary.diary.DiaryTreeModel;
import com.melsalix.swing.CalendarPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * 选择日期并显示该日的日记
 */
final class NewDiaryAction extends BaseAction
{
    private final MainFrame mainFrame;

    NewDiaryAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
       super(owner, name, icon);
        this.mainFrame = mainFrame;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));

    }

    public final void actionPerformed(ActionEvent e)
    {
        CalendarPanel calDialog = new CalendarPanel();

        // Only result 2 from the calendar dialog goes on; any other result leaves the tree and the
        // view as they were.
        if(calDialog.showDialog(mainFrame, "请选择日期") == 2)
        {
            // 获取用户指定的日期
            Calendar calendar = calDialog.getCalendar();

            DiaryTreeModel treeModel = (DiaryTreeModel)MainFrame.getDiaryTree(mainFrame).getModel();
            // A new Diary is built and passed to addEntry, and this same object is then shown; the
            // node that addEntry returns is not used here.
            Diary diary = new Diary(calendar);
            treeModel.addEntry(diary);
            MainFrame.showDiary(mainFrame,diary);
        }
    }
}
