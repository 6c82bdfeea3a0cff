package com.evdavex.acquisition.comparator;

import com.evdavex.acquisition.LogRecord;

import java.util.Comparator;

/**
 * Sort by operation time
 */

public class RecordComparator implements Comparator {
    /**
     * Orders by time ascending. It compares instead of subtracting so that large long differences
     * cannot overflow the int result.
     */
    public int compareTime(LogRecord arg0, LogRecord arg1) {
        if (arg0.getStartTime() > arg1.getStartTime()) {
            return 1;
        } else {
            if (arg0.getStartTime() < arg1.getStartTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        // Arguments that are not LogRecord throw ClassCastException.
        return compareTime((LogRecord) arg0, (LogRecord) arg1);
    }
}
