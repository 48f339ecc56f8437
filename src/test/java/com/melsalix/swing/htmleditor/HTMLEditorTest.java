/*
 * Tests an HTML editor component end to end. Each test loads a body into a fresh editor, finds
 * caret or selection offsets by searching the editor's plain text, runs a named command, a key
 * binding or a dialog method, and then checks the serialized HTML or the element tree. Modal
 * dialogs are answered by a background thread that clicks their buttons while the command blocks
 * on the event dispatch thread. Private dialog fields and methods are reached through reflection.
 */
package com.melsalix.swing.htmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Before;
import org.junit.Test;

public class HTMLEditorTest {

    /**
     * Both are rebuilt before every test; pane is the editor's own edit pane, so caret and
     * selection changes on it act on the editor's document.
     */
    private HTMLEditor editor;
    private HtmlEditPane pane;

    @Before
    public void setUp() {
        // The static defaults are reset before the editor is built because new editors apply them
        // (the last test shows this), and a value set by one test would otherwise reach the
        // editors of later tests.
        HTMLEditor.setDefaultTextAttributes(new SimpleAttributeSet());
        HTMLEditor.setDefaultBackgroundAttributes(new SimpleAttributeSet());
        editor = new HTMLEditor();
        pane = editor.getEditPane();
    }

    /**
     * setContent replaces the whole document, so each call starts from a clean body with an empty
     * head.
     */
    private void load(String body) {
        editor.setContent("<html><head></head><body>" + body + "</body></html>");
    }

    /**
     * Returns the offset of the first occurrence in the plain text, or -1 when it is absent; the
     * tests pass this value straight to caret and selection calls as a document offset, and
     * several assert on the -1 case.
     */
    private int indexOf(String text) {
        return editor.getPlainText().indexOf(text);
    }

    private void selectText(String text) {
        int i = indexOf(text);
        pane.select(i, i + text.length());
    }

    /**
     * Runs the action bound to the key with no modifiers in the pane's input map directly, so no
     * real key event or keyboard focus is needed.
     */
    private void key(int keyCode) {
        Object name = pane.getInputMap().get(KeyStroke.getKeyStroke(keyCode, 0));
        pane.getActionMap().get(name).actionPerformed(new ActionEvent(pane, 0, null));
    }

    /**
     * getDeclaredField looks only at the owner's runtime class and not its superclasses, so the
     * named field must be declared on that exact class; setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Searches the tree depth first, children before siblings further on. With a null text the
     * first button found wins, which is how the replace test presses whatever single button a
     * message dialog shows; null means there is no match anywhere below c.
     */
    private static AbstractButton button(Container c, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (child instanceof AbstractButton && (text == null || text.equals(((AbstractButton) child).getText())))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Runs r on the event dispatch thread while another thread presses the button with the given
     * text (the first button when null) in each modal dialog that shows, after typing width (when
     * not null) into the dialog's width field; returns how many buttons it pressed.
     */
    private static int pressing(final String text, final String width, Runnable r) throws Exception {
        // Single-element arrays let the anonymous classes change the count and the flag, because
        // captured locals must be final.
        final int[] pressed = { 0 };
        final boolean[] running = { true };
        Thread presser = new Thread() {
            public void run() {
                // Polls every 100 ms and queues one click per showing modal dialog; the clicks run
                // on the event thread, which keeps dispatching events inside the modal dialog's
                // own loop while r is blocked in show.
                while (running[0]) {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        final Window w = windows[i];
                        if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing())
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // isShowing is checked again on the event thread because a
                                    // click queued by an earlier poll may already have closed this
                                    // dialog; without the check one dialog could be clicked, and
                                    // counted, twice.
                                    AbstractButton b = w.isShowing() ? button(w, text) : null;
                                    if (b != null) {
                                        try {
                                            if (width != null)
                                                ((JTextField) field(w, "widthField")).setText(width);
                                        } catch (Exception e) {
                                            throw new RuntimeException(e);
                                        }
                                        pressed[0]++;
                                        b.doClick();
                                    }
                                }
                            });
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // A daemon thread cannot keep the JVM alive if it is still looping when the tests end.
        presser.setDaemon(true);
        presser.start();
        try {
            // invokeAndWait returns only when r finishes, which for a command that opens a modal
            // dialog is after a click has closed that dialog.
            SwingUtilities.invokeAndWait(r);
        } finally {
            // The flag is cleared in finally so the loop stops even when r throws; the thread sees
            // it after at most one sleep.
            running[0] = false;
        }
        // The count covers the clicks that ran before r returned; tests assert it is 1 to prove
        // exactly one dialog appeared.
        return pressed[0];
    }

    private Runnable perform(final String command) {
        return new Runnable() {
            public void run() {
                editor.perform(command, pane);
            }
        };
    }

    /**
     * Serializing, reloading into a second editor and serializing again must give identical HTML
     * and plain text, so the writer's output is stable for nested lists, an ordered list type, a
     * table border, a link and a meta entry.
     */
    @Test
    public void writerRoundTripsListsTableLinkAndMeta() {
        load("<ul><li>one</li><li>two</li></ul><ol type=\"i\"><li>three</li></ol>"
                + "<table border=\"1\"><tr><td>a</td><td>b</td></tr></table>"
                + "<p><a href=\"http://example.org/\">link</a> tail</p>");
        editor.setMeta("jdiary.date", "2024-01-02");
        String html = editor.getContent();
        HTMLEditor again = new HTMLEditor();
        again.setContent(html);
        assertEquals(html, again.getContent());
        assertEquals(editor.getPlainText(), again.getPlainText());
        assertEquals("2024-01-02", again.getMeta("jdiary.date"));
        assertTrue(html.contains("<ul>") && html.contains("<ol type=\"i\">") && html.contains("<table border=\"1\">"));
        assertTrue(html.contains("href=\"http://example.org/\""));
    }

    @Test
    public void elementWriterWritesOneSubtree() throws Exception {
        load("<p>before</p><ul><li>x</li></ul><p>after</p>");
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        Element list = HtmlElementUtil.findDescendant(HTML.Tag.UL, doc.getDefaultRootElement());
        java.io.StringWriter out = new java.io.StringWriter();
        // Given only the UL element, the writer must emit that subtree and nothing of the
        // paragraphs around it. The replace call turns a bare item into the paragraph-wrapped
        // form, so both item shapes compare equal after whitespace is stripped.
        new ElementWriter(out, list).write();
        String html = out.toString().replaceAll("\\s+", "");
        assertEquals("<ul><li><p>x</p></li></ul>", html.replace("<li>x</li>", "<li><p>x</p></li>"));
    }

    @Test
    public void emptyDocumentHasNoContentAndMetaSurvivesRemoval() {
        // A new editor counts as empty and serializes to an empty string; one typed character is
        // enough to make it non-empty.
        assertTrue(editor.isEmptyDocument());
        assertEquals("", editor.getContent());
        pane.replaceSelection("x");
        assertFalse(editor.isEmptyDocument());
        editor.setContent(editor.getContent());
        editor.setMeta("a", "1");
        editor.setMeta("b", "2");
        editor.setDocumentTitle("t");
        // Removing one meta entry and the title and then reloading in another editor shows that
        // the removals survive serialization while the other entry, b, stays.
        editor.removeMeta("a");
        editor.removeDocumentTitle();
        HTMLEditor again = new HTMLEditor();
        again.setContent(editor.getContent());
        assertNull(again.getMeta("a"));
        assertEquals("2", again.getMeta("b"));
        assertFalse(again.getContent().contains("<title>"));
    }

    @Test
    public void boldItalicFontAndAlignmentChangeTheHtml() {
        load("<p>plain bold text</p>");
        selectText("bold");
        editor.perform("Bold", pane);
        selectText("text");
        editor.perform("Italic", pane);
        selectText("plain");
        editor.perform("Underline", pane);
        // Align Center runs while "plain" is still selected, so it acts on that paragraph and is
        // checked only by the word center.
        editor.perform("Align Center", pane);
        String html = editor.getContent();
        assertTrue(html, html.contains("<b>bold</b>"));
        assertTrue(html, html.contains("<i>text</i>"));
        assertTrue(html, html.contains("<u>plain</u>"));
        assertTrue(html, html.contains("center"));
        selectText("bold");
        // Running Bold again over already bold text toggles it off, so the bold tag disappears.
        editor.perform("Bold", pane);
        assertFalse(editor.getContent().contains("<b>bold</b>"));
    }

    @Test
    public void readOnlyEditorIgnoresToolbarEdits() {
        load("<p>abc</p>");
        pane.setCaretPosition(indexOf("c") + 1);
        pane.replaceSelection("d");
        String before = editor.getContent();
        // The typed d is in before, so after the switch to read-only, Undo leaving the content
        // unchanged also means the earlier edit is not undone.
        editor.setReadOnly(true);
        selectText("abcd");
        editor.perform("Bold", pane);
        assertEquals(before, editor.getContent());
        editor.perform("Undo", pane);
        assertEquals(before, editor.getContent());
    }

    @Test
    public void undoAndRedoAPlainEdit() {
        load("<p>abc</p>");
        // The caret goes just after c, so typing d turns abc into abcd; Undo must remove it and
        // Redo restore it.
        pane.setCaretPosition(indexOf("c") + 1);
        pane.replaceSelection("d");
        assertEquals(1, indexOf("abcd") > 0 ? 1 : 0);
        editor.perform("Undo", pane);
        assertTrue(indexOf("abcd") < 0);
        editor.perform("Redo", pane);
        assertTrue(indexOf("abcd") > 0);
    }

    @Test
    public void enterInAListAddsAnItemAndUndoesInOneStep() {
        load("<ul><li>first</li></ul>");
        String before = editor.getContent();
        // Adding 5, the length of "first", puts the caret at the end of the item. The single Undo
        // restoring the exact content shows that every document change made by Enter is grouped
        // into one undoable edit.
        pane.setCaretPosition(indexOf("first") + 5);
        key(KeyEvent.VK_ENTER);
        Element list = HtmlElementUtil.findDescendant(HTML.Tag.UL, pane.getDocument().getDefaultRootElement());
        assertEquals(2, list.getElementCount());
        editor.perform("Undo", pane);
        assertEquals(before, editor.getContent());
    }

    @Test
    public void bulletsAndListDialogTagsWrapParagraphs() {
        load("<p>item</p>");
        pane.setCaretPosition(indexOf("item"));
        // Bullets toggles: the first run wraps the paragraph in a bulleted list and makes that tag
        // active at the caret, and the second run unwraps it.
        editor.perform("Bullets", pane);
        assertTrue(editor.getContent().contains("<ul>"));
        assertTrue(pane.isTagActive(HTML.Tag.UL));
        editor.perform("Bullets", pane);
        assertFalse(editor.getContent().contains("<ul>"));
        editor.perform("Numbering", pane);
        assertTrue(editor.getContent().contains("<ol>"));
        // A numbered list before or after the paragraph stays outside the new bulleted one.
        String[] bodies = { "<ol><li>n</li></ol><p>item</p><p>after</p>", "<p>item</p><ol><li>n</li></ol>" };
        for (int i = 0; i < bodies.length; i++) {
            load(bodies[i]);
            pane.setCaretPosition(indexOf("item"));
            editor.perform("Bullets", pane);
            Element root = pane.getDocument().getDefaultRootElement();
            // For each body the new bulleted list holds only the paragraph, and the numbered list
            // has no bulleted ancestor, so the neighbouring list is neither merged nor nested.
            assertEquals(editor.getContent(), 1, HtmlElementUtil.findDescendant(HTML.Tag.UL, root).getElementCount());
            assertNull(HtmlElementUtil.findAncestor(HTML.Tag.UL, HtmlElementUtil.findDescendant(HTML.Tag.OL, root)));
        }
    }

    @Test
    public void tableAndCellDialogsApplyOnOkOnly() throws Exception {
        load("<p>x</p>");
        pane.setCaretPosition(indexOf("x"));
        // Each call must show exactly one dialog. Pressing the button with the first label leaves
        // no table, while the second label inserts one with width 50%; the properties dialogs
        // below follow the same pattern.
        assertEquals(1, pressing("取消", "50%", perform("Insert Table")));
        assertNull(table());
        assertEquals(1, pressing("确定", "50%", perform("Insert Table")));
        assertEquals("50%", table().getAttributes().getAttribute(HTML.Attribute.WIDTH));
        // The caret is put in the first cell because the table and cell dialogs act on the table
        // or cell that holds the caret.
        pane.setCaretPosition(firstCell().getStartOffset());
        pressing("取消", "70%", perform("Table Properties"));
        assertEquals("50%", table().getAttributes().getAttribute(HTML.Attribute.WIDTH));
        pressing("确定", "70%", perform("Table Properties"));
        assertEquals("70%", table().getAttributes().getAttribute(HTML.Attribute.WIDTH));
        pane.setCaretPosition(firstCell().getStartOffset());
        pressing("取消", "20", perform("Cell Properties"));
        assertFalse(firstCell().getAttributes().isDefined(HTML.Attribute.WIDTH));
        pressing("确定", "20", perform("Cell Properties"));
        assertEquals("20", firstCell().getAttributes().getAttribute(HTML.Attribute.WIDTH));
    }

    private Element firstCell() {
        // Returns the first cell in document order, or null when the document has no table.
        return HtmlElementUtil.findDescendant(HTML.Tag.TD, pane.getDocument().getDefaultRootElement());
    }

    private Element table() {
        return HtmlElementUtil.findDescendant(HTML.Tag.TABLE, pane.getDocument().getDefaultRootElement());
    }

    @Test
    public void tableRowsColumnsAndCellsAreInsertedAndRemoved() {
        load("<table><tr><td>a</td><td>b</td></tr></table><p>x</p>");
        pane.setCaretPosition(indexOf("a"));
        // Trace: one row of cells a and b. Inserting a row gives 2 rows; inserting a column before
        // a gives 3 cells per row; removing b's column leaves 2 cells and no b; appending a cell
        // gives 3 cells; then a's cell, a row and the table are removed in turn.
        editor.perform("Insert Row After", pane);
        assertEquals(2, table().getElementCount());
        pane.setCaretPosition(indexOf("a"));
        editor.perform("Insert Column Before", pane);
        assertEquals(3, table().getElement(0).getElementCount());
        assertEquals(3, table().getElement(1).getElementCount());
        pane.setCaretPosition(indexOf("b"));
        editor.perform("Remove Column", pane);
        assertEquals(2, table().getElement(0).getElementCount());
        assertTrue(indexOf("b") < 0);
        pane.setCaretPosition(indexOf("a"));
        editor.perform("Append Cell", pane);
        assertEquals(3, table().getElement(0).getElementCount());
        pane.setCaretPosition(indexOf("a"));
        editor.perform("Remove Cell", pane);
        assertTrue(indexOf("a") < 0);
        pane.setCaretPosition(firstCell().getStartOffset());
        editor.perform("Remove Row", pane);
        assertEquals(1, table().getElementCount());
        pane.setCaretPosition(firstCell().getStartOffset());
        editor.perform("Remove Table", pane);
        assertNull(table());
        // Removing the table must keep the paragraph after it.
        assertTrue(indexOf("x") >= 0);
    }

    @Test
    public void tabInTheLastCellAddsARowAndUndoesInOneStep() {
        load("<table><tr><td>a</td><td>b</td></tr></table>");
        String before = editor.getContent();
        pane.setCaretPosition(indexOf("a"));
        // The first Tab moves the caret from a to the start of b; the second, from the last cell,
        // appends a row, and one Undo removes that whole row.
        key(KeyEvent.VK_TAB);
        assertEquals(indexOf("b"), pane.getCaretPosition());
        key(KeyEvent.VK_TAB);
        assertEquals(2, table().getElementCount());
        editor.perform("Undo", pane);
        assertEquals(before, editor.getContent());
    }

    @Test
    public void hyperlinkIsSetChangedAndRemoved() {
        load("<p>go here now</p>");
        selectText("here");
        SimpleAttributeSet link = new SimpleAttributeSet();
        link.addAttribute(HTML.Attribute.HREF, "http://a.example/");
        // With a selection, setLink wraps it in an anchor; below, with only a caret inside an
        // existing link, the same attribute set with a new href changes that link rather than
        // adding one.
        pane.setLink(link);
        assertTrue(editor.getContent().contains("<a href=\"http://a.example/\">here</a>"));
        pane.setCaretPosition(indexOf("here") + 1);
        link.addAttribute(HTML.Attribute.HREF, "http://b.example/");
        pane.setLink(link);
        assertTrue(editor.getContent().contains("<a href=\"http://b.example/\">here</a>"));
        pane.setCaretPosition(indexOf("here") + 1);
        // With the caret inside the link, removeLink unwraps the text and leaves no anchor at all.
        pane.removeLink();
        assertFalse(editor.getContent().contains("<a "));
    }

    @Test
    public void smileyIsInsertedAsImageFromTheJar() {
        load("<p>hi</p>");
        // Adding 2, the length of "hi", puts the caret at the end of the text; the image source
        // must end with the resource name shown for the first smiley.
        pane.setCaretPosition(indexOf("hi") + 2);
        editor.insertSmiley(Smiley.values()[0]);
        assertFalse(editor.isEmptyDocument());
        assertTrue(editor.getContent(), editor.getContent().contains("res/smile.png\""));
    }

    @Test
    public void formatBrushPaintsTheNextSelection() {
        load("<p><b>bold</b> other</p>");
        // The caret sits at the end of the bold word, so the brush picks up bold; extending the
        // selection to the end of "other" applies it and turns the brush off.
        pane.setCaretPosition(indexOf("bold") + 4);
        editor.perform("Format Brush", pane);
        assertTrue(pane.isBrushActive());
        pane.moveCaretPosition(indexOf("other") + 5);
        assertFalse(pane.isBrushActive());
        assertTrue(editor.getContent(), editor.getContent().contains("other</b>"));
    }

    @Test
    public void findDialogSelectsHitsAndRefusesAnEmptySearch() throws Exception {
        load("<p>one two one</p>");
        final Field box = FindDialog.class.getDeclaredField("searchBox");
        box.setAccessible(true);
        final Method find = FindDialog.class.getDeclaredMethod("find", ActionEvent.class);
        find.setAccessible(true);
        // The dialog is shown, so all its Swing work runs on the event dispatch thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    FindDialog dialog = new FindDialog(new JFrame());
                    dialog.setEditorPane(pane);
                    JComboBox searchBox = (JComboBox) box.get(dialog);
                    dialog.show();
                    pane.setCaretPosition(0);
                    searchBox.getEditor().setItem("");
                    // find is called with a null event. An empty search must select nothing; "ONE"
                    // then matches lowercase text, and a second call moves on to the last hit.
                    find.invoke(dialog, new Object[] { null });
                    assertNull(pane.getSelectedText());
                    searchBox.getEditor().setItem("ONE");
                    find.invoke(dialog, new Object[] { null });
                    assertEquals(indexOf("one"), pane.getSelectionStart());
                    find.invoke(dialog, new Object[] { null });
                    assertEquals(editor.getPlainText().lastIndexOf("one"), pane.getSelectionStart());
                    // The searched term is put first in the combo box model.
                    assertEquals("ONE", searchBox.getModel().getElementAt(0));
                    dialog.dispose();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test(timeout = 20000)
    public void findDialogSearchesUpwardAndWholeWords() throws Exception {
        load("<p>one, bone one</p>");
        final FindDialog dialog = new FindDialog(new JFrame());
        dialog.setEditorPane(pane);
        // Showing loads the history; the searches then run on the hidden dialog.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.show();
                dialog.hide();
            }
        });
        Method find = FindDialog.class.getDeclaredMethod("find", ActionEvent.class);
        find.setAccessible(true);
        JComboBox searchBox = (JComboBox) field(dialog, "searchBox");
        ((JCheckBox) field(dialog, "wholeWordsBox")).setSelected(true);
        searchBox.getEditor().setItem("one");
        pane.setCaretPosition(0);
        find.invoke(dialog, new Object[] { null });
        assertEquals("one", pane.getSelectedText());
        assertEquals(indexOf("one"), pane.getSelectionStart());
        find.invoke(dialog, new Object[] { null });
        assertEquals(editor.getPlainText().lastIndexOf("one"), pane.getSelectionStart());
        assertEquals("one", pane.getSelectedText());
        // Upward with a pattern that also matches empty text ends on the match nearest the caret.
        ((JCheckBox) field(dialog, "wholeWordsBox")).setSelected(false);
        ((JCheckBox) field(dialog, "regexBox")).setSelected(true);
        ((JRadioButton) field(dialog, "upButton")).setSelected(true);
        searchBox.getEditor().setItem("b?one");
        // The caret is at the end of "bone", so the nearest match upward for b?one is the whole of
        // "bone".
        pane.setCaretPosition(indexOf("bone") + 4);
        find.invoke(dialog, new Object[] { null });
        assertEquals(indexOf("bone"), pane.getSelectionStart());
        searchBox.getEditor().setItem("x*");
        find.invoke(dialog, new Object[] { null });
        // The selection still starts at "bone" after an upward search for a pattern that matches
        // empty text.
        assertEquals(indexOf("bone"), pane.getSelectionStart());
    }

    @Test(timeout = 20000)
    public void replaceDialogReplacesWholeWordsAndEmptyMatchesAndRunsEnterOnce() throws Exception {
        load("<p>cat concat cat</p>");
        final FindReplaceDialog dialog = new FindReplaceDialog(new JFrame());
        dialog.setEditorPane(pane);
        dialog.setSearcher(new TextSearcher(new JFrame()));
        final Method replaceAll = FindReplaceDialog.class.getDeclaredMethod("replaceAll", ActionEvent.class);
        replaceAll.setAccessible(true);
        final JComboBox findCombo = (JComboBox) field(dialog, "findCombo");
        final JComboBox replaceCombo = (JComboBox) field(dialog, "replaceCombo");
        final JCheckBox wholeWords = (JCheckBox) field(dialog, "wholeWordsBox");
        final JCheckBox regex = (JCheckBox) field(dialog, "regexBox");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // show returns at once inside invokeAndWait, so this dialog is not modal and
                    // the code can keep driving it.
                    dialog.show();
                    findCombo.getEditor().setItem("cat");
                    replaceCombo.getEditor().setItem("dog");
                    wholeWords.setSelected(true);
                    // With whole words on, both standalone "cat" become "dog" while "concat" is
                    // left as it is.
                    replaceAll.invoke(dialog, new Object[] { null });
                    assertTrue(editor.getPlainText(), editor.getPlainText().contains("dog concat dog"));
                    wholeWords.setSelected(false);
                    regex.setSelected(true);
                    dialog.show();
                    findCombo.getEditor().setItem("o*");
                    replaceCombo.getEditor().setItem("");
                    // o* with an empty replacement deletes every o, and its empty matches between
                    // other letters change nothing: "dog concat dog" becomes "dg cncat dg".
                    replaceAll.invoke(dialog, new Object[] { null });
                    assertTrue(editor.getPlainText(), editor.getPlainText().contains("dg cncat dg"));
                    dialog.show();
                    // "zzz" does not occur, so the search below finds nothing and shows a message
                    // dialog.
                    findCombo.getEditor().setItem("zzz");
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Enter in the find field searches once, so "not found" shows once.
        assertEquals(1, pressing(null, null, new Runnable() {
            public void run() {
                ((JTextField) findCombo.getEditor().getEditorComponent()).postActionEvent();
            }
        }));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.dispose();
            }
        });
    }

    @Test
    public void textSearcherReplacesOneByOneAndAll() {
        load("<p>cat dog cat cat</p>");
        TextSearcher searcher = new TextSearcher(new JFrame());
        searcher.setEditorPane(pane);
        searcher.setPattern(Pattern.compile("cat"));
        searcher.setReplacement("cow");
        selectText("cat");
        // Replacing the selected first cat gives "cow dog cat cat" and moves the selection to the
        // next cat, now the first one left.
        searcher.replace();
        assertEquals(indexOf("cat"), pane.getSelectionStart());
        assertTrue(searcher.findNext());
        // findNext has moved the selection to the last cat, and the middle cat stays unchanged, so
        // replaceAll here works only from the selection onward.
        searcher.replaceAll();
        assertTrue(editor.getPlainText().endsWith("cow dog cat cow"));
    }

    @Test
    public void viewSettingsFirePropertyChanges() {
        final List names = new ArrayList();
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Names are recorded in the order they are fired; the check expects exactly one
                // event per setter, with these names.
                names.add(e.getPropertyName());
            }
        });
        editor.setReadOnly(true);
        editor.setLineWrap(false);
        editor.setShowLineNumbers(true);
        assertEquals("[readOnly, lineWrap, showLineNumbers]", names.toString());
        assertFalse(pane.isEditable());
        // With line wrap off, the pane no longer tracks the viewport width.
        assertFalse(pane.getScrollableTracksViewportWidth());
    }

    @Test
    public void defaultAttributesAreKeptAndAppliedToNewDocuments() {
        SimpleAttributeSet text = new SimpleAttributeSet();
        StyleConstants.setBold(text, true);
        StyleConstants.setFontSize(text, 20);
        HTMLEditor.setDefaultTextAttributes(text);
        SimpleAttributeSet background = new SimpleAttributeSet();
        background.addAttribute(HTML.Attribute.BACKGROUND, "back008.png");
        HTMLEditor.setDefaultBackgroundAttributes(background);
        // The stored set keeps bold and size 20 and has no italic defined.
        AttributeSet stored = HTMLEditor.getDefaultTextAttributes();
        assertTrue(StyleConstants.isBold(stored));
        assertEquals(20, StyleConstants.getFontSize(stored));
        assertFalse(stored.isDefined(StyleConstants.Italic));
        HTMLEditor fresh = new HTMLEditor();
        // Typing into a new editor must bring in both defaults: the body background attribute and
        // a bold tag around the text. setUp resets these defaults before the next test.
        fresh.getEditPane().replaceSelection("typed");
        String html = fresh.getContent();
        assertTrue(html, html.contains("background=\"back008.png\""));
        assertTrue(html, html.contains("<b>"));
        assertNotNull(HTMLEditor.paragraphAttributes().getAttribute(StyleConstants.Bold));
    }
}
