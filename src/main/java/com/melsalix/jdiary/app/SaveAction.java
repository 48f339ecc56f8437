/*
 * Saves the diary store on Ctrl+S after committing the editor's text and state to the main frame.
 * ExitAction also saves through this action, so closing the window goes through it too.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.DiaryStore;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 保存日记
 */
final class SaveAction extends BaseAction
{
    private final MainFrame mainFrame;

    SaveAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
       super(owner, name, icon);
        this.mainFrame = mainFrame;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
    }

    public final void actionPerformed(ActionEvent event)
    {
        try
        {
            // 完成切换处理
            MainFrame.commitEditorText(mainFrame);

            // 确保保存编辑器的当前状态
            MainFrame.updateEditorState(mainFrame);
            DiaryStore diaryStore = DiaryStore.getInstance();
            // clearModified runs only after save returns, so when save throws the modified flags
            // stay set.
            diaryStore.save();
            diaryStore.clearModified();
        }
        catch(Exception ex)
        {
            // Every failure, including one from the commit steps, is printed and reported. None
            // reaches the caller, so ExitAction goes on to exit.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(mainFrame,"保存文件时发生错误！","错误",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }
}
