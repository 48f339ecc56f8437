package com.melsalix.jdiary.app;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 关于对话框。
 */
public final class AboutDialog extends JDialog implements ActionListener {

    /** 滚动感谢词用的定时器 */
    private Timer refreshTimer = new Timer(true);

    /** 滚动感谢词的任务 */
    private TimerTask scrollTask = null;

    private JPanel contentPanel = new JPanel();

    private JPanel bottomPanel = new JPanel();

    private JButton okButton = new JButton();

    private BorderLayout contentLayout = new BorderLayout();

    private JTabbedPane tabs = new JTabbedPane();

    private JPanel iconPanel = new JPanel();

    private JLabel appIconLabel = new JLabel();

    private JPanel copyrightPanel = new JPanel();

    private BorderLayout copyrightLayout = new BorderLayout();

    private FlowLayout iconLayout = new FlowLayout();

    /** 版权声明的文本内容 */
    private String[] copyrightLines = {// 
    "Java日记本 V2.0.04", //
            "", //
            "作者：林舟", //
            "主页：htpp://jdiary.example/", //
            "Email：linzhou@mail.example", //
            "MSN：linzhou@msn.example", //
            "QQ：123456789", //
            "", //
            "版权所有(C) 2003-2005", //
            "", //
            "警告：本程序受中华人民共和国版权法和国际版权公约的保", //
            "护。非法使用本程序可能会带来严重的法律后果。请查阅使", //
            "用手册中的用户许可协议以了解您的权利和义务。", //
    };

    /** 感谢词的文本内容 */
    private String[] thanksLines = {//
    "Sun Microsystems, Inc. (http://java.sun.com/)", //
            "感谢他们开发出Java这样一个神奇的开发工具。", //
            "", //
            "Bruce Eckel (http://www.BruceEckel.com/)", //
            "他的《Thinking in Java》是一本不朽的著作，令我受益良多。", //
            "", //
            "lightdev.com (http://www.lightdev.com/)", //
            "本程序的HTML编辑器参考了他们的开源项目SimplyHTML。", //
            "", //
            "INCORS GmbH (http://www.incors.com/)", //
            "L2FProd.com (http://www.L2FProd.com/)", //
            "Karsten Lentzsch (https://jgoodies.dev.java.net/)", //
            "Taoufik Romdhane (http://mlf.sourceforge.net/)", //
            "本程序采用了他们开发的外观风格(LookAndFeel)。", //
            "", //
            "Erik E. Peterson (http://www.mandarintools.com/)", //
            "本程序采用了他提供的代码对汉字编码进行智能判断与转换。", //
            "", //
            "青石小筑 (http://backgrounds.example/)", //
            "本程序采用了他们提供的网页背景素材。", //
            "", //
            "感谢网友qingfeng (MSN：qingfeng@msn.example)", //
            "网友qingfeng在Mac系统上测试了本程序。并且建议我修改", //
            "启动脚本文件jdiary.sh，使它能同时在linux和Mac系统下", //
            "工作。", //
            "", //
            "感谢网友mingyue (MSN：mingyue@msn.example)", //
            "根据他的建议，我修改了HTML语法高亮显示的算法。新的算", //
            "法从结构上看更加优雅，而且效率更高，更容易推广到其他", //
            "类型的语法高亮显示。", //
            "", //
            "感谢我的家人，我的成功离不开他们的支持与鼓励。", //
            "", //
            "感谢所有使用本程序的用户。", //
            "感谢所有关心本程序发展，给予建议和支持的朋友。", //
    };

    /** 空白边框 */
    private Border emptyBorder;

    private JScrollPane envScrollPane = new JScrollPane();

    /**
     * Filled at the end of initComponents with one row per system property; its ReadOnlyTableModel
     * ignores setValueAt, so cells cannot be changed.
     */
    private JTable envTable = new JTable();

    /** 滚动面板的边框 */
    private Border scrollBorder;

    private JPanel envPanel = new JPanel();

    private BorderLayout envLayout = new BorderLayout();

    /** 面板的边框 */
    private Border panelBorder;

    private JPanel copyrightTextPanel = new JPanel();

    private JPanel copyrightList = new JPanel();

    private BorderLayout copyrightTextLayout = new BorderLayout();

    private JLabel thanksIcon = new JLabel();

    private JPanel thanksTab = new JPanel();

    private FlowLayout thanksIconLayout = new FlowLayout();

    private JPanel thanksIconPanel = new JPanel();

    private BorderLayout thanksTabLayout = new BorderLayout();

    /**
     * Both scrollbars are hidden, so the text moves only when the timer task changes the vertical
     * scrollbar's value.
     */
    private JScrollPane thanksScrollPane = new JScrollPane();

    /**
     * Holds the thanks lines after 17 blank lines; it is disabled and not editable, so it takes no
     * caret or selection, and its colours are taken from the panel so it does not look greyed out.
     */
    private JTextArea thanksText = new JTextArea();

    /**
     * 创建“关于”对话框。
     * 
     * @param parent 父窗体。
     */
    public AboutDialog(Frame parent) {
        super(parent);
        // Enables window events so processWindowEvent is called, including for WINDOW_CLOSING,
        // even with no window listener registered.
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            initComponents();
            // Sizes the dialog from the preferred sizes set in initComponents, such as 430 by 365
            // for the content panel; if initComponents throws, pack is skipped and only the stack
            // trace is printed.
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化所有组件。
     * 
     * @exception Exception 初始化失败时抛出。
     */
    private final void initComponents() throws Exception {
        emptyBorder = BorderFactory.createEmptyBorder(10, 0, 10, 10);
        scrollBorder = BorderFactory.createEtchedBorder(Color.white, Color.gray);
        panelBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        this.setTitle("关于本程序");
        contentPanel.setLayout(contentLayout);
        okButton.setText(" 确定 ");
        okButton.addActionListener(this);
        // The path is resolved relative to this class's package, so the image must be found in a
        // res folder beside the class.
        appIconLabel.setIcon(new ImageIcon(this.getClass().getResource("res/diary2.png")));
        iconPanel.setLayout(iconLayout);
        iconPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        copyrightPanel.setLayout(copyrightLayout);
        envScrollPane.setBorder(scrollBorder);
        envScrollPane.setPreferredSize(new Dimension(360, 270));
        envPanel.setLayout(envLayout);
        envPanel.setBorder(panelBorder);
        copyrightList.setBorder(emptyBorder);
        copyrightList.setLayout(new GridLayout(copyrightLines.length, 1));
        copyrightTextPanel.setLayout(copyrightTextLayout);
        thanksIcon.setIcon(new ImageIcon(this.getClass().getResource("res/thanks.png")));
        thanksTab.setLayout(thanksTabLayout);
        // The view opens at the top, on these blank lines, so the thanks text rises into view as
        // the task scrolls down.
        for (int i = 0; i < 17; i++) {
            thanksText.append("\n");
        }
        for (int i = 0; i < thanksLines.length; i++) {
            thanksText.append(thanksLines[i] + "\n");
        }
        // Adds one more blank line after the last entry, so the view comes to rest below it.
        thanksText.append("\n");
        thanksIconPanel.setLayout(thanksIconLayout);
        thanksIconPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        thanksText.setBackground(UIManager.getColor("Panel.background"));
        thanksText.setEnabled(false);
        thanksText.setDisabledTextColor(UIManager.getColor("Panel.foreground"));
        thanksText.setEditable(false);
        thanksScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        thanksScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        thanksScrollPane.setBorder(emptyBorder);
        // Tab changes are routed to onTabChanged, which starts or cancels the scrolling.
        tabs.addChangeListener(new ChangeListener() {
            public final void stateChanged(ChangeEvent e) {
                onTabChanged(e);
            }

        });
        contentPanel.setPreferredSize(new Dimension(430, 365));
        thanksScrollPane.getViewport().add(thanksText);
        this.getContentPane().add(contentPanel, null);
        for (int i = 0; i < copyrightLines.length; i++) {
            JLabel label = new JLabel(copyrightLines[i]);
            copyrightList.add(label);
        }
        contentPanel.add(tabs, BorderLayout.CENTER);
        tabs.add(copyrightPanel, "版权声明");
        copyrightPanel.add(iconPanel, BorderLayout.WEST);
        iconPanel.add(appIconLabel, null);
        copyrightPanel.add(copyrightTextPanel, BorderLayout.CENTER);
        // The thanks tab is added second, which gives it index 1; onTabChanged tests that index,
        // so changing the order of these tabs changes which tab scrolls.
        tabs.add(thanksTab, "感谢");
        copyrightTextPanel.add(copyrightList, BorderLayout.NORTH);
        tabs.add(envPanel, "运行环境");
        envPanel.add(envScrollPane, BorderLayout.CENTER);
        thanksTab.add(thanksIconPanel, BorderLayout.WEST);
        thanksIconPanel.add(thanksIcon, null);
        thanksTab.add(thanksScrollPane, BorderLayout.CENTER);
        envScrollPane.getViewport().add(envTable, null);
        bottomPanel.add(okButton, null);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);

        // 读取环境属性
        Properties p = System.getProperties();
        // propertyNames also walks any default Properties, so every name that getProperty can
        // resolve is listed once.
        ArrayList arrayList = new ArrayList();
        for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
            arrayList.add(e.nextElement());
        }
        // Sorting ignores case, so for example "Os.name" would still sort before "user.dir".
        Collections.sort(arrayList, String.CASE_INSENSITIVE_ORDER);

        Object[][] data = new Object[arrayList.size()][2];
        Object[] columns = new Object[] {
                "数据项",
                "值"
        };
        for (int i = 0; i < arrayList.size(); i++) {
            String key = (String) arrayList.get(i);
            data[i][0] = key;
            // getProperty also checks the defaults; the "" fallback keeps the value cell non-null.
            data[i][1] = p.getProperty(key, "");
        }
        // Column titles come from columns; each data row holds a name and its value.
        envTable.setModel(new ReadOnlyTableModel(data, columns));
        this.setResizable(false);
    }

    /**
     * 处理窗体事件。
     * 
     * @param e 事件。
     */
    protected final void processWindowEvent(WindowEvent e) {
        // Routes the close box through close() so the timer work stops; the event is still handed
        // to the superclass afterwards.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.close();
        }
        super.processWindowEvent(e);
    }

    /**
     * 关闭对话框。
     */
    final void close() {
        // The timer and its thread end with the task, since each dialog makes its own timer.
        if (scrollTask != null) {
            scrollTask.cancel();
        }
        // A cancelled Timer rejects further schedule calls, so a closed dialog can never scroll
        // again and a new dialog has to be built.
        refreshTimer.cancel();
        this.dispose();
    }

    /**
     * 处理对话框上的事件。
     * 
     * @param e 事件。
     */
    public final void actionPerformed(ActionEvent e) {
        // 单击OK按钮的处理
        if (e.getSource() == okButton) {
            // This listener is registered only on the OK button, so the source test just guards
            // against other sources.
            close();
        }
    }

    /**
     * 开始滚动屏幕。
     */
    private final void startScrolling() {
        // Cancels any earlier task so that re-selecting the thanks tab never leaves two tasks
        // moving the scrollbar.
        if (scrollTask != null) {
            scrollTask.cancel();
        }

        // 从头开始滚动
        final JScrollBar verticalScrollBar = thanksScrollPane.getVerticalScrollBar();
        // Each start restarts from the top rather than from where the last run stopped.
        verticalScrollBar.setValue(verticalScrollBar.getMinimum());

        // 启动滚动任务
        final long period = 50;
        // Each 50 ms tick moves the view down one unit. Once value plus visible amount would pass
        // the maximum, the scrollbar clamps the value at the bottom and the task counts ticks. On
        // the 101st such tick, about 5 seconds later, it jumps back to the minimum. Example: with
        // maximum 600 and visible amount 200, the value stops at 400 and the pause begins.
        scrollTask = new TimerTask() {

            /** 滚到底部后的停留次数 */
            int scrollCount = 0;

            public final void run() {
                // 滚动界面
                try {
                    // Exceptions are swallowed in this block, because an exception escaping run
                    // would end the timer's thread and stop every later tick.
                    int next = verticalScrollBar.getValue() + 1;
                    // 已经滚到底部?
                    if (next + verticalScrollBar.getVisibleAmount() > verticalScrollBar.getMaximum()) {
                        // 额外停留一段时间
                        scrollCount++;
                        if (scrollCount > 100) {
                            next = verticalScrollBar.getMinimum();
                            scrollCount = 0;
                        }
                    }
                    verticalScrollBar.setValue(next);
                    thanksText.repaint();
                } catch (Exception e) {}
            }
        };
        // Runs the first tick at once and then repeats every period milliseconds on the timer's
        // daemon thread until cancelled.
        refreshTimer.schedule(scrollTask, 0, period);
    }

    /**
     * 处理页面被改变。
     * 
     * @param e 事件。
     */
    private final void onTabChanged(ChangeEvent e) {
        Object source = e.getSource();
        // Index 1 is the thanks tab; leaving it cancels only the task and keeps the timer, so
        // startScrolling can schedule a new task later.
        if (source.equals(tabs)) {
            if (tabs.getSelectedIndex() == 1) {
                this.startScrolling();
            } else if (scrollTask != null) {
                scrollTask.cancel();
            }
        }
    }
}
