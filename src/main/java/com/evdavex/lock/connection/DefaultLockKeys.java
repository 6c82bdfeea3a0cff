/*
 * Holds the fixed Bluetooth identifiers and fallback credentials for the lock: the service UUID
 * that also serves as the scan filter, the write and notify characteristic UUIDs, a descriptor
 * UUID, and a default password and key.
 */
package com.evdavex.lock.connection;

import java.util.UUID;

/**
 *  default lock keys
 */
public class DefaultLockKeys {

    /**
     *    Service UUID
     */
    static final UUID SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");

    /**
     *  write data UUID
     */
    static final UUID WRITE_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");

    static final UUID DESCRIPTOR_UUID=UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * notify data UUID
     */
    static final UUID NOTIFY_UUID=UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");

    /**
     * Six bytes long.
     */
    static final byte[] DEFAULT_PASSWORD = new byte[]{0x30,0x30,0x30,0x30,0x30,0x30};

    /**
     * Sixteen bytes, the AES-128 key length that CryptoUtil accepts.
     */
    static final byte[] DEFAULT_KEY = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};

    /**
     * Service的UUID
     */
    public static final UUID[] SCAN_UUIDS = {DefaultLockKeys.SERVICE_UUID};

}
