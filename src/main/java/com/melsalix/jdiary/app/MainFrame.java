/*
 * Builds the diary window: a tree of diaries on the left and, on the right, a header with date,
 * weather and location above an HTML editor. Selecting a diary in the tree reaches showDiary,
 * which first writes the editor's text back into the diary being left, then loads the new one and
 * records it in DiaryHistory unless updating is off. The static accessors give the action and
 * listener classes, which are handed this frame, access to its parts. Config values set the editor
 * flags, the autosave timer and background music at startup, and applyOptions applies them again
 * after the options change.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Config;
import com.melsalix.jdiary.diary.Diary;
import com.melsalix.jdiary.diary.DiaryHistory;
import com.melsalix.jdiary.diary.DiaryStore;
import com.melsalix.jdiary.diary.DiaryTreeModel;
import com.melsalix.jdiary.diary.Weather;
import com.melsalix.swing.UiFonts;
import com.melsalix.swing.htmleditor.HTMLEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Timer;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 主窗体：日记树、日期天气地点栏和编辑器。
 */
public final class MainFrame extends JFrame
{
    /**
     * Holds the HTML of currentDiary while it is shown; commitEditorText copies the text back into
     * the diary.
     */
    HTMLEditor editor = new HTMLEditor();

    private final Icon icon = new ImageIcon(getClass().getResource("res/blank.png"));

    /**
     * Each action is given the frame twice, a label and the shared blank icon. The same Action
     * objects feed the menus, the toolbar and the drop-down menu, so enabling or disabling one
     * changes every control built from it.
     */
    private final Action newAction = new NewDiaryAction(this, this, "选择日期...", icon);
    private final Action todayAction = new TodayAction(this, this, "今天", icon);
    private final Action saveAction = new SaveAction(this, this, "保存", icon);
    private final Action importAction = new ImportAction(this, this, "导入...", icon);
    private final Action exportAction = new ExportToFolderAction(this, this, "导出到文件夹...", icon);
    private final Action backupAction = new BackupAction(this, this, "备份...", icon);
    private final Action printAction = new UnimplementedFeatureAction(this, this, "打印", icon);
    private final Action exitAction = new ExitAction(this, this, "退出", icon);
    private final Action deleteAction = new DeleteAction(this, this, "删除", icon);
    private final Action searchAction = new SearchAction(this, this, "搜索日记...", icon);
    private final Action backAction = new BackAction(this, this, "后退", icon);
    private final Action forwardAction = new ForwardAction(this, this, "前进", icon);
    private final Action optionsAction = new OptionsAction(this, this, "选项...", icon);
    private final Action helpAction = new HelpAction(this, this, "使用手册", icon);
    private final Action aboutAction = new AboutAction(this, this, "关于...", icon);
    private final Action dropDownAction = new DropDownAction(this, this, "更多操作");

    /** 把当前日记的天气换成下一种：晴、阴、雨、雪。 */
    private final Action weatherAction = new BaseAction(this, "天气", icon)
    {
        public void actionPerformed(ActionEvent e)
        {
            // The next weather is found by position in order. If the current label matches none of
            // the four, indexOf gives -1 and (-1 + 1) % 4 = 0, so it becomes SUNNY; from SNOWY at
            // index 3 it wraps to (3 + 1) % 4 = 0, SUNNY as well.
            Weather[] order = { Weather.SUNNY, Weather.CLOUDY, Weather.RAINY, Weather.SNOWY };
            int i = Arrays.asList(order).indexOf(Weather.fromLabel(currentDiary.getWeather().toString()));
            currentDiary.setWeather(order[(i + 1) % order.length]);
            weatherField.setText(currentDiary.getWeather().toString());
        }
    };

    private final Action readOnlyAction = new BaseAction(this, "只读", icon)
    {
        public void actionPerformed(ActionEvent e)
        {
            // Only flips the editor's flag; the editor then fires a readOnly property change,
            // which the ReadOnlyListener registered in the constructor receives.
            editor.setReadOnly(!editor.isReadOnly());
        }
    };

    private final JCheckBoxMenuItem readOnlyItem = new JCheckBoxMenuItem(readOnlyAction);
    private final JToggleButton readOnlyButton = new ToolBarToggleButton(this, readOnlyAction);
    private final JCheckBoxMenuItem lineWrapItem = new JCheckBoxMenuItem("自动换行");
    private final JCheckBoxMenuItem lineNumbersItem = new JCheckBoxMenuItem("显示行号");
    private final JCheckBoxMenuItem musicItem = new JCheckBoxMenuItem("背景音乐");

    private final JTree diaryTree = new JTree(new DiaryTreeModel(DiaryStore.getInstance()));
    private final JLabel dateLabel = new JLabel();
    private final JTextField weatherField = new JTextField(3);
    private final JTextField locationField = new JTextField(20);

    private Diary currentDiary;
    /**
     * Starts true; while false, showDiary still shows diaries but does not add them to
     * DiaryHistory. setUpdating is the only other place that changes it.
     */
    private boolean updating = true;
    private SearchDialog searchDialog;
    /**
     * Null when autosave is off; scheduleAutoSave cancels and replaces it each time it runs.
     */
    private Timer autoSaveTimer;
    /**
     * The running MIDI sequencer, or null when no music plays or starting it failed.
     */
    private Sequencer sequencer;

    public MainFrame()
    {
        super("Java日记本");
        Config config = Config.getInstance();
        setJMenuBar(createMenuBar());

        JToolBar toolBar = new JToolBar();
        // Toolbar buttons appear in this array's order, followed by the read-only toggle and the
        // drop-down button.
        Action[] tools = { newAction, todayAction, saveAction, deleteAction, searchAction,
                backAction, forwardAction, optionsAction, helpAction };
        for (int i = 0; i < tools.length; i++)
            toolBar.add(new ToolBarButton(this, tools[i]));
        toolBar.add(readOnlyButton);
        toolBar.add(new ToolBarButton(this, dropDownAction));

        // Single selection leaves one lead path, which onTreeSelectionChanged turns into the diary
        // shown.
        diaryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        diaryTree.addTreeSelectionListener(new TreeSelectionHandler(this));
        diaryTree.addMouseListener(new TreePopupListener(this));

        JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel weatherLabel = new JLabel("天气：");
        // Weather is never typed: the field is read-only, and both it and its label take mouse
        // clicks through WeatherLabelMouseListener instead.
        weatherField.setEditable(false);
        weatherLabel.addMouseListener(new WeatherLabelMouseListener(this));
        weatherField.addMouseListener(new WeatherLabelMouseListener(this));
        header.add(dateLabel);
        header.add(weatherLabel);
        header.add(weatherField);
        header.add(new JLabel("地点："));
        header.add(locationField);
        JPanel diaryPanel = new JPanel(new BorderLayout());
        diaryPanel.add(header, BorderLayout.NORTH);
        diaryPanel.add(editor, BorderLayout.CENTER);
        JScrollPane treePane = new JScrollPane(diaryTree);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, diaryPanel);
        split.setDividerLocation(160);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);

        // The listeners are attached before the flags are loaded from Config, so a loaded value
        // that differs from the editor's default also passes through them. The menu items and the
        // toggle button are then set from the editor's actual state.
        editor.addPropertyChangeListener("readOnly", new ReadOnlyListener(this));
        editor.addPropertyChangeListener("lineWrap", new LineWrapListener(this));
        editor.addPropertyChangeListener("showLineNumbers", new ShowLineNumbersListener(this));
        editor.setReadOnly(((Boolean) config.get("editor.readonly")).booleanValue());
        editor.setLineWrap(((Boolean) config.get("editor.linewrap")).booleanValue());
        editor.setShowLineNumbers(((Boolean) config.get("editor.showlinenum")).booleanValue());
        readOnlyItem.setSelected(editor.isReadOnly());
        readOnlyButton.setSelected(editor.isReadOnly());
        lineWrapItem.setSelected(editor.isLineWrap());
        lineNumbersItem.setSelected(editor.isShowLineNumbers());
        musicItem.setSelected(((Boolean) config.get("midi.enabled")).booleanValue());

        // Closing the window does nothing by itself; the close request goes to MainWindowListener
        // instead.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainWindowListener(this));
        // Wide enough for the editor's toolbars beside the tree at the divider location.
        pack();
        // The width gives the editor panel the room it had in pack while the tree shrinks to the
        // divider. If pack gives 1000, the tree wants 300 and the divider is at 160, the width is
        // 1000 - 300 + 160 = 860; with a packed width of 900 it would be 760, so the floor of 800
        // applies. Height is always 600.
        setSize(Math.max(800, getWidth() - treePane.getPreferredSize().width + split.getDividerLocation()), 600);
        // Autosave and music start only after every component exists; todayAction runs last, with
        // a null event.
        scheduleAutoSave(this);
        if (musicItem.isSelected())
            startMusic(this);
        todayAction.actionPerformed(null);
    }

    private final JMenuBar createMenuBar()
    {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("文件");
        // A null in the array becomes a separator in add.
        add(file, new Action[] { newAction, todayAction, saveAction, null, importAction,
                exportAction, backupAction, null, printAction, null, exitAction });
        JMenu edit = new JMenu("日记");
        add(edit, new Action[] { deleteAction, searchAction, weatherAction });
        JMenu view = new JMenu("查看");
        add(view, new Action[] { backAction, forwardAction, null });
        view.add(readOnlyItem);
        view.add(lineWrapItem);
        view.add(lineNumbersItem);
        lineWrapItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.setLineWrap(lineWrapItem.isSelected());
            }
        });
        lineNumbersItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.setShowLineNumbers(lineNumbersItem.isSelected());
            }
        });
        JMenu tools = new JMenu("工具");
        add(tools, new Action[] { optionsAction });
        tools.add(musicItem);
        musicItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setMusicEnabled(MainFrame.this, musicItem.isSelected());
            }
        });
        JMenu help = new JMenu("帮助");
        add(help, new Action[] { helpAction, aboutAction });
        bar.add(file);
        bar.add(edit);
        bar.add(view);
        bar.add(tools);
        bar.add(help);
        return bar;
    }

    /**
     * Builds one menu item per action; the tooltip each item takes from its action is cleared, so
     * menu entries show none.
     */
    private static final void add(JMenu menu, Action[] actions)
    {
        for (int i = 0; i < actions.length; i++)
        {
            if (actions[i] == null)
                menu.addSeparator();
            else
                menu.add(actions[i]).setToolTipText(null);
        }
    }

    /**
     * 工具条下拉按钮的菜单：导入、导出到文件夹和备份。
     */
    final class DropDownMenu extends JPopupMenu
    {
        DropDownMenu()
        {
            // Holds the same three action objects as the File menu, so their enabled state matches
            // there.
            add(importAction);
            add(exportAction);
            add(backupAction);
        }
    }

    // ------------------------------------------------------------ accessors

    static final JTree getDiaryTree(MainFrame mf) { return mf.diaryTree; }
    static final Diary getCurrentDiary(MainFrame mf) { return mf.currentDiary; }
    static final JTextField getWeatherField(MainFrame mf) { return mf.weatherField; }
    static final JTextField getLocationField(MainFrame mf) { return mf.locationField; }
    static final JCheckBoxMenuItem getReadOnlyItem(MainFrame mf) { return mf.readOnlyItem; }
    static final JToggleButton getReadOnlyButton(MainFrame mf) { return mf.readOnlyButton; }
    static final Action getNewAction(MainFrame mf) { return mf.newAction; }
    static final Action getTodayAction(MainFrame mf) { return mf.todayAction; }
    static final Action getSaveAction(MainFrame mf) { return mf.saveAction; }
    static final Action getExportAction(MainFrame mf) { return mf.exportAction; }
    static final Action getDeleteAction(MainFrame mf) { return mf.deleteAction; }
    static final Action getSearchAction(MainFrame mf) { return mf.searchAction; }
    static final Action getExitAction(MainFrame mf) { return mf.exitAction; }
    static final Action getWeatherAction(MainFrame mf) { return mf.weatherAction; }

    /**
     * Created on first request and kept, so later calls get the same dialog with its state;
     * applyOptions updates its look only once it exists.
     */
    static final SearchDialog getSearchDialog(MainFrame mf)
    {
        if (mf.searchDialog == null)
            mf.searchDialog = new SearchDialog(mf);
        return mf.searchDialog;
    }

    static final void setUpdating(MainFrame mf, boolean updating)
    {
        mf.updating = updating;
    }

    // ------------------------------------------------------------ diary view

    /**
     * 显示一篇日记（树中已有同一天的日记时显示树中的那篇）。
     */
    static final void showDiary(MainFrame mf, Diary diary)
    {
        // The editor still shows the old diary at this point, so its text is saved into that diary
        // before currentDiary changes.
        commitEditorText(mf);
        DiaryTreeModel model = (DiaryTreeModel) mf.diaryTree.getModel();
        // When the tree already holds a diary for the same day, that tree instance becomes
        // current, so later edits land on the object the tree shows.
        DefaultMutableTreeNode node = model.findNode(diary);
        if (node != null)
            diary = (Diary) node.getUserObject();
        // currentDiary is set before the tree selection moves, so the selection event that follows
        // finds obj == currentDiary in onTreeSelectionChanged and does not load the diary a second
        // time.
        mf.currentDiary = diary;
        mf.editor.setContent(diary.getHtml());
        mf.weatherField.setText(diary.getWeather().toString());
        mf.locationField.setText(diary.getLocation());
        mf.dateLabel.setText(new SimpleDateFormat("yyyy年M月d日 EEEE").format(diary.getDate().getTime()));
        if (node != null)
        {
            TreePath path = new TreePath(node.getPath());
            mf.diaryTree.setSelectionPath(path);
            mf.diaryTree.scrollPathToVisible(path);
        }
        // History is skipped while updating is false, so showing a diary then does not add it to
        // DiaryHistory.
        if (mf.updating)
            DiaryHistory.getInstance().record(diary);
        refreshView(mf);
    }

    /**
     * Back and forward follow DiaryHistory's canUndo and canRedo after every diary change, and the
     * tree is repainted.
     */
    static final void refreshView(MainFrame mf)
    {
        DiaryHistory history = DiaryHistory.getInstance();
        mf.backAction.setEnabled(history.canUndo());
        mf.forwardAction.setEnabled(history.canRedo());
        mf.diaryTree.repaint();
    }

    /**
     * 把编辑器中的内容和地点存入当前日记（有改变时）。
     */
    static final void commitEditorText(MainFrame mf)
    {
        Diary diary = mf.currentDiary;
        if (diary == null)
            return;
        // getContent yields an empty string for an empty document, so a diary whose text was
        // cleared is stored as an empty string.
        String html = mf.editor.getContent();
        if (!html.equals(diary.getHtml()))
            diary.setHtml(html);
        String location = mf.locationField.getText();
        // The field is trimmed only for the comparison: with a stored location of office, typing "
        // office " leaves the diary untouched, while any other change stores the untrimmed text.
        if (!location.trim().equals(diary.getLocation()))
            diary.setLocation(location);
    }

    /**
     * 按选项清除空白日记；当前日记被清除时显示今天的日记。
     */
    static final void updateEditorState(MainFrame mf)
    {
        // Nothing is pruned unless the remove blank option is on.
        if (!((Boolean) Config.getInstance().get("remove blank")).booleanValue())
            return;
        ((DiaryTreeModel) mf.diaryTree.getModel()).pruneEmptyNodes();
        // The store lookup by date decides whether the current diary survived pruning; null from
        // findEntry means it was removed.
        if (mf.currentDiary != null && DiaryStore.getInstance().findEntry(mf.currentDiary.getDate()) == null)
            mf.todayAction.actionPerformed(null);
    }

    // ------------------------------------------------------------ options

    static final void applyOptions(MainFrame mf)
    {
        Config config = Config.getInstance();
        try
        {
            // A failing look-and-feel change is only printed; fonts, autosave and music are still
            // reapplied.
            UIManager.setLookAndFeel(LookAndFeelStyle.findByName((String) config.get("lookandfeel")).createLookAndFeel());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Installing a look and feel replaces the UI defaults, so the 12-point Dialog font is
        // applied again afterwards.
        UiFonts.applyFontToDefaults(new Font("Dialog", Font.PLAIN, 12));
        SwingUtilities.updateComponentTreeUI(mf);
        // The search dialog is updated only if it was ever created; getSearchDialog creates it
        // lazily.
        if (mf.searchDialog != null)
            SwingUtilities.updateComponentTreeUI(mf.searchDialog);
        scheduleAutoSave(mf);
        // startMusic stops any running sequencer first, so this restarts the song now chosen in
        // Config.
        if (mf.musicItem.isSelected())
            startMusic(mf);
    }

    private static final void scheduleAutoSave(MainFrame mf)
    {
        // Cancelling the old timer first leaves at most one autosave schedule running.
        if (mf.autoSaveTimer != null)
            mf.autoSaveTimer.cancel();
        mf.autoSaveTimer = null;
        // autosave is in minutes, and 0 or less turns it off. With 5, the first save runs after 5
        // * 60000 = 300000 ms and then every 300000 ms; the long literal makes the product a long.
        int minutes = ((Integer) Config.getInstance().get("autosave")).intValue();
        if (minutes > 0)
        {
            // A daemon timer does not keep the JVM alive after the window closes; AutoSaveTask
            // runs on the timer's own thread, not on the Swing event thread.
            mf.autoSaveTimer = new Timer(true);
            mf.autoSaveTimer.schedule(new AutoSaveTask(mf), minutes * 60000L, minutes * 60000L);
        }
    }

    // ------------------------------------------------------------ music

    static final void setMusicEnabled(MainFrame mf, boolean enabled)
    {
        Config config = Config.getInstance();
        // The choice is saved at once; a save failure is only printed, and the music is switched
        // anyway.
        config.put("midi.enabled", Boolean.valueOf(enabled));
        try
        {
            config.save();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (enabled)
            startMusic(mf);
        else
            stopMusic(mf);
    }

    /**
     * （重新）开始循环播放选定的背景音乐。
     */
    private static final void startMusic(MainFrame mf)
    {
        // Stopping first means at most one sequencer plays, and the field stays null if any step
        // below throws.
        stopMusic(mf);
        try
        {
            Sequencer sequencer = MidiSystem.getSequencer();
            sequencer.open();
            sequencer.setSequence(MidiSystem.getSequence(
                    MidiSong.findByTitle((String) Config.getInstance().get("midi")).getUrl()));
            sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
            sequencer.start();
            mf.sequencer = sequencer;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static final void stopMusic(MainFrame mf)
    {
        if (mf.sequencer != null)
            mf.sequencer.close();
        mf.sequencer = null;
    }

    // ------------------------------------------------------------ events

    static final void onPopupTrigger(MainFrame mf, MouseEvent e)
    {
        // The popup gesture differs by platform and may come on press or release; every other
        // mouse event is ignored.
        if (!e.isPopupTrigger())
            return;
        // A click on a row selects it first, which through the selection listener also loads that
        // diary; on empty space row is -1 and the selection stays.
        int row = mf.diaryTree.getRowForLocation(e.getX(), e.getY());
        if (row >= 0)
            mf.diaryTree.setSelectionRow(row);
        new DiaryPopupMenu(mf).show(mf.diaryTree, e.getX(), e.getY());
    }

    static final void onTreeSelectionChanged(MainFrame mf, TreeSelectionEvent e)
    {
        // Null when the selection is cleared; nodes whose user object is not a Diary are ignored.
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null)
            return;
        Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (obj instanceof Diary && obj != mf.currentDiary)
            showDiary(mf, (Diary) obj);
    }

    static final void onWindowRestored(MainFrame mf, WindowEvent e)
    {
        // The password check runs only when the deiconified.check option is on and the store has a
        // password.
        if (!((Boolean) Config.getInstance().get("deiconified.check")).booleanValue()
                || !DiaryStore.getInstance().hasPassword())
            return;
        PasswordDialog dialog = new PasswordDialog(mf);
        // getResult is read right after show; any result other than 2 sets the window back to
        // iconified.
        dialog.show();
        if (dialog.getResult() != 2)
            mf.setExtendedState(Frame.ICONIFIED);
    }
}
