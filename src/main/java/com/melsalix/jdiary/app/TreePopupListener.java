/*
 * Sends both mouse presses and releases on the diary tree to the main frame's popup handling.
 */
package com.melsalix.jdiary.app;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 处理树结构弹出动作
 */
final class TreePopupListener extends MouseAdapter
{   
    private final MainFrame mainFrame;

    TreePopupListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    /**
     * Both events are forwarded because Swing reports the popup trigger on press on some platforms
     * and on release on others.
     */
    public final void mousePressed(MouseEvent event)
    {
        MainFrame.onPopupTrigger(mainFrame,event);
    }

    public final void mouseReleased(MouseEvent event)
    {
        MainFrame.onPopupTrigger(mainFrame,event);
    }
}
