package com.melsalix.jdiary.app;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 主界面动作的基类
 */
abstract class BaseAction extends AbstractAction
{
    BaseAction(MainFrame mainFrame, String name, Icon icon)
    {
        super(name, icon);
        // The name also serves as the tooltip; DiaryPopupMenu clears it on its menu items.
        putValue(Action.SHORT_DESCRIPTION, name);
        putValue(Action.NAME, name);
    }

    BaseAction(MainFrame mainFrame, String name)
    {
        super(name);
        // The blank icon is looked up relative to the runtime subclass's package. Every subclass
        // shown lives in com.melsalix.jdiary.app, so the lookup is res/blank.png there.
        super.putValue(Action.SMALL_ICON,new ImageIcon(this.getClass().getResource("res/blank.png")));
        putValue(Action.SHORT_DESCRIPTION, name);
        putValue(Action.NAME, name);
    }
}
