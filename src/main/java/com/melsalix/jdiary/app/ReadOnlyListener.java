/*
 * Keeps the read-only menu item and toolbar button selected exactly when the editor is read-only,
 * and stores that state in the config under editor.readonly.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Config;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 编辑器只读状态改变时同步界面并保存配置
 */
final class ReadOnlyListener implements PropertyChangeListener
{
    private final MainFrame mainFrame;

    ReadOnlyListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        // Both controls are set from the editor's own flag, so they agree even when one of them
        // triggered the change.
        boolean   readOnly = mainFrame.editor.isReadOnly();
        MainFrame.getReadOnlyItem(mainFrame).setSelected(readOnly);
        MainFrame.getReadOnlyButton(mainFrame).setSelected(readOnly);

        Config    config = Config.getInstance();
        config.put("editor.readonly",new Boolean(readOnly));

        try
        {
            config.save();
        }
        catch(Exception ex)
        {
            // Save failures are only printed; the controls and the in-memory config are already
            // updated by then.
            ex.printStackTrace();
        }
    }
}
