/*
 * Shows a modal login dialog with a password field and OK and Cancel buttons. It records an
 * outcome that the caller reads once setVisible(true) returns. OK, or Enter in the field, passes
 * the typed text to the shared DiaryStore's checkPassword. If it is refused, an error box is shown
 * and the dialog stays open. If it is accepted, the result is set to 2 and the dialog is disposed.
 * Cancel sets 4, which is also the starting value, so closing the window any other way also
 * reports 4.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.DiaryStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * 密码对话框。
 */
public final class PasswordDialog extends JDialog {

    /** 操作结果 */
    private int result;

    private JPanel mainPanel = new JPanel();

    private BorderLayout mainLayout = new BorderLayout();

    private JPanel buttonBar = new JPanel();

    private JPanel centerPanel = new JPanel();

    private Border etchedBorder;

    private JPanel topPanel = new JPanel();

    private JPanel inputPanel = new JPanel();

    private GridLayout inputLayout = new GridLayout(2, 1);

    private JLabel iconLabel = new JLabel();

    private Component leftSpacer;

    private Component iconSpacer;

    private Component rightSpacer;

    private JPanel buttonPanel = new JPanel();

    private BorderLayout buttonLayout = new BorderLayout();

    private JButton okButton = new JButton();

    private JButton cancelButton = new JButton();

    private JPanel spacerPanel = new JPanel();

    private JLabel promptLabel = new JLabel();

    private Component passwordSpacer;

    private JTextField passwordField = new JPasswordField(18);

    /**
     * 构造密码对话框。
     * 
     * @param frame 父窗体。
     */
    public PasswordDialog(final Frame frame) {
        // Modal, so setVisible(true) blocks the caller until the dialog is disposed or hidden.
        super(frame, "登录", true);
        // 默认为取消
        this.result = 4;
        try {
            this.initComponents();
            setResizable(false);
            pack();
            // Centring comes after pack so the final size is known when the position is computed.
            setLocationRelativeTo(frame);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    private final void initComponents() throws Exception {

        this.etchedBorder = BorderFactory.createEtchedBorder(new Color(194, 255, 255), new Color(
                95, 134, 128));
        final TitledBorder titledBorder = new TitledBorder(this.etchedBorder, "请输入密码");
        // Each strut is 8 pixels wide; they space the icon and input column inside the horizontal
        // box.
        this.leftSpacer = Box.createHorizontalStrut(8);
        this.iconSpacer = Box.createHorizontalStrut(8);
        this.rightSpacer = Box.createHorizontalStrut(8);
        this.passwordSpacer = Box.createHorizontalStrut(8);
        this.mainPanel.setLayout(this.mainLayout);
        // Lays out children left to right in the order they are added below.
        this.centerPanel.setLayout(new BoxLayout(this.centerPanel, BoxLayout.X_AXIS));
        this.inputPanel.setLayout(this.inputLayout);
        this.inputPanel.setMinimumSize(new Dimension(150, 23));
        // The grid splits this fixed height between the prompt row and the field row.
        this.inputPanel.setPreferredSize(new Dimension(150, 23));
        this.iconLabel.setIcon(new ImageIcon(this.getClass().getResource("res/password2.png")));
        this.buttonBar.setLayout(this.buttonLayout);
        this.okButton.setText(" 确定 ");
        this.okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                PasswordDialog.this.onOk(e);
            }
        });
        this.cancelButton.setText(" 取消 ");
        this.cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                PasswordDialog.this.onCancel(e);
            }
        });
        this.promptLabel.setText("请输入您的密码：");
        // Enter in the password field triggers the same check as the OK button.
        this.passwordField.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                PasswordDialog.this.onOk(e);
            }
        });
        this.getContentPane().add(this.mainPanel);
        this.mainPanel.add(this.buttonBar, BorderLayout.SOUTH);
        this.buttonBar.add(this.buttonPanel, BorderLayout.EAST);
        this.buttonPanel.add(this.okButton, null);
        this.buttonPanel.add(this.cancelButton, null);
        this.buttonBar.add(this.spacerPanel, BorderLayout.NORTH);
        this.mainPanel.add(this.centerPanel, BorderLayout.CENTER);
        // Resulting order: an 8-pixel strut, the icon, two struts giving 16 pixels, the
        // prompt-and-field column, and a final strut.
        this.centerPanel.add(this.iconSpacer, null);
        this.centerPanel.add(this.iconLabel, null);
        this.centerPanel.add(this.rightSpacer, null);
        this.centerPanel.add(this.leftSpacer, null);
        this.centerPanel.add(this.inputPanel, null);
        this.centerPanel.add(this.passwordSpacer, null);
        this.inputPanel.add(this.promptLabel, null);
        this.inputPanel.add(this.passwordField, null);
        this.mainPanel.add(this.topPanel, BorderLayout.NORTH);
    }

    /**
     * 处理"确定"。
     * 
     * @param event 事件。
     */
    private final void onOk(final ActionEvent event) {
        final DiaryStore ds = DiaryStore.getInstance();
        // When checkPassword returns false, only the error box is shown; result keeps its value
        // and the dialog stays open for another try.
        if (!ds.checkPassword(this.passwordField.getText())) {
            JOptionPane.showMessageDialog(this, "密码不正确！", "错误", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The result is set before dispose so it is in place when the blocked caller resumes.
        this.result = 2;
        this.dispose();
    }

    /**
     * 处理"取消"。
     * 
     * @param event 事件。
     */
    private final void onCancel(final ActionEvent event) {
        // Matches the starting value, so Cancel and the close box report the same result.
        this.result = 4;
        this.dispose();
    }

    /**
     * 检查对话框的操作结果。
     * 
     * @return 对话框的操作结果。密码正确并确定时为2，否则为4。
     */
    public final int getResult() {
        // Meant to be read after the modal dialog returns; later calls keep returning the last
        // value set.
        return this.result;
    }
}
