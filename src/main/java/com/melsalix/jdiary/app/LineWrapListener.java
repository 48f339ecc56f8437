/*
 * Stores the editor's line-wrap setting in the config under editor.linewrap whenever the listened
 * property changes.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 自动换行设置改变时保存配置
 */
final class LineWrapListener implements PropertyChangeListener
{
    private final MainFrame mainFrame;

    LineWrapListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        // The value is read from the editor rather than from the event, so it reflects the
        // editor's state at the time of the call.
        boolean   linewrap = mainFrame.editor.isLineWrap();
        Config config = Config.getInstance();
        config.put("editor.linewrap",new Boolean(linewrap));

        // 保存配置
        try
        {
            config.save();
         }
        catch(Exception ex)
        {
            // A failed config save is only printed; the new value still stays in the in-memory
            // config.
            ex.printStackTrace();
        }
    }
}
