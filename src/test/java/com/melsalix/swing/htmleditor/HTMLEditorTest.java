package com.melsalix.swing.htmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JFrame;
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

    private HTMLEditor editor;
    private HtmlEditPane pane;

    @Before
    public void setUp() {
        HTMLEditor.setDefaultTextAttributes(new SimpleAttributeSet());
        HTMLEditor.setDefaultBackgroundAttributes(new SimpleAttributeSet());
        editor = new HTMLEditor();
        pane = editor.getEditPane();
    }

    private void load(String body) {
        editor.setContent("<html><head></head><body>" + body + "</body></html>");
    }

    private int indexOf(String text) {
        return editor.getPlainText().indexOf(text);
    }

    private void selectText(String text) {
        int i = indexOf(text);
        pane.select(i, i + text.length());
    }

    private void key(int keyCode) {
        Object name = pane.getInputMap().get(KeyStroke.getKeyStroke(keyCode, 0));
        pane.getActionMap().get(name).actionPerformed(new ActionEvent(pane, 0, null));
    }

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
        new ElementWriter(out, list).write();
        String html = out.toString().replaceAll("\\s+", "");
        assertEquals("<ul><li><p>x</p></li></ul>", html.replace("<li>x</li>", "<li><p>x</p></li>"));
    }

    @Test
    public void emptyDocumentHasNoContentAndMetaSurvivesRemoval() {
        assertTrue(editor.isEmptyDocument());
        assertEquals("", editor.getContent());
        pane.replaceSelection("x");
        assertFalse(editor.isEmptyDocument());
        editor.setContent(editor.getContent());
        editor.setMeta("a", "1");
        editor.setMeta("b", "2");
        editor.setDocumentTitle("t");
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
        editor.perform("Align Center", pane);
        String html = editor.getContent();
        assertTrue(html, html.contains("<b>bold</b>"));
        assertTrue(html, html.contains("<i>text</i>"));
        assertTrue(html, html.contains("<u>plain</u>"));
        assertTrue(html, html.contains("center"));
        selectText("bold");
        editor.perform("Bold", pane);
        assertFalse(editor.getContent().contains("<b>bold</b>"));
    }

    @Test
    public void readOnlyEditorIgnoresToolbarEdits() {
        load("<p>abc</p>");
        pane.setCaretPosition(indexOf("c") + 1);
        pane.replaceSelection("d");
        String before = editor.getContent();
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
        editor.perform("Bullets", pane);
        assertTrue(editor.getContent().contains("<ul>"));
        assertTrue(pane.isTagActive(HTML.Tag.UL));
        editor.perform("Bullets", pane);
        assertFalse(editor.getContent().contains("<ul>"));
        editor.perform("Numbering", pane);
        assertTrue(editor.getContent().contains("<ol>"));
    }

    private Element firstCell() {
        return HtmlElementUtil.findDescendant(HTML.Tag.TD, pane.getDocument().getDefaultRootElement());
    }

    private Element table() {
        return HtmlElementUtil.findDescendant(HTML.Tag.TABLE, pane.getDocument().getDefaultRootElement());
    }

    @Test
    public void tableRowsColumnsAndCellsAreInsertedAndRemoved() {
        load("<table><tr><td>a</td><td>b</td></tr></table><p>x</p>");
        pane.setCaretPosition(indexOf("a"));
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
        assertTrue(indexOf("x") >= 0);
    }

    @Test
    public void tabInTheLastCellAddsARowAndUndoesInOneStep() {
        load("<table><tr><td>a</td><td>b</td></tr></table>");
        String before = editor.getContent();
        pane.setCaretPosition(indexOf("a"));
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
        pane.setLink(link);
        assertTrue(editor.getContent().contains("<a href=\"http://a.example/\">here</a>"));
        pane.setCaretPosition(indexOf("here") + 1);
        link.addAttribute(HTML.Attribute.HREF, "http://b.example/");
        pane.setLink(link);
        assertTrue(editor.getContent().contains("<a href=\"http://b.example/\">here</a>"));
        pane.setCaretPosition(indexOf("here") + 1);
        pane.removeLink();
        assertFalse(editor.getContent().contains("<a "));
    }

    @Test
    public void smileyIsInsertedAsImageFromTheJar() {
        load("<p>hi</p>");
        pane.setCaretPosition(indexOf("hi") + 2);
        editor.insertSmiley(Smiley.values()[0]);
        assertFalse(editor.isEmptyDocument());
        assertTrue(editor.getContent(), editor.getContent().contains("res/smile.png\""));
    }

    @Test
    public void formatBrushPaintsTheNextSelection() {
        load("<p><b>bold</b> other</p>");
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
        final Method find = FindDialog.class.getDeclaredMethod("find2", ActionEvent.class);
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
                    find.invoke(dialog, new Object[] { null });
                    assertNull(pane.getSelectedText());
                    searchBox.getEditor().setItem("ONE");
                    find.invoke(dialog, new Object[] { null });
                    assertEquals(indexOf("one"), pane.getSelectionStart());
                    find.invoke(dialog, new Object[] { null });
                    assertEquals(editor.getPlainText().lastIndexOf("one"), pane.getSelectionStart());
                    assertEquals("ONE", searchBox.getModel().getElementAt(0));
                    dialog.dispose();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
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
        searcher.replace();
        assertEquals(indexOf("cat"), pane.getSelectionStart());
        assertTrue(searcher.findNext());
        searcher.replaceAll();
        assertTrue(editor.getPlainText().endsWith("cow dog cat cow"));
    }

    @Test
    public void viewSettingsFirePropertyChanges() {
        final List names = new ArrayList();
        editor.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                names.add(e.getPropertyName());
            }
        });
        editor.setReadOnly(true);
        editor.setLineWrap(false);
        editor.setShowLineNumbers(true);
        assertEquals("[readOnly, lineWrap, showLineNumbers]", names.toString());
        assertFalse(pane.isEditable());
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
        AttributeSet stored = HTMLEditor.getDefaultTextAttributes();
        assertTrue(StyleConstants.isBold(stored));
        assertEquals(20, StyleConstants.getFontSize(stored));
        assertFalse(stored.isDefined(StyleConstants.Italic));
        HTMLEditor fresh = new HTMLEditor();
        fresh.getEditPane().replaceSelection("typed");
        String html = fresh.getContent();
        assertTrue(html, html.contains("background=\"back008.png\""));
        assertTrue(html, html.contains("<b>"));
        assertNotNull(HTMLEditor.paragraphAttributes().getAttribute(StyleConstants.Bold));
    }
}
