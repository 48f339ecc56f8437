package com.melsalix.jdiary.app;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 *  主界面右键菜单
 */
final class DiaryPopupMenu extends JPopupMenu
{

    /**
     * Builds the tree's right-click menu from MainFrame's shared actions. If building fails, the
     * trace is printed and the menu keeps only the items added so far.
     */
    public DiaryPopupMenu(MainFrame mainFrame)
    {
        super();
        this.mainFrame = mainFrame;
        firstItem = new JMenuItem();
        secondItem = new JMenuItem();
        sixthItem = new JMenuItem();
        newItem = new JMenuItem();
        exportItem = new JMenuItem();
        openItem = new JMenuItem();

        try
        {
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
        // BaseAction sets each action's name as its ShortDescription, which becomes the tooltip.
        // Clearing it keeps menu items from showing a tooltip that repeats their label.
        newItem.setToolTipText(null);
        openItem.setAction(MainFrame.getOpenAction(mainFrame));
        openItem.setToolTipText(null);
        exportItem.setAction(MainFrame.getExportAction(mainFrame));
        exportItem.setToolTipText(null);
        firstItem.setAction(MainFrame.getFirstAction(mainFrame));
        firstItem.setToolTipText(null);
        secondItem.setAction(MainFrame.getSecondAction(mainFrame));
        secondItem.setToolTipText(null);

        sixthItem.setAction(MainFrame.getSixthAction(mainFrame));
        sixthItem.setToolTipText(null);
        // Separators split the items into groups: new and open, export, second, first, sixth.
        add(newItem);
        add(openItem);
        addSeparator();
        add(exportItem);
        addSeparator();
        add(secondItem);
        addSeparator();
        add(firstItem);
        addSeparator();

        add(sixthItem);
    }

    private final MainFrame mainFrame;

    private JMenuItem firstItem;
    private JMenuItem secondItem;
    private JMenuItem sixthItem;
    private JMenuItem newItem;
    private JMenuItem exportItem;
    private JMenuItem openItem;

}
