/*
 * Timer task that saves the diary store only when the store reports unsaved changes, after first
 * committing the main frame's editor text.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.DiaryStore;

import java.util.TimerTask;

import javax.swing.JOptionPane;

/**
 * 定时自动存盘（仅在有未保存的改变时保存）
 */
final class AutoSaveTask extends TimerTask
{
    private final MainFrame mainFrame;

    AutoSaveTask(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void run()
    {
        try
        {
            // The commit runs on every tick, even when the check below then finds nothing to save.
            MainFrame.commitEditorText(mainFrame);

            // 确保仍然有未保存的改变
            DiaryStore store = DiaryStore.getInstance();

            if(!store.hasUnsavedChanges())
            {
                return;
            }
            store.save();
         }
        catch(Exception ex)
        {
            // Any failure, including one from the commit, is printed and reported in an error
            // dialog. The exception is caught here, so the timer goes on running later ticks.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(mainFrame,"自动存盘时发生错误！","错误",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
}
