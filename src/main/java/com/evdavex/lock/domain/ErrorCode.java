/*
 * Interns error values so that each integer code maps to one shared ErrorCode instance, created on
 * first request through of(). The public constants are built through of() during class
 * initialisation, which is why the cache is created lazily inside of(). Because instances are
 * shared, two lookups of the same code return the same object.
 */
package com.evdavex.lock.domain;

import java.util.HashMap;
import java.util.Map;

public class ErrorCode {
    public static final ErrorCode SUCCESS =
            ErrorCode.of(0, "Success");
    public static final ErrorCode INVALID_DEVELOPER_ID =
            ErrorCode.of(1, "Initialized SDK fail, invalid developer id.");
    public static final ErrorCode NOT_CONNECTED =
            ErrorCode.of(2, "Not connected lock device.");
    public static final ErrorCode BLE_NOT_SUPPORTED =
            ErrorCode.of(3, "device does not support ble!");
    public static final ErrorCode BLUETOOTH_ALREADY_OPEN =
            ErrorCode.of(4, "Bluetooth has been opened");

    // No initialiser: one would run after the constants above and drop what they cached.
    private static Map<Integer, ErrorCode> instanceCache;

    private final int code;
    private final String description;

    /**
     * Synchronized so that two threads missing the cache at once cannot create two instances for
     * one code. The first description stored wins: of(0, "other") returns SUCCESS, still described
     * as "Success".
     */
    public static synchronized ErrorCode of(int code, String description) {
        if (instanceCache == null) {
            instanceCache = new HashMap<Integer, ErrorCode>();
        }

        ErrorCode ec = instanceCache.get(code);
        // Only a code not yet cached creates a new instance; a repeated code ignores its
        // description argument.
        if (ec == null) {
            ec = new ErrorCode(code, description);
            instanceCache.put(code, ec);
        }
        return ec;
    }

    private ErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Gives for example ErrorCode{code=2, description='Not connected lock device.'}.
     */
    @Override
    public String toString() {
        return "ErrorCode{" +
                "code=" + code +
                ", description='" + description + '\'' +
                '}';
    }
}
