package com.melsalix.jdiary.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 主窗口事件处理：恢复窗口和关闭窗口
 */
final class MainWindowListener extends WindowAdapter
{
    private final MainFrame mainFrame;

    MainWindowListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void windowDeiconified(WindowEvent e)
    {
        MainFrame.onWindowRestored(mainFrame,e);
    }

    public final void windowClosing(WindowEvent e)
    {
        // Closing the window runs the exit action with a null event, so it saves and exits
        // exactly like the menu command.
        MainFrame.getExitAction(mainFrame).actionPerformed(null);
    }
}
