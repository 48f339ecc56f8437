/*
 * Wraps a calendar year used as a top-level tree node label, with equality, ordering and hashing
 * all based on that number.
 */
package com.melsalix.jdiary.diary;

/**
 * Represents a year.
 */
public final class Year implements Comparable {

    int year;


    public Year(int year) {
        this.year = year;
    }


    public final int getYear() {
        return year;
    }


    public final String toString() {
        return year + "年";
    }


    public final boolean equals(Object o) {
        if (o instanceof Year)
            if (this.getYear() == ((Year)o).getYear())
                return true;
        return false;
    }


    /**
     * The cast throws ClassCastException for anything but a Year; years sort ascending, so 2019
     * comes before 2020.
     */
    public final int compareTo(Object o) {
        Year year2 = (Year)o;
        if (this.getYear() < year2.getYear())
            return -1;
        else if (this.getYear() == year2.getYear())
            return 0;
        else
            return 1;
    }


    public final int hashCode() {
        return year;
    }

}
