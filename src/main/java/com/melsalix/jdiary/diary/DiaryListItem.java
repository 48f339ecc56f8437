package com.melsalix.jdiary.diary;

public final class DiaryListItem {

    Diary diary;

    String date;

    int index;

    String label;


    public DiaryListItem(Diary diary, String date, int index, String label) {
        this.diary = diary;
        this.date = date;
        this.index = index;
        this.label = label;
    }


    public final Diary getDiary() {
        return diary;
    }


    public final String getText() {
        return date;
    }


    public final int getOffset() {
        return index;
    }


    public final String toString() {
        return label;
    }

}
