/*
 * Builds a modal dialog that lists the dated diary files of one folder and reports which of them
 * the user picked. setFolder fills the list, first from the working directory and later from the
 * folder chooser. The OK and Cancel buttons only set result and close the dialog, so the caller
 * reads getResult and getSelectedFiles after show returns. Several files, in separate ranges, can
 * be selected at once.
 */
package com.melsalix.jdiary.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * 导入对话框：选择文件夹，再在其中选择以日期命名的日记文件。
 */
final class ImportDialog extends JDialog {

    /** 操作结果：确定为2，取消为4。 */
    private int result = 4;

    /**
     * Shows the absolute path of the folder being listed; it is read-only, so the folder changes
     * only through the browse button.
     */
    private final JTextField folderField = new JTextField(25);

    private final JList fileList = new JList();

    ImportDialog(MainFrame owner) {
        super(owner, "导入日记", true);
        folderField.setEditable(false);
        fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JButton chooseButton = new JButton("浏览...");
        chooseButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // The chooser opens at the folder currently shown and accepts only directories; on
                // cancel the list stays as it was.
                JFileChooser chooser = new JFileChooser(folderField.getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showDialog(ImportDialog.this, "选择") == JFileChooser.APPROVE_OPTION)
                    setFolder(chooser.getSelectedFile());
            }
        });
        JButton okButton = new JButton(" 确定 ");
        okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                result = 2;
                dispose();
            }
        });
        JButton cancelButton = new JButton(" 取消 ");
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                result = 4;
                dispose();
            }
        });
        JPanel folderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        folderPanel.add(new JLabel("文件夹"));
        folderPanel.add(folderField);
        folderPanel.add(chooseButton);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        JScrollPane scrollPane = new JScrollPane(fileList);
        scrollPane.setBorder(BorderFactory.createTitledBorder("日记文件（yyyy-M-d.txt 或 yyyy-MM-dd.html）"));
        getContentPane().add(folderPanel, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // The working directory is listed before pack, so pack measures the dialog with the list
        // already filled.
        setFolder(new File(System.getProperty("user.dir")));
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * 列出文件夹中以日期命名的日记文件。
     */
    final void setFolder(File folder) {
        folderField.setText(folder.getAbsolutePath());
        // File.list returns null when the path is not a readable directory; that case becomes an
        // empty list instead of an error.
        String[] names = folder.list(new DateFileFilter());
        if (names == null)
            names = new String[0];
        // Names sort as plain strings, not as dates: 2020-10-1.txt comes before 2020-9-1.txt
        // because the character 1 sorts before 9.
        Arrays.sort(names);
        FileEntry[] entries = new FileEntry[names.length];
        for (int i = 0; i < names.length; i++)
            entries[i] = new FileEntry(new File(folder, names[i]));
        fileList.setModel(new ElementListModel(entries));
    }

    final int getResult() {
        return result;
    }

    final File[] getSelectedFiles() {
        // Selected values come back in list order; with nothing selected the returned array is
        // empty.
        Object[] selected = fileList.getSelectedValues();
        File[] files = new File[selected.length];
        for (int i = 0; i < selected.length; i++)
            files[i] = ((FileEntry) selected[i]).getFile();
        return files;
    }
}
