/*
 * Removes the selected year, month or single diary from the diary tree after a confirmation that
 * names what will go, then saves the store. The confirmation text is chosen by the type of the
 * node's user object. Afterwards the current diary is shown again if the store still has an entry
 * for its date; otherwise a diary for the current date is added and shown. The view is refreshed
 * at the end whether or not the save succeeded.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Diary;
import com.melsalix.jdiary.diary.DiaryStore;
import com.melsalix.jdiary.diary.DiaryTreeModel;
import com.melsalix.jdiary.diary.Month;
import com.melsalix.jdiary.diary.Year;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 删除日记结点
 */
final class DeleteAction extends BaseAction
{
    private final MainFrame mainFrame;

    DeleteAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
        // Bound to Ctrl+Delete.
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 
                                       KeyEvent.CTRL_MASK));
  
    }

    public final void actionPerformed(ActionEvent e)
    {
        DiaryTreeModel treeModel = (DiaryTreeModel)MainFrame.getDiaryTree(mainFrame).getModel();
        
        /* == 删除所选日记 == */

        // 如果没有选择任何日记，则返回
        TreePath   treePath = MainFrame.getDiaryTree(mainFrame).getSelectionPath();

        // With no selected node there is nothing to delete.
        if(treePath == null)
        {
            return;
        }
        String             msg;
        DefaultMutableTreeNode node       = (DefaultMutableTreeNode) treePath.
            getLastPathComponent();
        DefaultMutableTreeNode parent     = (DefaultMutableTreeNode) node.
            getParent();

        // 如果没有父结点则返回
        if(parent == null)
        {
            // The root has no parent, so it can never be removed through this action.
            return;
        }
        int     confirm;

        // Year and Month nodes name a whole period; any other node is cast to Diary, so every
        // other node in the tree must hold a Diary.
        if(node.getUserObject() instanceof Year)
        {
            Year           year = (Year) node.getUserObject();
            msg = "确定要删除" + year.getYear() + "年所有日记吗？";
        }
        else if(node.getUserObject() instanceof Month)
        {
            // A month node's parent holds its Year, so both are read to build the message.
            Year         year  = (Year) parent.getUserObject();
            Month        month = (Month) node.getUserObject();
            // Month values are shown plus one, as with Calendar.MONTH: a stored 0 reads as 1月.
            msg = "确定要删除" + year.getYear() + "年" + (month.getMonth() + 1) +
                "月所有日记吗？";
        }
        else
        {

            Diary                diary = (Diary) node.getUserObject();
            Calendar             date  = diary.getDate();
            int year  = date.get(Calendar.YEAR);
            int month = date.get(Calendar.MONTH);
            int day   = date.get(Calendar.DATE);
            // Example: a diary whose Calendar has MONTH 4 and DATE 9 produces a message ending in
            // 5月9日的日记吗？
            msg = "确定要删除" + year + "年" + (month + 1) + "月" + day + "日的日记吗？";
        }

        confirm = JOptionPane.showConfirmDialog(mainFrame,msg,"确认",
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.QUESTION_MESSAGE);

    // Only YES goes on; NO or closing the dialog leaves the tree untouched.
    if(confirm == JOptionPane.YES_OPTION)
        {
          
            // The node is detached together with its whole subtree, so removing a year or month
            // takes every diary under it.
            treeModel.removeNodeFromParent(node);
            /* 当前日记仍存在时重新显示，否则显示今天的日记 */
            DiaryStore  store = DiaryStore.getInstance();

            // The store lookup runs after the removal; if the current diary's date is no longer
            // found, a fresh diary for the current time is added and shown instead.
            if(MainFrame.getCurrentDiary(mainFrame) != null &&
               store.findEntry(MainFrame.getCurrentDiary(mainFrame).getDate()) != null)
            {
                MainFrame.showDiary(mainFrame,MainFrame.getCurrentDiary(mainFrame));
            }
            else
            {
                Diary            myDiary  = new Diary(Calendar.getInstance());
                treeModel.addEntry(myDiary);

                MainFrame.showDiary(mainFrame,myDiary);
            }

            // 保存数据到磁盘
            try
            {
                // A failed save is printed and shown, and the removal stays in memory.
                store.save();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(mainFrame,"保存文件时发生错误！","错误",
                                              JOptionPane.ERROR_MESSAGE);
            }

            // The refresh runs after the save attempt, also when the save failed.
            MainFrame.refreshView(mainFrame);
         }
    }
}
