/*
 * STAND-IN: a Bluetooth smart lock for tests and the example. The lock is a device and is not
 * rebuilt: this plain stand-in lets the SDK's own code run on Robolectric's Bluetooth shadows. It
 * advertises to the SDK's scan listeners, accepts the GATT link, decrypts each written frame with
 * its key and answers the way lock/bluetooth/protocol names the lock's replies (ver1/ver2 frames
 * as BluetoothCmdVerOneImpl, ver3 and later as BluetoothCmdVerThreeImpl).
 */
package com.evdavex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.evdavex.lock.connection.CryptoUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Plays a Bluetooth smart lock on Robolectric's Bluetooth shadows. advertise hands a scan record
 * to every registered LE scan callback. On connect, the interceptor builds the lock's single GATT
 * service and wraps the SDK's own callback, so each written frame is decrypted with the current
 * key, stored in received and answered later on the main looper. Every answer is a 16-byte frame,
 * encrypted with the key and delivered as a characteristic change. A new key takes effect only
 * after its confirming reply is sent, so that reply still goes out under the old key. The same
 * holds for a new password.
 */
public class StandInLock {
    private static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String version;
    public byte[] key;
    public byte[] password;
    public final byte[] token = {0x11, 0x22, 0x33, 0x44};
    public int power = 88;
    /** 0 open, 1 closed, 2 may be locked (ver3 and later; ver1 knows 0 and 1). */
    public int lockState = 1;
    /** Success (0) or failure (1) for the settings commands of ver3 and later. */
    public int result = 0;
    public String imsi = "460001234567890";
    public String gps = "22.543096,114.057865";
    /** What the SDK sent: every decrypted frame, the APN text, the server address. */
    public final List<byte[]> received = new ArrayList<>();
    public String apn;
    public String ip;
    public int port;
    public int mode = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback sdk;
    private BluetoothGattCharacteristic notify;
    private byte[] newKey = new byte[16];
    private byte[] text;
    private int textLength;

    public StandInLock(String mac, String version, byte[] password, byte[] key) {
        this.mac = mac;
        this.version = version;
        this.password = password;
        this.key = key;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName("Lock-" + mac.substring(12));
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private boolean isVerOneOrTwo() {
        return version.equals("ver1") || version.equals("ver2");
    }

    /** Hands every running scan this lock's advertisement; byte 6 tells its protocol family. */
    public void advertise(int rssi) {
        // Only byte 6 is filled in, and the other bytes of the 31-byte record stay zero. The
        // record therefore carries no flags or name structures, unlike a real advertisement.
        // Scanners see the name set on the shadowed device instead.
        byte[] record = new byte[31];
        record[6] = (byte) (isVerOneOrTwo() ? 2 : 3);
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /** The lock drops the link. */
    public void dropLink() {
        shadowOf(gatt).notifyDisconnection(mac);
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        sdk = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                sdk.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                sdk.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                sdk.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] frame = CryptoUtil.decrypt(c.getValue(), key);
                sdk.onCharacteristicWrite(g, c, status);
                received.add(frame);
                handler.post(() -> answer(frame));
            }
        });
        handler.post(() -> shadow.notifyConnection(mac));
    }

    /** Sends one 16-byte frame, encrypted with the lock's key, as a notification. */
    private void send(int... values) {
        byte[] plain = new byte[16];
        for (int i = 0; i < values.length; i++) {
            plain[i] = (byte) values[i];
        }
        sendFrame(plain);
    }

    private void sendFrame(byte[] plain) {
        notify.setValue(CryptoUtil.encrypt(plain, key));
        sdk.onCharacteristicChanged(gatt, notify);
    }

    private void answer(byte[] f) {
        if (isVerOneOrTwo()) {
            answerVerOne(f);
        } else {
            answerVerThree(f);
        }
    }

    private boolean passwordAt(byte[] f, int from) {
        return Arrays.equals(Arrays.copyOfRange(f, from, from + 6), password);
    }

    private void answerVerOne(byte[] f) {
        int c = f[0] << 8 | f[1];
        if (c == 0x0601) {
            send(6, 2, 1, token[0], token[1], token[2], token[3], 0, 1, version.equals("ver2") ? 2 : 1);
        } else if (c == 0x0201) {
            send(2, 2, 1, power);
        } else if (c == 0x050E) {
            send(5, 15, 1, lockState);
        } else if (c == 0x0501) {
            boolean right = passwordAt(f, 3);
            if (right) {
                lockState = 0;
            }
            send(5, 2, 1, right ? 0 : 1);
        } else if (c == 0x050C) {
            boolean right = f[12] == password[3] && f[13] == password[1] && f[14] == password[4] && f[15] == password[2];
            send(5, 13, 1, right ? 0 : 1);
        } else if (c == 0x0503) {
            // The lock names its old-password step in byte 2 only when it accepts the password.
            send(5, 5, passwordAt(f, 3) ? 3 : 4, passwordAt(f, 3) ? 0 : 1);
        } else if (c == 0x0504) {
            password = Arrays.copyOfRange(f, 3, 9);
            send(5, 5, 4, 0);
        } else if (c == 0x0701) {
            System.arraycopy(f, 3, newKey, 0, 8);
            send(0xCB, 7, 1);
        } else if (c == 0x0702) {
            System.arraycopy(f, 3, newKey, 8, 8);
            send(7, 3, 1, 0);
            key = newKey.clone();
        }
    }

    private void reply(byte[] f, int code, int value) {
        send(2, f[1], token[0], token[1], token[2], token[3], code, 1, value);
    }

    private void answerVerThree(byte[] f) {
        int code = f[6] & 0xFF;
        if (f[0] == 6) {
            textLength = (f[6] & 0xFF) << 8 | (f[7] & 0xFF);
            text = new byte[0];
            return;
        }
        if (f[0] == 7) {
            int start = text.length;
            text = Arrays.copyOf(text, Math.min(textLength, start + 14));
            System.arraycopy(f, 2, text, start, text.length - start);
            if (text.length == textLength) {
                apn = new String(text, 1, text.length - 1, StandardCharsets.UTF_8);
                reply(f, 19, result);
            }
            return;
        }
        if (f[0] == 4) {
            // openAndCloseAck (code 7) and the plate-listing acks (0x20 to 0x22) need no answer.
            return;
        }
        switch (code) {
            case 2:
                send(2, 0, 0, 0, 0, 0, 2, 4, token[0], token[1], token[2], token[3]);
                break;
            case 3:
                send(2, f[1], token[0], token[1], token[2], token[3], 3, 4, power, lockState,
                        version.equals("ver4") ? 2 : 1, versionMinor());
                break;
            case 6:
                if (passwordAt(f, 8)) {
                    lockState = 0;
                    reply(f, 7, 0);
                } else {
                    reply(f, 6, 1);
                }
                break;
            case 10:
                mode = f[8];
                reply(f, 10, f[8]);
                break;
            case 14:
                reply(f, 14, f[8]);
                break;
            case 4:
                System.arraycopy(f, 8, newKey, 0, 8);
                reply(f, 4, 0);
                break;
            case 5:
                System.arraycopy(f, 8, newKey, 8, 8);
                reply(f, 5, 0);
                key = newKey.clone();
                break;
            case 8:
                reply(f, 8, passwordAt(f, 8) ? 0 : 1);
                break;
            case 9:
                password = Arrays.copyOfRange(f, 8, 14);
                reply(f, 9, 0);
                break;
            case 18:
                sendLong(0x12, imsi);
                break;
            case 20:
                ip = (f[9] & 0xFF) + "." + (f[10] & 0xFF) + "." + (f[11] & 0xFF) + "." + (f[12] & 0xFF);
                port = (f[13] & 0xFF) << 8 | (f[14] & 0xFF);
                reply(f, 20, result);
                break;
            case 21:
                sendLong(0x15, gps);
                break;
            // Every code not handled above, including an unknown one, gets an acknowledgement
            // carrying the test-set result. The stub neither checks nor stores the settings that
            // the frame carries.
            default:
                // 12 voice, 13 sensor, 15 broadcast, 16 GPRS, 17 GPS, 22 GPS report, 23 report
                // interval, 24 network test.
                reply(f, code, result);
        }
    }

    private byte versionMinor() {
        switch (version) {
            case "ver3.5":
                return 2;
            case "ver3.6":
                return 3;
            case "ver3.7":
                return 4;
            default:
                return 0;
        }
    }

    /** A long reply: a 0x08 head with the length, then 0x09 content frames of up to 14 bytes. */
    private void sendLong(int type, String value) {
        sendFrames(8, 9, ((char) type + value).getBytes(StandardCharsets.UTF_8));
    }

    private void sendFrames(int head, int content, byte[] body) {
        send(head, 0, 0, 0, 0, 0, body.length >> 8, body.length);
        for (int at = 0; at < body.length; at += 14) {
            int n = Math.min(14, body.length - at);
            byte[] frame = new byte[16];
            frame[0] = (byte) content;
            frame[1] = (byte) n;
            System.arraycopy(body, at, frame, 2, n);
            sendFrame(frame);
        }
    }

    /** The lock lists the plates it knows: 0x20, a 0x0a head, 0x0b content (0x21 ...), 0x22. */
    public void sendPlateList(String... macs) {
        byte[] body = new byte[4 + 6 * macs.length];
        body[0] = 0x21;
        body[1] = 0x41;
        for (int i = 0; i < macs.length; i++) {
            String[] parts = macs[i].split(":");
            for (int j = 0; j < 6; j++) {
                body[4 + 6 * i + j] = (byte) Integer.parseInt(parts[j], 16);
            }
        }
        send(3, 0, token[0], token[1], token[2], token[3], 0x20);
        sendFrames(10, 11, body);
        send(3, 0, token[0], token[1], token[2], token[3], 0x22);
    }
}
