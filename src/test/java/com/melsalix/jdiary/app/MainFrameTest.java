package com.melsalix.jdiary.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsalix.jdiary.diary.Config;
import com.melsalix.jdiary.diary.Diary;
import com.melsalix.jdiary.diary.DiaryHistory;
import com.melsalix.jdiary.diary.DiaryListItem;
import com.melsalix.jdiary.diary.DiaryStore;
import com.melsalix.jdiary.diary.DiaryTreeModel;
import com.melsalix.jdiary.diary.SearchTreeModel;
import com.melsalix.swing.CalendarPanel;
import com.melsalix.swing.FileTreeChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainFrameTest {

    private static final File DIR = new File(System.getProperty("user.dir"));

    private static MainFrame frame;

    /** Clicks through the dialogs that the actions under test open. */
    private static volatile boolean answering = true;

    @BeforeClass
    public static void start() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        File[] old = DIR.listFiles();
        for (int i = 0; old != null && i < old.length; i++)
            old[i].delete();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new MainFrame();
            }
        });
        Thread answerer = new Thread() {
            public void run() {
                while (answering) {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        if (windows[i] instanceof JDialog && windows[i].isShowing())
                            SwingUtilities.invokeLater(new Answer((JDialog) windows[i]));
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        answerer.setDaemon(true);
        answerer.start();
    }

    @AfterClass
    public static void stop() {
        answering = false;
    }

    /**
     * Import dialog: select every file and press OK. Folder chooser: OK on the working directory,
     * which it selects itself. Option pane: press its first button.
     */
    private static final class Answer implements Runnable {
        private final JDialog dialog;

        Answer(JDialog dialog) {
            this.dialog = dialog;
        }

        public void run() {
            if (!dialog.isShowing())
                return;
            if (dialog instanceof ImportDialog) {
                JList list = (JList) find(dialog, JList.class, null);
                list.setSelectionInterval(0, list.getModel().getSize() - 1);
                ((AbstractButton) find(dialog, AbstractButton.class, " 确定 ")).doClick();
            } else if (find(dialog, FileTreeChooser.class, null) != null) {
                try {
                    Field ok = FileTreeChooser.class.getDeclaredField("okButton");
                    ok.setAccessible(true);
                    ((AbstractButton) ok.get(find(dialog, FileTreeChooser.class, null))).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else if (find(dialog, JOptionPane.class, null) != null) {
                ((AbstractButton) find(dialog, AbstractButton.class, null)).doClick();
            }
        }
    }

    private static Component find(Container c, Class type, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static Diary show(final int year, final int month, final int day, final String html) throws Exception {
        final Diary[] shown = new Diary[1];
        onEdt(new Runnable() {
            public void run() {
                Diary diary = new Diary(new GregorianCalendar(year, month, day));
                ((DiaryTreeModel) MainFrame.getDiaryTree(frame).getModel()).addEntry(diary);
                MainFrame.showDiary(frame, diary);
                frame.editor.setContent(html);
                shown[0] = MainFrame.getCurrentDiary(frame);
            }
        });
        return shown[0];
    }

    private static DiaryStore loadSavedStore() throws Exception {
        ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(new File(DIR, "jdiary.dat"))));
        try {
            return (DiaryStore) in.readObject();
        } finally {
            in.close();
        }
    }

    @Test
    public void everyLookAndFeelStyleIsAccepted() throws Exception {
        LookAndFeelStyle[] styles = LookAndFeelStyle.getAll();
        assertEquals(16, styles.length);
        for (int i = 0; i < styles.length; i++) {
            UIManager.setLookAndFeel(styles[i].createLookAndFeel());
            assertNotNull(styles[i].getName(), UIManager.getLookAndFeel());
        }
        assertEquals("JGoodies Plastic XP", LookAndFeelStyle.findByName("WinXP (天蓝)").createLookAndFeel().getName());
        assertEquals("Metouia", LookAndFeelStyle.findByName("Metouia").createLookAndFeel().getName());
        assertEquals("Kunststoff", LookAndFeelStyle.findByName("Kunststoff").createLookAndFeel().getName());
        UIManager.setLookAndFeel(LookAndFeelStyle.findByName("").createLookAndFeel());
    }

    @Test
    public void startShowsTodayAndSaveStoresTextWeatherAndLocation() throws Exception {
        final Calendar today = Calendar.getInstance();
        onEdt(new Runnable() {
            public void run() {
                MainFrame.getTodayAction(frame).actionPerformed(null);
                assertEquals(new Diary(today), MainFrame.getCurrentDiary(frame));
                frame.editor.setContent("<p>hello diary</p>");
                MainFrame.getLocationField(frame).setText(" Home ");
                MainFrame.getWeatherAction(frame).actionPerformed(null);
                assertEquals("阴", MainFrame.getWeatherField(frame).getText());
                MainFrame.getSaveAction(frame).actionPerformed(null);
            }
        });
        Diary saved = loadSavedStore().findEntry(today);
        assertTrue(saved.getHtml().contains("hello diary"));
        assertTrue(saved.getBody().contains("hello diary"));
        assertEquals("Home", saved.getLocation());
        assertEquals("阴", saved.getWeather().toString());
    }

    @Test
    public void backAndForwardFollowTheHistory() throws Exception {
        final Diary first = show(2021, 0, 1, "<p>first</p>");
        final Diary second = show(2021, 0, 2, "<p>second</p>");
        onEdt(new Runnable() {
            public void run() {
                new BackAction(frame, frame, "b", null).actionPerformed(null);
                assertSame(first, MainFrame.getCurrentDiary(frame));
                assertTrue(MainFrame.getDiaryTree(frame).getSelectionPath().getLastPathComponent().toString().equals("1日"));
                new ForwardAction(frame, frame, "f", null).actionPerformed(null);
                assertSame(second, MainFrame.getCurrentDiary(frame));
                assertTrue(first.getHtml().contains("first"));
            }
        });
    }

    @Test
    public void deletingAMonthRemovesItsDiariesFromStoreAndHistory() throws Exception {
        show(2019, 4, 1, "<p>may one</p>");
        show(2019, 4, 2, "<p>may two</p>");
        show(2019, 5, 1, "<p>june</p>");
        onEdt(new Runnable() {
            public void run() {
                MainFrame.getSaveAction(frame).actionPerformed(null);
                assertFalse(DiaryStore.getInstance().hasUnsavedChanges());
                DiaryTreeModel model = (DiaryTreeModel) MainFrame.getDiaryTree(frame).getModel();
                DefaultMutableTreeNode day = model.findNode(new Diary(new GregorianCalendar(2019, 4, 1)));
                MainFrame.getDiaryTree(frame).setSelectionPath(new TreePath(((DefaultMutableTreeNode) day.getParent()).getPath()));
                MainFrame.getDeleteAction(frame).actionPerformed(null);
            }
        });
        DiaryStore store = DiaryStore.getInstance();
        // The removal is an unsaved change, so autosave writes it even if the delete's save failed.
        assertTrue(store.hasUnsavedChanges());
        assertNull(store.findEntry(new GregorianCalendar(2019, 4, 1)));
        assertNull(store.findEntry(new GregorianCalendar(2019, 4, 2)));
        assertNotNull(store.findEntry(new GregorianCalendar(2019, 5, 1)));
        DiaryHistory history = DiaryHistory.getInstance();
        while (history.canUndo()) {
            Calendar date = history.undo().getDate();
            assertFalse(date.get(Calendar.YEAR) == 2019 && date.get(Calendar.MONTH) == 4);
        }
    }

    @Test
    public void importReadsTextFilesAndRefusesAWrongDate() throws Exception {
        writeFile("2018-3-5.txt", "2018-3-5 雨\n\nline one\n<two>\n");
        writeFile("2018-3-6.txt", "2018-3-7 晴\n\nwrong date\n");
        writeFile("2018-3-8.txt", "2018-3-8 风\n\nwrong weather\n");
        onEdt(new Runnable() {
            public void run() {
                new ImportAction(frame, frame, "i", null).actionPerformed(null);
            }
        });
        Diary imported = DiaryStore.getInstance().findEntry(new GregorianCalendar(2018, 2, 5));
        assertEquals("雨", imported.getWeather().toString());
        assertTrue(imported.getBody().contains("line one"));
        assertTrue(imported.getBody().contains("<two>"));
        assertNull(DiaryStore.getInstance().findEntry(new GregorianCalendar(2018, 2, 6)));
        assertNull(DiaryStore.getInstance().findEntry(new GregorianCalendar(2018, 2, 7)));
        assertNull(DiaryStore.getInstance().findEntry(new GregorianCalendar(2018, 2, 8)));
    }

    @Test
    public void exportedDiaryIsImportedBack() throws Exception {
        final Diary diary = show(2016, 7, 9, "<p>exported text</p>");
        onEdt(new Runnable() {
            public void run() {
                MainFrame.getLocationField(frame).setText("Park");
                MainFrame.getWeatherAction(frame).actionPerformed(null);
                MainFrame.getSaveAction(frame).actionPerformed(null);
                MainFrame.getExportAction(frame).actionPerformed(null);
            }
        });
        File exported = new File(DIR, "2016-08-09.html");
        assertTrue(read(exported.getName()).contains("<meta name=\"jdiary.date\" content=\"2016-08-09\">"));
        onEdt(new Runnable() {
            public void run() {
                DiaryTreeModel model = (DiaryTreeModel) MainFrame.getDiaryTree(frame).getModel();
                model.removeNodeFromParent(model.findNode(diary));
                new ImportAction(frame, frame, "i", null).actionPerformed(null);
            }
        });
        Diary imported = DiaryStore.getInstance().findEntry(new GregorianCalendar(2016, 7, 9));
        assertTrue(imported != diary);
        assertEquals("Park", imported.getLocation());
        assertEquals("阴", imported.getWeather().toString());
        assertTrue(imported.getBody().contains("exported text"));
        assertFalse(imported.getHtml().contains("jdiary.date"));
        exported.delete();
    }

    @Test
    public void optionsRefuseABadAutosaveOrBackupValue() throws Exception {
        final OptionsDialog dialog = new OptionsDialog(frame);
        final Field autoSave = OptionsDialog.class.getDeclaredField("autoSaveField");
        final Field backups = OptionsDialog.class.getDeclaredField("backupCountField");
        autoSave.setAccessible(true);
        backups.setAccessible(true);
        onEdt(new Runnable() {
            public void run() {
                try {
                    dialog.restoreDefaults(null);
                    ((javax.swing.JTextField) autoSave.get(dialog)).setText("0");
                    dialog.onOk(null);
                    assertEquals(4, dialog.getResult());
                    ((javax.swing.JTextField) autoSave.get(dialog)).setText("7");
                    ((javax.swing.JTextField) backups.get(dialog)).setText("10");
                    dialog.onOk(null);
                    assertEquals(4, dialog.getResult());
                    ((javax.swing.JTextField) backups.get(dialog)).setText("9");
                    dialog.onOk(null);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(2, dialog.getResult());
        assertEquals(Integer.valueOf(7), Config.getInstance().get("autosave"));
        assertEquals(Integer.valueOf(9), Config.getInstance().get("autobackup"));
    }

    private static void writeFile(String name, String text) throws Exception {
        Writer out = new OutputStreamWriter(new FileOutputStream(new File(DIR, name)));
        out.write(text);
        out.close();
    }

    @Test
    public void searchGroupsHitsByDateWithTheTextAroundThem() throws Exception {
        show(2017, 6, 1, "<p>a rainy morning and more rain</p>");
        show(2017, 6, 2, "<p>sunny</p>");
        onEdt(new Runnable() {
            public void run() {
                MainFrame.commitEditorText(frame);
            }
        });
        SearchTreeModel model = new SearchTreeModel(DiaryStore.getInstance());
        assertEquals(2, model.search("RAIN"));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        assertEquals(1, root.getChildCount());
        DefaultMutableTreeNode date = (DefaultMutableTreeNode) root.getChildAt(0);
        assertEquals("2017年7月1日", date.getUserObject());
        DiaryListItem hit = (DiaryListItem) ((DefaultMutableTreeNode) date.getChildAt(1)).getUserObject();
        assertEquals("... and more rain", hit.toString());
        assertEquals("rain", hit.getText());
        String body = hit.getDiary().getBody();
        assertEquals("rain", body.substring(hit.getOffset(), hit.getOffset() + 4));
    }

    @Test
    public void calendarPutsTheFirstOfTheMonthUnderItsWeekday() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                Calendar date = new GregorianCalendar(2026, 11, 18);
                date.setFirstDayOfWeek(Calendar.MONDAY);
                CalendarPanel calendar = new CalendarPanel(date);
                Container days = (Container) ((BorderLayout) calendar.getLayout()).getLayoutComponent(BorderLayout.CENTER);
                int first = 0;
                while (!(days.getComponent(first) instanceof AbstractButton))
                    first++;
                assertEquals("1", ((AbstractButton) days.getComponent(first)).getText());
                // 2026-12-1 is a Tuesday, and the header starts on Monday.
                assertEquals("星期二", ((JLabel) days.getComponent(first % 7)).getText());
            }
        });
    }

    @Test
    public void passwordIsCheckedAgainstTheStoredOne() {
        DiaryStore store = DiaryStore.getInstance();
        store.setPassword("secret");
        assertTrue(store.hasPassword());
        assertTrue(store.checkPassword("secret"));
        assertFalse(store.checkPassword("Secret"));
        store.setPassword(null);
        assertFalse(store.hasPassword());
        assertTrue(store.checkPassword(""));
    }

    @Test
    public void backupsRotateNewestFirst() throws Exception {
        Config.getInstance().put("autobackup", Integer.valueOf(3));
        String[] contents = { "current", "one", "two", "three" };
        String[] names = { "jdiary.dat", "jdiary.dat.001", "jdiary.dat.002", "jdiary.dat.003" };
        for (int i = 0; i < names.length; i++)
            writeFile(names[i], contents[i]);
        Method rotate = DiaryStore.class.getDeclaredMethod("rotateBackups");
        rotate.setAccessible(true);
        rotate.invoke(DiaryStore.getInstance());
        assertEquals("current", read("jdiary.dat.001"));
        assertEquals("one", read("jdiary.dat.002"));
        assertEquals("two", read("jdiary.dat.003"));
        assertFalse(new File(DIR, "jdiary.dat.004").exists());
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DIR, name).toPath()), "UTF-8");
    }
}
