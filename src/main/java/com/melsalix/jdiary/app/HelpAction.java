/*
 * Opens the JavaHelp user manual on F1 or whenever the action fires. The help set is loaded once,
 * in the constructor. If loading fails, every later use shows an error dialog instead of the
 * manual.
 */
package com.melsalix.jdiary.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 程序使用手册查阅
 */
final class HelpAction extends BaseAction
{
    /**
     * Stays null when the help set could not be built; actionPerformed checks it on every call.
     */
    private ActionListener helpAction;
    private final MainFrame mainFrame;

    HelpAction(MainFrame mainFrame, MainFrame owner, String name, Icon icon)
    {
        super(owner, name, icon);
        this.mainFrame = mainFrame;
        helpAction = null;
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

        try
        {
            // The help set URL is resolved against MainFrame's package, while the HelpSet receives
            // this class's loader for its own lookups.
            ClassLoader loader = getClass().getClassLoader();

            // 构造帮助系统
            URL hsURL = MainFrame.class.getResource("help/jdiary.hs");

            HelpSet      set    = new HelpSet(loader,
                                                         hsURL);

            HelpBroker   broker = set.createHelpBroker();

            // This listener displays help for whatever component is the event's source.
            helpAction = new CSH.DisplayHelpFromSource(broker);
        }
        catch(Exception e)
        {
            // Any failure, including a missing help/jdiary.hs, is only printed here.
            e.printStackTrace();
        }
    }

    public final void actionPerformed(ActionEvent e)
    {
        if(helpAction != null)
        {
            helpAction.actionPerformed(e);
        }
        else
        {
            JOptionPane.showMessageDialog(mainFrame,"加载使用手册失败！",
                                          "错误",JOptionPane.ERROR_MESSAGE);
        }

     }
}
