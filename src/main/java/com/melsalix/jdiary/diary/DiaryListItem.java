/*
 * Pairs a diary with a text, an offset and a label; toString returns the label, so components that
 * render values with toString show it.
 */
package com.melsalix.jdiary.diary;

public final class DiaryListItem {

    Diary diary;

    String text;

    int offset;

    String label;


    public DiaryListItem(Diary diary, String text, int offset, String label) {
        this.diary = diary;
        this.text = text;
        this.offset = offset;
        this.label = label;
    }


    public final Diary getDiary() {
        return diary;
    }


    public final String getText() {
        return text;
    }


    public final int getOffset() {
        return offset;
    }


    public final String toString() {
        return label;
    }

}
