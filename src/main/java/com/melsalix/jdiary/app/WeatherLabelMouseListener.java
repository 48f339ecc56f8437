/*
 * Makes the weather label act like a button: a click runs the main frame's weather action, and the
 * cursor turns to a hand while the pointer is over the label.
 */
package com.melsalix.jdiary.app;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * 点击天气标签时触发天气动作，并显示手形光标
 */
final class WeatherLabelMouseListener extends MouseAdapter
{
    private final MainFrame mainFrame;

    WeatherLabelMouseListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void mouseClicked(MouseEvent event)
    {
        // 伪造动作事件以触发天气动作
        ActionEvent     e      = new ActionEvent(event.getSource(), 0,
            "weather");
        // The built event has id 0 and the command weather, with the label as its source, so the
        // action sees the label as the component that fired it.
        MainFrame.getWeatherAction(mainFrame).actionPerformed(e);
    }

    public final void mouseEntered(MouseEvent event)
    {
        // The source is cast to JComponent, so this listener may only be added to Swing
        // components.
        JComponent      comp = (JComponent) event.getSource();
        // mouseExited restores the default cursor.
        comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public final void mouseExited(MouseEvent event)
    {
        JComponent      comp = (JComponent) event.getSource();
        comp.setCursor(Cursor.getDefaultCursor());
    }
}
