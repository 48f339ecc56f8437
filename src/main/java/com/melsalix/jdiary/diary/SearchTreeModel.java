/*
 * Rebuilds a tree whose root holds one branch per diary entry that contains a search string, each
 * branch labelled with the entry's date and holding one leaf per occurrence. The constructor only
 * stores the store; search clears the root's children and refills them through
 * removeNodeFromParent and insertNodeInto, so model listeners see every change.
 */
package com.melsalix.jdiary.diary;

import java.util.Calendar;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * <code>SearchTreeModel</code>是日记搜索结果树的模型。
 *
 */
public final class SearchTreeModel extends DefaultTreeModel {
	/**
	 * 日记存储。
	 */
	private DiaryStore diaries;

	/**
	 * 创建一个新的树模型。
	 *
	 * @param diaries 日记存储。
	 */
	public SearchTreeModel(DiaryStore diaries) {
		// The second argument makes leaf status depend on allowsChildren, so the root and date
		// branches show as folders and only the match nodes, created with false, show as leaves.
		super(new DefaultMutableTreeNode("查找结果"), true);
		this.diaries = diaries;
	}

	/**
	 * 在日记中查找用户指定的关键字。如果找到，更新界面，加载包含搜索关键字的日记列表，
	 * 以供选择。
	 *
	 * @param str 搜索的关键字。
	 *
	 * @return 搜索到的记录数。如果没有记录，则返回零。
	 */
	public final int search(String str) {
		int recordFound = 0;
		int keyLen = str.length();
		str = str.toLowerCase();
		DefaultMutableTreeNode dateNode = null;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
		// Children are removed from the last index down, so the indices still to be visited stay
		// valid.
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			removeNodeFromParent(node);
		}

		Iterator iter = diaries.iterateEntries();
		while (iter.hasNext()) {
			Diary entry = (Diary) iter.next();
			Calendar date = entry.getDate();
			String text = entry.getBody();
			String lowerText = text.toLowerCase();
			int pos;
			// 查找所有包含关键字的日记日期，并生成日期树。
			// 每一个日期都包含一个日记列表。
			dateNode = null;
			pos = lowerText.indexOf(str);
			while (pos >= 0) {
				if (dateNode == null) {
					// 首次找到正确结果，为日期添加新分支。
					int year = date.get(Calendar.YEAR);
					int month = date.get(Calendar.MONTH);
					int day = date.get(Calendar.DATE);
					String dateStr = year + "年" + (month + 1) + "月" + day + "日";
					dateNode = new DefaultMutableTreeNode(dateStr);
					insertNodeInto(dateNode, root, root.getChildCount());
				}
				int start = text.lastIndexOf('\n', pos - 1);
				int end = text.indexOf('\n', pos);
				String line;
				if (end < 0) {
					line = text.substring(start + 1);
				} else {
					line = text.substring(start + 1, end);
				}

				String before;
				// offset is the match's column within its line, and up to ten characters before it
				// are kept; e.g. offset 15 with a 3-character key keeps columns 5 to 17 behind a
				// leading ellipsis.
				int offset = pos - (start + 1);
				if (offset <= 10) {
					before = line.substring(0, offset + keyLen);
				} else {
					before =
							"..." + line.substring(offset - 10, offset + keyLen);
				}

				String after;
				if (offset + keyLen + 10 < line.length()) {
					after = line.substring(offset + keyLen,
							offset + keyLen + 10)
							+ "...";
				} else {
					after = line.substring(offset + keyLen);
				}
				String label = before + after;

				DiaryListItem item =
						new DiaryListItem(entry, str, pos, label);
				insertNodeInto(
						new DefaultMutableTreeNode(item, false),
						dateNode, dateNode.getChildCount());
				recordFound++;
				// Searching resumes after the match, so matches never overlap: "aa" is counted
				// twice in "aaaa".
				pos = lowerText.indexOf(str, pos + keyLen);
			}
		}

		return recordFound;
	}
}
