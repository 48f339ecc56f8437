/*
 * Defines four fixed weather values, each shown by its label; fromLabel maps a label back to its
 * constant and returns null for any other text.
 */
package com.melsalix.jdiary.diary;

import java.io.Serializable;

public final class Weather implements Serializable {

    private String label;

    private static final long serialVersionUID = 5775637820097834974L;

    public static final Weather SUNNY = new Weather("晴");

    public static final Weather RAINY = new Weather("雨");

    public static final Weather CLOUDY = new Weather("阴");

    public static final Weather SNOWY = new Weather("雪");


    protected Weather() {
        label = "晴";
    }


    protected Weather(String label) {
        this.label = label;
    }


    public final String toString() {
        return label;
    }

    /**
     * A deserialized Weather is a new object and equals is not overridden, so match it to a
     * constant by passing its label here.
     */
    public static final Weather fromLabel(String label) {
        if (SNOWY.label.equals(label))
            return SNOWY;
        else if (CLOUDY.label.equals(label))
            return CLOUDY;
        else if (RAINY.label.equals(label))
            return RAINY;
        else if (SUNNY.label.equals(label))
            return SUNNY;
        else
            return null;
    }

}
