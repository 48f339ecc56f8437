/*
 * Writes every non-empty diary under the selected tree node to its own HTML file in a folder the
 * user picks. The editor text is committed first. The subtree is then walked breadth first: each
 * Diary's HTML is loaded into a hidden HTMLEditor, tagged with jdiary meta entries for version,
 * date, weather and location, given a document title, and written as <yyyy-MM-dd>.html.
 * ImportAction reads these same meta entries back. A write failure asks whether to go on with the
 * remaining diaries.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Diary;
import com.melsalix.swing.FileTreeChooser;
import com.melsalix.swing.htmleditor.HTMLEditor;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 导出日记到文件夹
 */
final class ExportToFolderAction extends BaseAction
{
    private final MainFrame mainFrame;

    ExportToFolderAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {

        // 确认取得选定结点
        DefaultMutableTreeNode selection = null;
        TreePath selPath = MainFrame.getDiaryTree(mainFrame).getSelectionPath();

        // Without a selected node there is no subtree to export.
        if(selPath == null)
        {
            return;
        }

        // The commit runs before the folder dialog and before any diary's HTML is read, so
        // whatever it hands over is included in the export.
        MainFrame.commitEditorText(mainFrame);
        selection = (DefaultMutableTreeNode) selPath.getLastPathComponent();

        // The chooser starts in the working directory and allows folders only.
        FileTreeChooser fileDialog = new FileTreeChooser(System.getProperty("user.dir"));

        fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileDialog.setFileHiding(true);

        // Any result but APPROVE_OPTION, or no selected file, ends the action before any file is
        // written.
        if(fileDialog.showDialogWithTitle(mainFrame,"请选择导出目录") != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        if(fileDialog.getSelectedFile() == null)
        {
            return;
        }

        File                dir   = fileDialog.getSelectedFile();
        // One hidden editor is reused for every diary and is never shown.
        HTMLEditor          bufferedEditor   = new HTMLEditor();
        // The enumeration starts with the selected node itself, so selecting a single diary
        // exports just that one.
        Enumeration         nodes = selection.breadthFirstEnumeration();

        DefaultMutableTreeNode      node;
        Diary                       diary;
        Object                      obj;
        BufferedWriter      buffered         = null;
        File                file;

        /* 遍历从选定结点开始的所有子结点，先宽度后深度 */
        while(nodes.hasMoreElements())
        {
            node = (DefaultMutableTreeNode) nodes.nextElement();

            /* 如果结点对象不是日记，则忽略 */
            if(!( (obj = node.getUserObject()) instanceof Diary))
            {
                continue;
            }

            /* 获取日记数据并设置到文件中 */
            diary = (Diary) obj;


            Date time = diary.getDate().getTime();
            // Example: a diary whose Calendar has MONTH 4 and DATE 9 gets a file name and a
            // jdiary.date value of the form yyyy-05-09.
            DateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The FULL format follows the default locale and appears only in the document title.
            DateFormat fullDateFormat = DateFormat.getDateInstance(DateFormat.FULL);
            String                      date     = fileDateFormat.format(time);
            String                      fullDate = fullDateFormat.format(time);

            String                      weather  = diary.getWeather().toString();
            String                      location = diary.getLocation();
            bufferedEditor.setContent(diary.getHtml());

            // Diaries whose content the editor reports as empty produce no file.
            if(bufferedEditor.isEmptyDocument())
            {
                continue;
            }

            // This version string sorts below the 2.1 limit that ImportAction checks, so these
            // files can be imported back.
            bufferedEditor.setMeta("jdiary.version","2.0.04");
            bufferedEditor.setMeta("jdiary.date",date);
            bufferedEditor.setMeta("jdiary.weather",weather);

            // The location is stored under the jdiary.title key; ImportAction reads it back from
            // there into the diary's location.
            bufferedEditor.setMeta("jdiary.title",location);

            bufferedEditor.setDocumentTitle(("Java日记本导出文件" + " - [ " + fullDate + " 天气" +
                                       weather + " ]"));
            String      html = bufferedEditor.getContent();

            // Each date maps to one file name, and FileOutputStream overwrites a file that already
            // has that name.
            file = new File(dir, date + ".html");

            // No charset is given to OutputStreamWriter, so the text is written in the platform
            // default encoding.
            try
            {
                /* 打开文件以准备写入 */
                buffered = new BufferedWriter(new OutputStreamWriter
                                          (new FileOutputStream(file)));

                /* 写入日记内容 */
                buffered.write(html);
            }
            catch(IOException ex)
            {
                // The finally block below closes the writer whether the loop then continues or
                // breaks.
                int choice = JOptionPane.showConfirmDialog(mainFrame,"导出日记到文件" + date +
                    ".html时发生错误。是否\n继续导出其他日记？","错误",
                    JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);

                // YES skips to the next diary; any other answer stops the export and leaves the
                // files already written in place.
                if(choice == JOptionPane.YES_OPTION)
                {
                    continue;
                }

                break;
            }
            finally
            {
                /* 关闭文件 */
                if(buffered != null)
                {
                    try
                    {
                        buffered.close();
                    }
                    catch(IOException ex)
                    {
                        // Closing writes out the buffered text, so a failure here loses it.
                        JOptionPane.showMessageDialog(mainFrame,"导出日记到文件" + date +
                            ".html时发生错误！","错误",JOptionPane.ERROR_MESSAGE);
                    }
                }
             }
         }
    }
}
