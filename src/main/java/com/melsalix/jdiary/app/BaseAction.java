package com.melsalix.jdiary.app;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 主界面动作的基类
 */
abstract class BaseAction extends AbstractAction
{
    BaseAction(MainFrame mainFrame, String s, Icon icon)
    {
        super(s, icon);
        // The name also serves as the tooltip; DiaryPopupMenu clears it on its menu items.
        putValue("ShortDescription", s);
        putValue("Name", s);
    }

    BaseAction(MainFrame mainFrame, String s)
    {
        super(s);
        // The blank icon is looked up relative to the runtime subclass's package. Every subclass
        // shown lives in com.melsalix.jdiary.app, so the lookup is res/blank.png there.
        super.putValue("SmallIcon",new ImageIcon(this.getClass().getResource("res/blank.png")));
        putValue("ShortDescription", s);
        putValue("Name", s);
    }
}
