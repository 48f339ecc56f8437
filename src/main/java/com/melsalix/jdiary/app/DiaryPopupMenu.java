/*
 * Context menu for the diary tree whose items reuse the main frame's new, today, save, export,
 * delete and search actions, so each item follows its action's label, icon and enabled state. The
 * items are created in the constructor, then buildMenu binds them to the actions and adds them.
 */
package com.melsalix.jdiary.app;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 *  主界面右键菜单
 */
final class DiaryPopupMenu extends JPopupMenu
{

    public DiaryPopupMenu(MainFrame mainFrame)
    {
        super();
        this.mainFrame = mainFrame;
        deleteItem = new JMenuItem();
        exportItem = new JMenuItem();
        searchItem = new JMenuItem();
        newItem = new JMenuItem();
        saveItem = new JMenuItem();
        todayItem = new JMenuItem();

        try
        {
            // If binding fails, the exception is printed and the menu keeps whatever items were
            // added before the failure.
            buildMenu();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    private final void buildMenu()
        throws Exception
    {
        newItem.setAction(MainFrame.getNewAction(mainFrame));
        // BaseAction sets each action's short description to its name, which setAction copies as
        // the tool tip; clearing it keeps the menu item from showing a tool tip that repeats its
        // own text.
        newItem.setToolTipText(null);
        todayItem.setAction(MainFrame.getTodayAction(mainFrame));
        todayItem.setToolTipText(null);
        saveItem.setAction(MainFrame.getSaveAction(mainFrame));
        saveItem.setToolTipText(null);
        deleteItem.setAction(MainFrame.getDeleteAction(mainFrame));
        deleteItem.setToolTipText(null);
        exportItem.setAction(MainFrame.getExportAction(mainFrame));
        exportItem.setToolTipText(null);

        searchItem.setAction(MainFrame.getSearchAction(mainFrame));
        searchItem.setToolTipText(null);
        // Separators split the items into groups: new and today, save, export, delete, search.
        add(newItem);
        add(todayItem);
        addSeparator();
        add(saveItem);
        addSeparator();
        add(exportItem);
        addSeparator();
        add(deleteItem);
        addSeparator();

        add(searchItem);
    }

    /**
     * Source of the shared actions; it is assigned in the constructor before buildMenu reads it.
     */
    private final MainFrame mainFrame;

    private JMenuItem deleteItem;
    private JMenuItem exportItem;
    private JMenuItem searchItem;
    private JMenuItem newItem;
    private JMenuItem saveItem;
    private JMenuItem todayItem;

}
