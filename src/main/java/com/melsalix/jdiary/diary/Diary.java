/*
 * Represents one diary entry keyed by its calendar day, keeping its HTML, plain text and location
 * in the reversible encoding of Codec and flagging edits with a transient modified bit that is
 * false after deserialization. Ordering, equality and hashing look only at year, month and day, so
 * two entries for the same day count as the same entry.
 */
package com.melsalix.jdiary.diary;

import com.melsalix.swing.htmleditor.HTMLEditor;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Stores a diary entry.
 */
public final class Diary implements Serializable, Comparable {

    private static final long serialVersionUID = -6627085184911296063L;

    private String title = "";

    private String body = "";

    private String location = "";

    private Weather weather = Weather.SUNNY;

    private Calendar date = Calendar.getInstance();

    private transient boolean modified = false;


    /**
     * A new entry starts modified so that it counts as unsaved.
     */
    public Diary() {
        super();
        modified = true;
    }


    public Diary(Calendar date) {
        this();
        this.date = date;
    }


    /**
     * The encoded HTML lives in the field named title; decode reverses the encoding applied in
     * setHtml.
     */
    public final String getHtml() {
        Codec codec = Codec.getInstance();
        return codec.decode(title);
    }


    public final void setHtml(String html) {
        title = Codec.getInstance().encode(html);

        // The plain-text body is derived from the HTML through an editor instance, and setBody is
        // only called here, so the body follows the latest setHtml call.
        HTMLEditor editor = new HTMLEditor();
        editor.setContent(html);
        setBody(editor.getPlainText());

        setModified(true);
    }


    public final String getBody() {
        Codec codec = Codec.getInstance();
        return codec.decode(body);
    }


    private final void setBody(String body) {
        this.body = Codec.getInstance().encode(body);
        setModified(true);
    }


    public final void setLocation(String location) {
        if (location != null)
            location = location.trim();
        // A null location is stored as null, because encode passes null through.
        this.location = Codec.getInstance().encode(location);
        setModified(true);
    }


    public final String getLocation() {
        Codec codec = Codec.getInstance();
        return codec.decode(location);
    }


    public final void setWeather(Weather weather) {
        this.weather = weather;
        setModified(true);
    }


    public final Weather getWeather() {
        return weather;
    }


    public final Calendar getDate() {
        return date;
    }


    public final boolean isModified() {
        return modified;
    }


    public final void setModified(boolean b) {
        modified = b;
    }


    public final int compareTo(Object o) {
        Calendar date1 = this.getDate();
        Calendar date2 = ((Diary)o).getDate();

        int y1 = date1.get(Calendar.YEAR);
        int y2 = date2.get(Calendar.YEAR);
        int m1 = date1.get(Calendar.MONTH);
        int m2 = date2.get(Calendar.MONTH);
        int d1 = date1.get(Calendar.DAY_OF_MONTH);
        int d2 = date2.get(Calendar.DAY_OF_MONTH);

        // Time of day is ignored: entries on the same date compare equal even when before() would
        // order them.
        if (y1 == y2 && m1 == m2 && d1 == d2)
            return 0;

        if (date1.before(date2))
            return -1;
        else
            return 1;
    }


    public final boolean equals(Object o) {
        if (o instanceof Diary)
            if (this.compareTo(o) == 0)
                return true;

        return false;
    }


    public final String toString() {
        return getDate().get(Calendar.DAY_OF_MONTH) + "日";
    }


    public final int hashCode() {
        Calendar cal = this.getDate();
        // Uses only the date fields, matching equals; for 2020, month 0, day 5 it gives 2020*365 +
        // 0*12 + 5 = 737305.
        return cal.get(Calendar.YEAR) * 365 + cal.get(Calendar.MONTH) * 12 + cal.get(Calendar.DAY_OF_MONTH);
    }

}
