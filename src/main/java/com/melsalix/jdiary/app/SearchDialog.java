/*
 * Dialog that searches diary text and lists the matches in a tree whose SearchTreeModel is built
 * over the diary store. Typing in the editable combo box enables the find button only while it
 * holds text. A button click or Enter runs the search, which also rewrites the search history
 * stored in the config. Selecting a match shows its diary in the main frame with the matched text
 * selected. Each call to show reloads the history from the config and picks the starting query.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Config;
import com.melsalix.jdiary.diary.Diary;
import com.melsalix.jdiary.diary.DiaryListItem;
import com.melsalix.jdiary.diary.DiaryStore;
import com.melsalix.jdiary.diary.DiaryTreeModel;
import com.melsalix.jdiary.diary.SearchTreeModel;
import com.melsalix.swing.TextPopupMenu;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 日记检索对话框
 */

final class SearchDialog extends JDialog {

	/**
	 * The owning frame, used for its diary tree, its editor's selection, and showing matches.
	 */
	private final MainFrame mainFrame;

	/**
	 * 主面板
	 */
	private JPanel searchPanel;

	/**
	 * 主面板布局管理器
	 */
	private BorderLayout panelLayout;

	/**
	 * 查找历史框
	 */
	private JComboBox searchBox;

	/**
	 * 输入面板
	 */
	private JPanel inputPanel;

	/**
	 * 查找按钮
	 */
	private JButton findButton;

	/**
	 * 文字标签
	 */
	private JLabel textLabel;

	/**
	 * 输入面板布局管理器
	 */
	private BorderLayout inputLayout;

	/**
	 * 查找结果树
	 */
	private JTree resultTree;

	/**
	 * 查找结果滚动框
	 */
	private JScrollPane scrollPane;

	/**
	 * 查找历史数据模型
	 */
	private DefaultComboBoxModel historyModel;

	/**
	 * 边界
	 */
	private Border padding;

	/**
	 * 文本编辑事件处理
	 */
	private DocumentListener textListener;

	/**
	 * 检索按扭事件处理
	 */
	private ActionListener findListener;

	/**
	 * 获得焦点事件处理
	 */
	private FocusListener focusListener;

	/**
	 * 构造函数
	 */
	public SearchDialog(MainFrame mainFrame) {
		// The dialog is owned by the main frame, and show centers it on that frame.
		super(mainFrame);
		this.mainFrame = mainFrame;

		searchPanel = new JPanel();
		panelLayout = new BorderLayout();
		searchBox = new JComboBox();
		inputPanel = new JPanel();
		findButton = new JButton();
		textLabel = new JLabel();
		inputLayout = new BorderLayout(3, 3);
		scrollPane = new JScrollPane();
		resultTree = new JTree();
		// The listeners are created before buildUi and bindEditor run, because bindEditor attaches
		// textListener, focusListener and findListener to the combo box editor.
		textListener = new DocumentListener() {
			// 当文档插入时
			public final void insertUpdate(DocumentEvent e) {
				updateButtonState(e);
			}

			// 当文档删除时
			public final void removeUpdate(DocumentEvent e) {
				updateButtonState(e);
			}

			// 当文档内容改变时
			public final void changedUpdate(DocumentEvent e) {
				updateButtonState(e);
			}

			// 更新查找按钮状态
			private final void updateButtonState(DocumentEvent e) {
				// 如果查找文本不为空，则启用检索功能
				Document doc = e.getDocument();
				int length = doc.getLength();
				// Example: deleting the last character leaves length 0 and disables the button;
				// typing one character enables it again.
				findButton.setEnabled(length > 0);
			}
		};
		findListener = new ActionListener() {
			// Enter in the editor runs the search only while the button is enabled, so an empty
			// box does nothing here.
			public final void actionPerformed(ActionEvent e) {
				// 确保由文本框中的回车触发
				if (findButton.isEnabled()) {
					runSearch(e);
				}
			}
		};
		// Attached to the editor component in bindEditor.
		focusListener = new SelectAllOnFocus(this);

		// A failure while building is printed, and the dialog is left as far as building got.
		try {
			// 构造UI界面
			buildUi();

			// 绑定编辑器事件
			bindEditor();

			// 填充对话框
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 构造UI界面
	 */
	private final void buildUi() throws Exception {
		// A 5-pixel empty margin surrounds the main panel, and the input row gets a 5-pixel gap
		// below it.
		padding = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		setTitle("日记搜索");
		searchPanel.setLayout(panelLayout);
		searchBox.setEditable(true);
		inputPanel.setLayout(inputLayout);
		inputPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		findButton.setText(" 查找 ");
		// A click always calls runSearch, which does its own check for an empty query.
		findButton.addActionListener(new ActionListener() {
			// 点击按钮时运行搜索
			public final void actionPerformed(ActionEvent e) {
				runSearch(e);
			}
		});
		textLabel.setText("查找内容");
		searchPanel.setBorder(padding);
		// The result tree's model searches the store instance; runSearch casts the model back to
		// SearchTreeModel.
		resultTree.setModel(new SearchTreeModel(DiaryStore.getInstance()));
		getContentPane().add(searchPanel, BorderLayout.CENTER);
		searchPanel.add(inputPanel, BorderLayout.NORTH);
		inputPanel.add(textLabel, BorderLayout.WEST);
		inputPanel.add(searchBox, BorderLayout.CENTER);
		inputPanel.add(findButton, BorderLayout.EAST);
		searchPanel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(resultTree, null);
		searchBox.addFocusListener(new FocusAdapter() {
			public final void focusGained(FocusEvent e) {
				// 全选搜索框内容，以便编辑
				searchBox.getEditor().selectAll();
			}
		});
		// Every selection change goes to selectResult, which acts only on match nodes.
		resultTree.addTreeSelectionListener(new TreeSelectionListener() {
			// 选择结果事件
			public final void valueChanged(TreeSelectionEvent e) {
				selectResult(e);
			}

		});
	}

	/**
	 * 运行搜索
	 * 
	 * @param event
	 */
	final void runSearch(ActionEvent event) {

		// 从编辑器获取搜索文本
		String query = searchBox.getEditor().getItem().toString();

		// 确保字符串的正确性
		if (query != null && query.length() > 0) {

			// search returns a hit count. Zero or less shows a notice, but the root is still
			// expanded and the history still updated.
			SearchTreeModel model = (SearchTreeModel) resultTree.getModel();

			// 搜索日记模型中的数据
			int hits = model.search(query);

			// 如果搜索结果为空，则提示用户

			if (hits <= 0) {
				JOptionPane.showMessageDialog(this, "搜索的字符串没有找到！", "提示",
						JOptionPane.INFORMATION_MESSAGE);
			}

			// 展开搜索结果

			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model
					.getRoot();

			// Expanding the root path shows the root's direct children.
			TreePath rootPath = new TreePath(root.getPath());
			resultTree.expandPath(rootPath);

			// 更新查找历史

			List hist = new ArrayList();
			// History rule: the new query comes first, then the older entries in order, at most 8
			// in all. Null entries are skipped, and so is the old first entry when it equals the
			// query ignoring case. Example: old [cat, dog] and query Cat give [Cat, dog].
			hist.add(query);

			// historyModel is first assigned in show, so this loop relies on show having run
			// before any search.
			for (int i = 0; i < historyModel.getSize() && hist.size() < 8; i++) {
				String item = (String) historyModel.getElementAt(i);
				if (item != null) {
					if (!(i == 0 && query.equalsIgnoreCase(item))) {
						hist.add(item);
					}
				}
			}
			Object[] items = hist.toArray();
			// A new model replaces the old one so the combo box shows the reordered list.
			this.historyModel = new DefaultComboBoxModel(items);
			searchBox.setModel(historyModel);

			// 保存查找历史值到配置文件
			Config config = Config.getInstance();
			// The same array is stored under find.history, which show reads back.
			config.put("find.history", items);

			try {
				config.save();
			} catch (IOException ex) {
				// A failed config save is only printed; the history in the dialog is already
				// updated.
				ex.printStackTrace();
			}

		} else {
			// An empty query shows a notice and sends focus back to the box.
			JOptionPane.showMessageDialog(this, "请输入查找内容！", "提示",
					JOptionPane.INFORMATION_MESSAGE);
			// 要求焦点返回到查找历史框
			searchBox.requestFocus();
		}
	}

	/**
	 * 选择结果
	 * 
	 * @param tse
	 */
	final void selectResult(TreeSelectionEvent tse) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tse.getPath()
				.getLastPathComponent();

		Object nodeInfo = node.getUserObject();
		// Only DiaryListItem nodes act; any other node in the result tree is ignored.
		if (nodeInfo instanceof DiaryListItem) {
			DiaryListItem item = (DiaryListItem) nodeInfo;
			Diary diary = item.getDiary();
			String text = item.getText();
			int offset = item.getOffset();
			DiaryTreeModel treeModel = (DiaryTreeModel) MainFrame
					.getDiaryTree(this.mainFrame).getModel();
			// A match is followed only if its diary is still in the main tree, so a diary deleted
			// since the search is skipped.
			if (treeModel.findNode(diary) != null) {
				MainFrame.showDiary(mainFrame, diary);
				mainFrame.editor.requestFocus();
				// Example: offset 12 and text rain call select(12, 16) in the editor.
				mainFrame.editor.select(offset, offset + text.length());
			}

		}
	}

	/**
	 * Starting text: the box's current text, else the newest history entry when the box is empty;
	 * a selection in the main editor overrides both.
	 */
	public final void show() {
		// 每次显示查找界面都从配置文件刷新查找历史数据

		// 如果候选框是空的，则使用上次搜索的内容
		// 如果编辑器中有选择，以编辑器为准。

		String selectedText = (String) searchBox.getEditor().getItem();
		Config config = Config.getInstance();
		// The config must hold an Object[] under find.history, and its first element is taken as
		// the newest query.
		Object[] items = (Object[]) config.get("find.history");
		this.historyModel = new DefaultComboBoxModel(items);
		searchBox.setModel(historyModel);

		if (selectedText.length() == 0 && items.length > 0) {
			selectedText = (String) items[0];
		}

		String selection = mainFrame.editor.getSelectedText();

		if (selection != null) {
			selectedText = mainFrame.editor.getSelectedText();
		}

		searchBox.getEditor().setItem(selectedText);
		searchBox.requestFocus();
		// The dialog is centered on the main frame each time before it appears.
		super.setLocationRelativeTo(super.getParent());
		super.show();
	}

	/**
	 * 绑定编辑器事件
	 */
	public final void bindEditor() {
		// The listeners go on the combo box's editor component rather than the combo box, because
		// typed text lives in that component's document.
		JTextComponent textField = (JTextComponent) searchBox.getEditor()
				.getEditorComponent();
		textField.getDocument().addDocumentListener(textListener);
		textField.addFocusListener(focusListener);
		// 弹出菜单支持
		TextPopupMenu menu = new TextPopupMenu();
		textField.addMouseListener(menu.getPopupListener());
		// The editor's action event fires on Enter and reaches findListener.
		searchBox.getEditor().addActionListener(findListener);
	}
}
