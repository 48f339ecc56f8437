package com.melsalix.swing.htmleditor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

/**
 * 把文档的修改交给撤消管理器。录制期间的所有修改合成一步，一次撤消。
 */
final class HtmlUndoListener implements UndoableEditListener
{
	private final UndoManager undoManager;

	/**
	 * 正在录制的组合修改，不在录制时为null。
	 */
	private CompoundEdit compoundEdit;

	HtmlUndoListener(UndoManager undoManager)
	{
		this.undoManager = undoManager;
	}

	public void undoableEditHappened(UndoableEditEvent e)
	{
		if (compoundEdit != null)
			compoundEdit.addEdit(e.getEdit());
		else
			undoManager.addEdit(e.getEdit());
	}

	/**
	 * true开始一个组合修改，false结束它并交给撤消管理器。
	 */
	public void setRecording(boolean recording)
	{
		if (recording && compoundEdit == null)
		{
			compoundEdit = new CompoundEdit();
		}
		else if (!recording && compoundEdit != null)
		{
			compoundEdit.end();
			undoManager.addEdit(compoundEdit);
			compoundEdit = null;
		}
	}
}
