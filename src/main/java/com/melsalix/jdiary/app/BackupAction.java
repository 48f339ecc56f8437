/*
 * Writes a copy of the diary data to a .bak file the user picks. The chooser is preset to a file
 * named after today's date in the working directory. Cancelling ends the action before anything is
 * saved; otherwise the editor text and state are pushed to the main frame, in the same order
 * SaveAction uses, and the store is written to the chosen file.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.DiaryStore;
import com.melsalix.util.ExtensionFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * 备份日记数据到文件
 */
final class BackupAction extends BaseAction
{
    private final MainFrame mainFrame;

    BackupAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        
        super(owner, name, icon);
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        JFileChooser      fileDialog    = null;
        ExtensionFileFilter fileFilter = new ExtensionFileFilter();
        fileFilter.setExtension("bak");
        fileFilter.setDescription("日记备份文件(*.bak)");
        fileDialog = new JFileChooser();
        fileDialog.setFileFilter(fileFilter);

        // The default target is the JVM working directory, with a name of the form
        // jdiary.<yyyy-MM-dd>.bak.
        String      userDir = System.getProperty("user.dir");

        fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
        fileDialog.setDialogTitle("备份到文件");
        fileDialog.setFileHidingEnabled(true);

        String            date     = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String               filename = "jdiary." + date + ".bak";
        File               file     = new File(userDir, filename);
        fileDialog.setSelectedFile(file);
        
        
        // Any result other than approve, including closing the chooser, returns without touching
        // the store.
        if(fileDialog.showDialog(mainFrame,"备份") != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        file = fileDialog.getSelectedFile();

        try
        {
            // 完成切换处理
            MainFrame.commitEditorText(mainFrame);

            // 确保保存编辑器的当前状态
            MainFrame.updateEditorState(mainFrame);

            DiaryStore diaryStore = DiaryStore.getInstance();

            // saveTo writes to the chosen file only; unlike SaveAction, no modified flags are
            // cleared afterwards.
            diaryStore.saveTo(file);
        }
        catch(Exception ex)
        {
            // Failures show an error dialog but, unlike the save paths, print no stack trace.
            JOptionPane.showMessageDialog(mainFrame,"备份数据时发生错误！","错误",
                                          JOptionPane.ERROR_MESSAGE);
        }        
    }
}
