/*
 * Imports diaries from the files chosen in ImportDialog. It handles .txt files and .html files
 * laid out the way ExportToFolderAction writes them, and it ignores every other extension. For
 * each file, the date read from the content must equal the date parsed from the file name, and a
 * known weather label is required; the diary is then added to the tree model with its fields set.
 * After the loop the store is saved once. The main frame's fields are then reloaded from the
 * current diary, or a diary for the current date is created when there is none.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Diary;
import com.melsalix.jdiary.diary.DiaryStore;
import com.melsalix.jdiary.diary.DiaryTreeModel;
import com.melsalix.jdiary.diary.Weather;
import com.melsalix.swing.htmleditor.HTMLEditor;
import com.melsalix.swing.htmleditor.HtmlElementUtil;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 从文本文件或导出的HTML文件导入日记
 */
final class ImportAction extends BaseAction
{
    private final MainFrame mainFrame;

    ImportAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        ImportDialog      importDialog = new ImportDialog(mainFrame);
        importDialog.show();

        // Only result 2 from the dialog goes on; any other result imports nothing and saves
        // nothing.
        if(importDialog.getResult() != 2)
        {
            return;
        }

        // 循环检查文件列表，找到符合条件的文件
        File[]          files      = importDialog.getSelectedFiles();
        DiaryTreeModel  treeModel;
        // One hidden editor parses each .html file in turn; its meta entries are read and stripped
        // before the body is taken.
        HTMLEditor      diaryEditor = new HTMLEditor();

        for(int i = 0; i < files.length; i++)
        {
            // The extension test ignores case because the name is lower-cased, and this
            // lower-cased name is also the text parsed as the file's date.
            String name = files[i].getName().toLowerCase();

            // Text layout: line one holds the date and the weather label separated by whitespace,
            // line two is skipped, and each further line becomes one paragraph.
            if(name.endsWith(".txt"))
            {
                DefaultMutableTreeNode node;
                Diary                  diary;
                BufferedReader         diaryFileReader = null;
                // Starts as the current time and is overwritten with the parsed date; it reaches a
                // diary only when the whole try block succeeded.
                Calendar               date            = Calendar.getInstance();
                Weather                weather         = null;
                String                 html            = "";

                // 尝试从文件读取日记数据
                try
                {
                    diaryFileReader = new BufferedReader(new
                        InputStreamReader(new FileInputStream(files[i])));

                    // 读取文件头
                    String                      header   = diaryFileReader.readLine();
                    // An empty file gives a null header, so this split throws and lands in the
                    // same error prompt as any other failure.
                    String[]                    fields   = header.split("\\s");
                    DateFormat                  fmt      = DateFormat.getDateInstance(
                        DateFormat.MEDIUM);

                    // 解析Java日记本文件格式
                    Date            diaryDate = fmt.parse(fields[0]);
                    // The file name minus its four-character .txt suffix must parse, in the
                    // default locale's medium date format, to the same date as the header. Text
                    // that does not fit that format makes parse throw.
                    Date            fileDate  = fmt.parse(name.substring(0,
                        name.length() - 4));

                    // Both dates come from the same format without a time part, so the same
                    // calendar day parses to equal values.
                    if(!diaryDate.equals(fileDate))
                    {
                        throw new RuntimeException("日期不正确！");
                    }
                    date.setTime(diaryDate);

                    // fromLabel returning null marks an unknown label, which is turned into an
                    // error.
                    weather = Weather.fromLabel(fields[1]);

                    if(weather == null)
                    {
                        throw new RuntimeException("天气不正确！");
                    }
                    String      line;
                    // The second line is read and discarded.
                    diaryFileReader.readLine();
                    while( (line = diaryFileReader.readLine()) != null)
                    {
                        // Each remaining line, blank ones included, becomes its own escaped
                        // paragraph; three body lines give three <p> elements.
                        html += "<p>" + HtmlElementUtil.escapeHtml(line) + "</p>\n\n";

                    }
                }
                catch(Exception ex)
                {
                    // YES moves on to the next file; any other answer leaves the loop, but the
                    // save after the loop still runs. In both cases the finally block closes the
                    // reader first.
                    int continueImport = JOptionPane.showConfirmDialog(mainFrame,
                        "导入文件" + files[i].getName() + "时发生错误。是否继续\n导入其他日记？",
                        "错误",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);

                    if(continueImport == JOptionPane.YES_OPTION)
                    {
                        continue;
                    }

                    break;
                }
                finally
                {
                    // 尝试关闭文件
                    if(diaryFileReader != null)
                    {
                        try
                        {
                            // A failure while closing is ignored.
                            diaryFileReader.close();
                        }
                        catch(IOException ex1)
                        {}
                    }
                }

                // 显示日记数据
                treeModel = (DiaryTreeModel) MainFrame.getDiaryTree(mainFrame).getModel();
                // Reached only when the try block completed. The Diary is read back from the node
                // that addEntry returns, and its fields are set on that object.
                node = treeModel.addEntry(new Diary(date));

                diary = (Diary) node.getUserObject();
                // Text files carry no location, so it is set to an empty string.
                diary.setLocation("");
                diary.setWeather(weather);

                diary.setHtml(html);
                // setModified(false) comes after setHtml, so the import leaves this diary flagged
                // as unmodified.
                diary.setModified(false);

            }
            else if(name.endsWith(".html"))
            {
                DefaultMutableTreeNode        node;
                Diary                         diary;
                BufferedReader                diaryFileReader = null;
                Calendar                      date            =
                    Calendar.getInstance();
                Weather                       weather         = null;
                String                        title           = "";
                String                        html            = "";

                // 尝试从文件读取日记数据
                try
                {
                    String      line;

                    diaryFileReader = new BufferedReader(new
                        InputStreamReader(new FileInputStream(files[i])));

                    // The whole file is read line by line into one string, with a newline after
                    // each line.
                    while( (line = diaryFileReader.readLine()) != null)
                    {
                        html += line + "\n";
                    }

                    diaryEditor.setContent(html);

                    // 检查日记本版本
                    String      versionText = diaryEditor.getMeta("jdiary.version");

                    // Versions are compared as strings. The 2.0.04 that ExportToFolderAction
                    // writes sorts below 2.1 and is accepted; 2.1, or anything that sorts after
                    // it, is refused.
                    if(versionText.compareTo("2.1") >= 0)
                    {
                        throw new RuntimeException(
                            "不能导入高版本的导出文件！");

                    }
                    DateFormat      fmt      =
                        DateFormat.getDateInstance(DateFormat.MEDIUM);

                    // The jdiary.date entry must parse in the default locale's medium format and
                    // equal the date taken from the file name.
                    Date            diaryDate = fmt.parse(diaryEditor.getMeta("jdiary.date"));
                    Date            fileDate  = fmt.parse(name.substring(0,
                        name.length() - 4));

                    if(!diaryDate.equals(fileDate))
                    {
                        throw new RuntimeException("日期不正确！");
                    }
                    date.setTime(diaryDate);

                    // 保证天气数据
                    weather = Weather.fromLabel(diaryEditor.getMeta(
                        "jdiary.weather"));

                    // As for text files, an unknown weather label is an error.
                    if(weather == null)
                    {
                        throw new RuntimeException("天气不正确！");
                    }
                    // 保证标题信息
                    title = diaryEditor.getMeta("jdiary.title");

                    // The title entry must exist; an empty one is accepted and becomes an empty
                    // location.
                    if(title == null)
                    {
                        throw new RuntimeException("标题不正确！");
                    }
                    // 抽取日记正文内容
                    diaryEditor.removeDocumentTitle();
                    // The document title and all four jdiary meta entries are removed, so only the
                    // diary body is kept as its HTML.
                    diaryEditor.removeMeta("jdiary.version");
                    diaryEditor.removeMeta("jdiary.date");
                    diaryEditor.removeMeta("jdiary.weather");
                    diaryEditor.removeMeta("jdiary.title");
                    html = diaryEditor.getContent();
                }
                catch(Exception ex)
                {
                    // Same prompt and same continue-or-stop rule as for text files.
                    int continueImport = JOptionPane.showConfirmDialog(mainFrame,
                        "导入文件" + files[i].getName() + "时发生错误。是否继续\n导入其他日记？",
                        "错误",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);

                    if(continueImport == JOptionPane.YES_OPTION)
                    {
                        continue;
                    }

                    break;
                }
                finally
                {
                    // 尝试关闭文件
                    if(diaryFileReader != null)
                    {
                        try
                        {
                            diaryFileReader.close();
                        }
                        catch(IOException ex2)
                        {}
                    }
                }

                // 显示日记数据
                treeModel = (DiaryTreeModel) MainFrame.getDiaryTree(mainFrame).getModel();
                // The title from the file becomes the location, matching where
                // ExportToFolderAction stored it.
                node = treeModel.addEntry(new Diary(date));

                diary = (Diary) node.getUserObject();
                diary.setLocation(title);
                diary.setWeather(weather);

                diary.setHtml(html);
                diary.setModified(false);
            }
        }

        // 重新保存日记文件，确保所有内容都已经保存
        try
        {
            // The save runs even after a break, so every file imported so far is persisted. A
            // failure is printed and shown.
            DiaryStore diaryStore = DiaryStore.getInstance();
            diaryStore.save();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(mainFrame,"保存文件时发生错误！","错误",
                                          JOptionPane.ERROR_MESSAGE);
        }

        // 刷新显示
        if(MainFrame.getCurrentDiary(mainFrame) != null)
        {
            // With a current diary, its weather, HTML and location are written straight into the
            // frame's fields rather than going through showDiary.
            MainFrame.getWeatherField(mainFrame).setText(MainFrame.getCurrentDiary(mainFrame).getWeather()
                    .toString());

            mainFrame.editor.setContent(MainFrame.getCurrentDiary(mainFrame).getHtml());

            MainFrame.getLocationField(mainFrame).setText(MainFrame.getCurrentDiary(mainFrame).getLocation());
        }
        else
        {
            // With no current diary, a diary for the current time is added and shown through
            // showDiary.
            treeModel = (DiaryTreeModel) MainFrame.getDiaryTree(mainFrame).getModel();

            // 尚无日记存在，则显示今天日期的日记
            Diary            diary = new Diary(Calendar.getInstance());
            treeModel.addEntry(diary);

            MainFrame.showDiary(mainFrame,diary);
        }
    }
}
