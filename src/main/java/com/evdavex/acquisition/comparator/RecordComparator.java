/*
 * Orders LogRecord objects by ascending start time; end time and codes are ignored, so records
 * with equal start times compare as equal.
 */
package com.evdavex.acquisition.comparator;

import com.evdavex.acquisition.LogRecord;

import java.util.Comparator;

/**
 * Sort by operation time
 */

public class RecordComparator implements Comparator {
    public int compareTime(LogRecord lhs, LogRecord rhs) {
        // Explicit greater-than and less-than checks avoid subtracting two longs, whose difference
        // cast to int could flip sign for far-apart times.
        if (lhs.getStartTime() > rhs.getStartTime()) {
            return 1;
        } else {
            if (lhs.getStartTime() < rhs.getStartTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // The raw Comparator casts both arguments, so any element that is not a LogRecord throws
        // ClassCastException.
        return compareTime((LogRecord) lhs, (LogRecord) rhs);
    }
}
