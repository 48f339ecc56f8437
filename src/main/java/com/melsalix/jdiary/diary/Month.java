/*
 * Wraps a zero-based month number used as a tree node label, with equality, ordering and hashing
 * all based on that number.
 */
package com.melsalix.jdiary.diary;

public final class Month implements Comparable {

    int month;


    public Month(int month) {
        this.month = month;
    }


    public final int getMonth() {
        return month;
    }


    public final String toString() {
        // Addition runs before concatenation, so month 0 gives 1 followed by the month sign.
        return month + 1 + "月";
    }


    public final boolean equals(Object o) {
        if (o instanceof Month)
            if (this.getMonth() == ((Month)o).getMonth())
                return true;
        return false;
    }


    public final int compareTo(Object o) {
        Month month2 = (Month)o;
        if (this.getMonth() < month2.getMonth())
            return -1;
        else if (this.getMonth() == month2.getMonth())
            return 0;
        else
            return 1;
    }


    public final int hashCode() {
        return month;
    }

}
