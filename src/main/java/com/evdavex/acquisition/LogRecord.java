package com.evdavex.acquisition;

/**
 * Plain holder for one logged operation. The no-argument constructor sets nothing, so fields may
 * be null or zero.
 */
public class LogRecord {
    private long sequence;
    private long time;
    private String userId;
    private String operationCode;
    private String resultCode;
    private String extra;

    public LogRecord() {
    }

    /**
     * Parameters run time, sequence, operation code, user id, which differs from the field order.
     * Callers must follow the parameter order.
     */
    public LogRecord(long time, long sequence, String operationCode, String userId, String resultCode, String extra) {
        this.time = time;
        this.sequence = sequence;
        this.userId = userId;
        this.operationCode = operationCode;
        this.resultCode = resultCode;
        this.extra = extra;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSequence() {
        return sequence;
    }

   public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
