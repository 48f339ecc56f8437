/*
 * Starts the diary application: main exits unless the runtime version string sorts at or after
 * "1.4" and the Simplified Chinese locale is available, then exits if another instance already
 * answers on local port 41229. Otherwise a daemon thread listens on that port and starts a
 * MainWindowRaiser for each later launch's connection. Startup then applies the configured look
 * and feel and a 12-point Dialog font, may offer to install the bundled soundbank, asks for the
 * password when one is set, and shows the main frame that getMainFrame returns.
 */
package com.melsalix.jdiary.app;

import com.melsalix.jdiary.diary.Config;
import com.melsalix.jdiary.diary.DiaryStore;
import com.melsalix.swing.UiFonts;
import com.melsalix.util.FileCopier;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * 主程序。包含main方法。
 */
public class App {
	private static MainFrame mainFrame = null;

	/**
	 * 程序入口。
	 * 
	 * @param args 参数
	 */
	public static void main(String[] args) {
		String javaVersion = System.getProperty("java.version");
		// Strings compare character by character, so "1.3.1" sorts below "1.4" and exits here.
		if (javaVersion.compareTo("1.4") < 0) {
			System.err
					.println("!!!WARNING: This program must be run with JDK1.4 or higher version!!!");
			JOptionPane.showMessageDialog(null,
					"This program must be run with JDK1.4 or higher version!",
					"Warning", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}
		boolean isProperJVM = false;
		// Finding the locale both makes it the default for the whole run and marks the JVM
		// acceptable.
		Locale[] locales = Locale.getAvailableLocales();
		for (int i = 0; i < locales.length; i++) {
			if (locales[i].equals(Locale.SIMPLIFIED_CHINESE)) {
				Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
				isProperJVM = true;
			}
		}
		if (!isProperJVM) {
			System.err
					.println("!!!WARNING: This program must be run with locale of Simplified Chinese!!!");
			JOptionPane.showMessageDialog(null,
					"This program must be run with locale of Simplified Chinese!",
					"Warning", JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}
		// A successful connect means an earlier instance is listening, and its listener then
		// raises its window; a refused connect throws and lets startup continue.
		try {
			Socket s = new Socket("127.0.0.1", 41229);
			s.close();
			System.err
					.println("!!!WARNING: Another instance of this program is already started!!!");
			System.exit(0);
		} catch (Exception ex) {
			// doNothing
		}

		// 开始Socket监听线程
		Thread socketListener = new Thread(new Runnable() {
			public final void run() {
				try {
					// Only this machine's later launches may connect.
					ServerSocket ss = new ServerSocket(41229, 50, InetAddress.getByName("127.0.0.1"));
					for (;;) {
						// The connection carries no data: accepting it is the whole signal, and
						// the raiser gets its own thread so the loop returns to accept at once.
						ss.accept().close();
						Thread t = new Thread(new MainWindowRaiser());
						t.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// As a daemon, the endless accept loop does not keep the JVM running once every other
		// thread has ended.
		socketListener.setDaemon(true);
		socketListener.start();

		Config conf = Config.getInstance();

		//设置外观和感觉
		String lookAndFeelName = (String) conf.get("lookandfeel");
		LookAndFeelStyle style = LookAndFeelStyle.findByName(lookAndFeelName);
		LookAndFeel lookandfeel = style.createLookAndFeel();
		// If installing the look and feel fails, the error is ignored and the current one stays.
		try {
			UIManager.setLookAndFeel(lookandfeel);
		} catch (Exception e) {
		}
		UiFonts.applyFontToDefaults(new Font("Dialog", Font.PLAIN, 12));
		Boolean checkSoundBank = (Boolean) conf.get("soundbank.check");
		if (checkSoundBank.booleanValue()) {
			installSoundBank();
		}

		DiaryStore diaryStore = DiaryStore.getInstance();
		if (diaryStore.hasPassword()) {
			PasswordDialog passwordDialog = new PasswordDialog(null);
			passwordDialog.show();
			// Only a dialog result of 2 lets startup go on; any other result ends the process.
			if (passwordDialog.getResult() != 2) {
				System.exit(0);
			}
		}
		mainFrame = new MainFrame();
		mainFrame.setLocationRelativeTo(null);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();
		Dimension frameSize = mainFrame.getSize();
		// A frame taller or wider than the screen is maximized instead.
		if (frameSize.height > screenSize.height
				|| frameSize.width > screenSize.width) {
			mainFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
		}
		mainFrame.show();
	}

	//安装SoundBank
	private static final void installSoundBank() {
		String dirName = System.getProperty("user.dir");
		final File soundbankFile = new File(dirName, "soundbank-deluxe.gm");
		// File.length gives 0 for a missing file, so an absent bundled soundbank ends the check
		// without a prompt.
		long size = soundbankFile.length();
		if (size <= 0) {
			return;
		}
		dirName = System.getProperty("java.home");
		File audioDir = new File(dirName, "lib" + File.separator + "audio");
		if (!audioDir.exists()) {
			boolean made = audioDir.mkdirs();
			if (!made) {
				return;
			}
		}
		File targetFile = new File(audioDir, "soundbank.gm");
		long targetSize = targetFile.length();
		// An installed bank over half the bundled size counts as current: with a 4,000,000-byte
		// bundle, 2,500,000 returns here, while 1,500,000 or no file goes on to the prompt.
		if (targetSize > size / 2) {
			return;
		}
		int selected = JOptionPane
				.showConfirmDialog(
						null,
						"系统发现您的Java运行环境没有安装SoundBank，或者SoundBank版本\n"
								+ "比系统自带的版本低。强烈建议您安装系统自带的SoundBank。",
						"确认", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
		if (selected != JOptionPane.OK_OPTION) {
			JOptionPane.showMessageDialog(null,
					"您选择了不安装系统自带的SoundBank。如果您不想每次启动都让系\n"
							+ "统检测SoundBank版本，请在主界面下打开系统选项对话框，在个性\n"
							+ "设置页勾去“启动时检测SoundBank版本”项。",
							"提示", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The current bank is moved aside so the catch below can restore it, and any older backup
		// is deleted first so the rename has a free target.
		File backup = new File(audioDir, "soundbank.gm.bak");
		backup.delete(); // Delete backup file if it exists
		targetFile.renameTo(backup);
		try {
			FileCopier.copy(soundbankFile, targetFile);
		} catch (IOException ex) {
			// The partial copy goes and the earlier bank comes back from its backup.
			targetFile.delete();
			backup.renameTo(targetFile);
			JOptionPane.showMessageDialog(null, "安装SoundBank时出现错误！", "错误",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(null, "SoundBank安装成功！", "提示",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 获得主窗体，如果程序未启动则返回null。
	 * 
	 * @return 主窗体
	 */
	static final MainFrame getMainFrame() {
		return mainFrame;
	}
}
