/*
 * Plain mutable record of one logged operation: start and end times, a type code, an error code, a
 * lock MAC and a note, filled through the six-argument constructor or the setters.
 */
package com.evdavex.acquisition;

public class LogRecord {
    /**
     * RecordComparator orders records by startTime only; endTime plays no part in sorting.
     */
    private long endTime;
    private long startTime;
    private String errorCode;
    private String typeCode;
    private String lockMac;
    private String note;

    /**
     * Leaves both times at 0 and every string null until the setters run.
     */
    public LogRecord() {
    }

    /**
     * Parameters run start time, end time, type code, error code, which differs from the field order.
     * Callers must follow the parameter order.
     */
    public LogRecord(long startTime, long endTime, String typeCode, String errorCode, String lockMac, String note) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.errorCode = errorCode;
        this.typeCode = typeCode;
        this.lockMac = lockMac;
        this.note = note;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

   public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getLockMac() {
        return lockMac;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
