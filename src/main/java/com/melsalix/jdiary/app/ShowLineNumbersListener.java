/*
 * Stores the editor's line-number setting in the config under editor.showlinenum whenever the
 * listened property changes.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 行号显示设置改变时保存配置
 */
final class ShowLineNumbersListener implements PropertyChangeListener
{
    private final MainFrame mainFrame;

    ShowLineNumbersListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        // The value is read from the editor rather than from the event, so the stored value
        // matches the editor's current state.
        boolean   showLineNumbers = mainFrame.editor.isShowLineNumbers();
        Config config = Config.getInstance();
        config.put("editor.showlinenum",new Boolean(showLineNumbers));

        try
        {
            config.save();
        }
        catch(Exception ex)
        {
            // Save failures are only printed; the value stays in the in-memory config.
            ex.printStackTrace();
        }
    }
}
