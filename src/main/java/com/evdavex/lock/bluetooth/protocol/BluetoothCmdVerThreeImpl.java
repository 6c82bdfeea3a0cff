/*
 * Builds the 16-byte command frames for the third protocol version and reads the frames the lock
 * sends back. Each builder fills a fixed layout and passes it through CryptoUtil.encrypt with the
 * key inherited from BluetoothCmd: byte 0 holds the frame type, byte 1 the serial number, bytes
 * 2-5 the stored token, byte 6 a command code and byte 7 a length or sub-field, followed by
 * arguments. Builders that embed the stored token return null until both key and token are
 * non-null, so the stored token must be in place before other commands produce output. Reply
 * checks compare fixed offsets of the bytes they are given, matching each reply by its code at
 * byte 6 and its result at byte 8.
 */
package com.evdavex.lock.bluetooth.protocol;

import com.evdavex.lock.connection.CryptoUtil;
import com.evdavex.lock.utils.ConversionUtil;
import com.evdavex.lock.utils.LockLogger;

public class BluetoothCmdVerThreeImpl extends BluetoothCmd {

    /**
     * Hands all four arrays to BluetoothCmd; the builders below read password up to index 5 and
     * secretkey up to index 15, so shorter arrays make those builders throw.
     */
    public BluetoothCmdVerThreeImpl(byte[] key, byte[] token, byte[] password,
                                    byte[] secretkey) {
        super(key, token, password, secretkey);
    }

    @Override
    public byte[] getLockTokenCmd(byte[] token) {
        // The token tested here is the parameter, which shadows the stored field, so this frame
        // can be built before any token is stored.
        if (key == null || token == null) {
            return null;
        }
        // Code 0x02 with length 0x04 is followed by the four bytes of the given token, then the
        // first four password bytes; onTokenReceive recognises the reply by the same 0x02 and 0x04
        // at bytes 6 and 7.
        byte[] newToken = new byte[]{0x01, 0x00, 0x55, 0x55, 0x55, 0x55, 0x02, 0x04, token[0],
                token[1], token[2], token[3], password[0], password[1], password[2], password[3]};
        newToken = CryptoUtil.encrypt(newToken, key);
        return newToken;
    }

    @Override
    public byte[] getLockStatusCmd(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // Code 0x03 with length 0x00 is padded with the second half of secretkey, indices 8 to 15;
        // onLockInfoReceive matches the reply by the same 0x03 at byte 6.
        byte[] checkLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3],
                0x03, 0x00, secretkey[8], secretkey[9], secretkey[10], secretkey[11], secretkey[12],
                secretkey[13], secretkey[14], secretkey[15]};
        checkLock = CryptoUtil.encrypt(checkLock, key);
        return checkLock;
    }

    @Override
    public byte[] openLockCmd(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // Six password bytes fill offsets 8-13, then password[0] and token[0] repeat at 14 and 15
        // to complete the 16 bytes; onPswRight and onPswError match the reply by code 0x06.
        byte[] openLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3],
                0x06, 0x06, password[0], password[1], password[2], password[3], password[4],
                password[5], password[0], token[0]};
        openLock = CryptoUtil.encrypt(openLock, key);
        return openLock;
    }

    @Override
    public byte[] playVoiceCmd(byte serial_num, int type) {
        if (key == null || token == null) {
            return null;
        }

        // Shifts the caller's 1-based type to 0-based: type 1 sends 0x00 and type 3 sends 0x02.
        byte myType = (byte) (type - 1);
        byte[] yuyin = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x0c,
                0x01, myType, 0x01, token[2], token[1], token[0], 0x00, 0x00, 0x00};
        yuyin = CryptoUtil.encrypt(yuyin, key);
        return yuyin;
    }

    @Override
    public byte[] modifyVolume(byte serial_num, int type) {
        if (key == null || token == null) {
            return null;
        }

        // Offsets type by 223 and keeps the low byte: type 1 gives 224, sent as 0xE0, while type
        // 33 gives 256, which wraps to 0x00.
        byte myType = (byte) (223 + type);
        byte[] yuyin = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x0c,
                0x01, myType, token[3], token[2], token[1], token[0], 0x00, 0x00, 0x00};
        yuyin = CryptoUtil.encrypt(yuyin, key);
        return yuyin;
    }

    @Override
    public byte[] setCanLockCmd(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // Byte 8 is 0x00 here and 0x01 in setCanNoLockCmd; the two replies are told apart by 0x00
        // or 0x01 at byte 8.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x0a,
                0x01, 0x00, password[0], password[1], password[2], password[3], password[4],
                password[5], 0x00};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public byte[] setCanNoLockCmd(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // Same frame as setCanLockCmd, except byte 8 is 0x01 and the six password bytes are
        // written in reverse order.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x0a,
                0x01, 0x01, password[5], password[4], password[3], password[2], password[1],
                password[0], 0x00};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public byte[] modifyFrontKey(byte serial_num, byte[] newKey) {
        if (key == null || token == null) {
            return null;
        }
        // Sends only newKey[0..7], while modifyBehindKey sends newKey[8..15], so both expect the
        // same 16-byte key array and together deliver all of it.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x04,
                0x08, newKey[0], newKey[1], newKey[2], newKey[3], newKey[4], newKey[5], newKey[6],
                newKey[7],};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public byte[] modifyBehindKey(byte serial_num, byte[] newKey) {
        if (key == null || token == null) {
            return null;
        }
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x05,
                0x08, newKey[8], newKey[9], newKey[10], newKey[11], newKey[12], newKey[13],
                newKey[14], newKey[15]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public byte[] setOldPsw(byte serial_num, byte[] newPsw) {
        if (key == null || token == null) {
            return null;
        }
        // setOldPsw and setNewPsw differ only in the code at byte 6, 0x08 versus 0x09; newPsw
        // needs at least six bytes, and offsets 14-15 stay zero.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x08,
                0x06, newPsw[0], newPsw[1], newPsw[2], newPsw[3], newPsw[4], newPsw[5], 0x00, 0x00};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public byte[] setNewPsw(byte serial_num, byte[] newPsw) {
        if (key == null || token == null) {
            return null;
        }
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x09,
                0x06, newPsw[0], newPsw[1], newPsw[2], newPsw[3], newPsw[4], newPsw[5], 0x00, 0x00};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public byte[] openAndCloseAck(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // Byte 0 is 0x04 here rather than 0x01, byte 8 is zero, and the padding uses
        // secretkey[1..7].
        byte[] canLock = new byte[]{0x04, serial_num, token[0], token[1], token[2], token[3], 0x07,
                0x01, 0x00, secretkey[1], secretkey[2], secretkey[3], secretkey[4], secretkey[5],
                secretkey[6], secretkey[7]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public String getLockVer(byte[] values) {
        // Only lock-info frames are inspected; bytes 10 and 11 pick the string, so 0x01,0x03 gives
        // ver3.6, and 0x02 at byte 10 gives ver4 whatever byte 11 holds.
        if (onLockInfoReceive(values)) {
            if (values[10] == 0x01 && values[11] == 0x00) {
                return "ver3";
            } else if (values[10] == 0x01 && values[11] == 0x02) {
                return "ver3.5";
            } else if (values[10] == 0x01 && values[11] == 0x03) {
                return "ver3.6";
            } else if (values[10] == 0x01 && values[11] == 0x04) {
                return "ver3.7";
            } else if (values[10] == 0x02) {
                return "ver4";
            }
        }
        // Reached both for frames that are not lock info and for unmatched pairs such as
        // 0x01,0x01, so a caller cannot tell these cases from a real ver3.5 reply.
        return "ver3.5";
    }

    @Override
    public int getLockPower(byte[] values) {
        int bikePower = 0;
        if (onLockInfoReceive(values)) {
            // Byte.toString yields the signed decimal, so 0x64 becomes 100 while 0xC8 becomes -56;
            // frames that are not lock info leave the result at 0.
            bikePower = Integer.parseInt(Byte.toString(values[8]));
        }
        return bikePower;
    }

    @Override
    public boolean onTokenReceive(byte[] values) {
        // Reply checks read fixed indices without testing the array length, so an array shorter
        // than the highest index read throws ArrayIndexOutOfBoundsException.
        return values[0] == 0x02 && values[6] == 0x02 && values[7] == 0x04;
    }

    @Override
    public boolean onLockInfoReceive(byte[] values) {
        return values[0] == 0x02 && values[6] == 0x03;
    }

    @Override
    public boolean closeStatus(byte[] values) {
        // closeStatus, canLockStatus and openStatus share the lock-info test and differ only at
        // byte 9 (0x01, 0x02 and 0x00), so at most one of them is true for a given frame.
        return values[0] == 0x02 && values[6] == 0x03 && values[9] == 0x01;
    }

    @Override
    public boolean canLockStatus(byte[] values) {
        return values[0] == 0x02 && values[6] == 0x03 && values[9] == 0x02;
    }

    @Override
    public boolean openStatus(byte[] values) {
        return values[0] == 0x02 && values[6] == 0x03 && values[9] == 0x00;
    }

    @Override
    public boolean openSuccess(byte[] values) {
        // From here the result checks ignore byte 0 and match bytes 6 to 8 only; openSuccess,
        // closeSuccess and controlSuccess share code 0x07 and split on byte 8 values 0x00, 0x01
        // and 0x03, while each Success and Fail pair below splits on 0x00 and 0x01.
        return values[6] == 0x07 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean closeSuccess(byte[] values) {
        return values[6] == 0x07 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean controlSuccess(byte[] value) {
        return value[6] == 0x07 && value[7] == 0x01 && value[8] == 0x03;
    }

    @Override
    public boolean playVoiceSuccess(byte[] values) {
        return values[6] == 0x0c && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean playVoiceFail(byte[] values) {
        return values[6] == 0x0c && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean setCanLockSuccess(byte[] values) {
        return values[6] == 0x0a && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setCanNoLockSuccess(byte[] values) {
        return values[6] == 0x0a && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean modifyFrontKeySuccess(byte[] values) {
        return values[6] == 0x04 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean modifyFrontKeyFail(byte[] values) {
        return values[6] == 0x04 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean modifyBehindKeySuccess(byte[] values) {
        return values[6] == 0x05 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean modifyBehindKeyFail(byte[] values) {
        return values[6] == 0x05 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean setOldPswSuccess(byte[] values) {
        return values[6] == 0x08 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setOldPswFail(byte[] values) {
        return values[6] == 0x08 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean setNewPswSuccess(byte[] values) {
        return values[6] == 0x09 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setNewPswFail(byte[] values) {
        return values[6] == 0x09 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean onPswRight(byte[] values) {
        return values[6] == 0x06 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean onPswError(byte[] values) {
        return values[6] == 0x06 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public byte[] openGprs(byte serial_num, boolean b) {
        if (key == null || token == null) {
            return null;
        }
        // The frame is first built for b true, with 0x01 at byte 8, then rebuilt with 0x00 when b
        // is false; every other byte is identical.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x10
                , 0x01, 0x01, secretkey[1], secretkey[2], secretkey[3], secretkey[4], secretkey[5]
                , secretkey[6], secretkey[7]};
        if (!b) {
            canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3],
                    0x10, 0x01, 0x00, secretkey[1], secretkey[2], secretkey[3], secretkey[4],
                    secretkey[5], secretkey[6], secretkey[7]};
        }
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public boolean setGprsSuccess(byte[] values) {
        return values[6] == 0x10 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setGprsFail(byte[] values) {
        return values[6] == 0x10 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public byte[] openGps(byte serial_num, boolean b) {
        if (key == null || token == null) {
            return null;
        }
        // Same true/false handling as openGprs, with code 0x11 in place of 0x10.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x11
                , 0x01, 0x01, secretkey[1], secretkey[2], secretkey[3], secretkey[4], secretkey[5]
                , secretkey[6], secretkey[7]};
        if (!b) {
            canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3],
                    0x11, 0x01, 0x00, secretkey[1], secretkey[2], secretkey[3], secretkey[4],
                    secretkey[5], secretkey[6], secretkey[7]};
        }
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public boolean setGpsSuccess(byte[] values) {
        return values[6] == 0x11 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setGpsFail(byte[] values) {
        return values[6] == 0x11 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public byte[] openAccelerateSensor(byte serial_num, boolean b) {
        if (key == null || token == null) {
            return null;
        }
        byte[] openSensor;
        // Only byte 10 depends on b: 0x01 when true and 0x00 when false.
        if (b) {
            openSensor = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3],
                    0x0d, 0x03, 0x00, (byte) 0xff, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};
        } else {
            openSensor = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3],
                    0x0d, 0x03, 0x00, (byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        }
        openSensor = CryptoUtil.encrypt(openSensor, key);
        return openSensor;
    }

    @Override
    public boolean setSensorSuccess(byte[] values) {
        return values[6] == 0x0d && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public byte[] openDisconnControlLock(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // openDisconnControlLock and closeDisconnControlLock share code 0x0e and differ only at
        // byte 8, 0x00 versus 0x01, the same byte their Success checks compare.
        byte[] mingwen = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3],
                0x0e, 0x01, 0x00, (byte) 0xff, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};
        mingwen = CryptoUtil.encrypt(mingwen, key);
        return mingwen;
    }

    @Override
    public boolean openDisconnControlLockSuccess(byte[] values) {
        return values[6] == ((byte) 0x0e) && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public byte[] closeDisconnControlLock(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        byte[] mingwen = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3],
                0x0e, 0x01, 0x01, (byte) 0xff, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};
        mingwen = CryptoUtil.encrypt(mingwen, key);
        return mingwen;
    }

    @Override
    public boolean closeDisconControlLockSuccess(byte[] values) {
        return values[6] == ((byte) 0x0e) && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public byte[] setBroadcastInterval(byte serial_num, int interval) {
        if (key == null || token == null) {
            return null;
        }
        // Values outside 1 to 10 fall back to 1, so 0 and 15 both send 1, and the accepted range
        // always fits in one byte.
        if (interval < 1 || interval > 10) {
            interval = 1;
        }
        byte[] mingwen = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x0f,
                0x01, (byte) interval, (byte) 0xff, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};
        mingwen = CryptoUtil.encrypt(mingwen, key);
        return mingwen;
    }

    @Override
    public boolean setBroadcastIntervalSuccess(byte[] values) {
        return values[6] == 0x0f && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setBroadcastIntervalFail(byte[] values) {
        return values[6] == 0x0f && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public byte[] commonResponse(byte b, byte cmdValue) {
        if (key == null || token == null) {
            return null;
        }
        // The caller chooses byte 0 and the code at byte 6, the serial number is fixed at 0, and
        // every byte after byte 6 is zero.
        byte[] canLock = new byte[]{b, 0x00, token[0], token[1], token[2], token[3], cmdValue,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public boolean onLongPackageHeadReceive(byte[] values) {
        // Long-package and gateway frames are recognised by byte 0 alone: 0x08 and 0x09 here, and
        // 0x0a and 0x0b further down.
        return values[0] == 0x08;
    }

    @Override
    public boolean onLongPackageContentReceive(byte[] values) {
        return values[0] == 0x09;
    }

    @Override
    public byte[] setLongPackageHead(byte serial_num, int length) {
        if (key == null || token == null) {
            return null;
        }
        // Splits length into low and high bytes and writes the high one first, so 300 (0x012C)
        // goes out as 0x01 then 0x2C; bits above 16 are dropped.
        byte[] lengthBytes = new byte[2];
        lengthBytes[0] = (byte) (length & 0xff);
        lengthBytes[1] = (byte) (length >>> 8);
        byte[] canLock = new byte[]{0x06, serial_num, token[0], token[1], token[2], token[3],
                lengthBytes[1], lengthBytes[0], 0x00, secretkey[1], secretkey[2], secretkey[3],
                secretkey[4], secretkey[5], secretkey[6], secretkey[7]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public byte[] setLongPackageContent(int length, byte[] content) {
        if (key == null || token == null) {
            return null;
        }
        // Byte 1 carries length cast to a byte, so 256 is sent as 0; this frame holds no token and
        // no serial number.
        byte[] canLock = new byte[]{0x07, (byte) length, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
                , 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

        // Always copies 14 bytes from content into offsets 2-15, so content shorter than 14 bytes
        // throws and any bytes past the 14th are ignored.
        System.arraycopy(content, 0, canLock, 2, 14);
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }


    @Override
    public byte[] testNetwork(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // Bytes 8-13 are fixed and only secretkey[6] and secretkey[7] close the frame.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x18
                , 0x04, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, secretkey[6], secretkey[7]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public boolean testNetworkSuccess(byte[] values) {
        return values[6] == 0x18 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean testNetworkFail(byte[] values) {
        return values[6] == 0x18 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean setAccessPointNameSuccess(byte[] values) {
        return values[6] == 0x13 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setAccessPointNameFail(byte[] values) {
        return values[6] == 0x13 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public byte[] setIpAndPort(byte serial_num, int position, String ip, String port) {

        if (key == null || token == null) {
            return null;
        }
        // Splits on literal dots; any count other than four parts is rejected with a log line and
        // null, for example 10.0.0 or 10.0.0.1.5.
        String[] ipString = ip.split("\\.");
        if (ipString.length != 4) {
            LockLogger.showLogD("Error ip.");
            return null;
        }
        byte[] ips = new byte[ipString.length];
        for (int i = 0; i < ipString.length; i++) {
            // Each part is parsed as decimal and truncated to a byte, so 192 becomes 0xC0 and 300
            // silently becomes 0x2C; a non-numeric part throws NumberFormatException.
            ips[i] = (byte) Integer.parseInt(ipString[i]);
        }
        // The port goes out high byte first at offsets 13-14, so 8080 (0x1F90) is sent as 0x1F
        // then 0x90; non-numeric text throws NumberFormatException.
        int myPort = Integer.parseInt(port);
        byte[] portBytes = new byte[2];
        portBytes[0] = (byte) (myPort & 0xff);
        portBytes[1] = (byte) (myPort >>> 8);
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x14
                , 0x07, (byte) position, ips[0], ips[1], ips[2], ips[3], portBytes[1], portBytes[0], secretkey[7]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public boolean setIpAndPortSuccess(byte[] values) {
        return values[6] == 0x14 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setIpAndPortFail(byte[] values) {
        return values[6] == 0x14 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public byte[] getGpsInfo(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // getGpsInfo and reportGpsInfo build the same frame except for the code at byte 6, 0x15
        // versus 0x16.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x15
                , 0x01, 0x00, 0x30, 0x30, 0x30, 0x30, 0x30, secretkey[6], secretkey[7]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public byte[] reportGpsInfo(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x16
                , 0x01, 0x00, 0x30, 0x30, 0x30, 0x30, 0x30, secretkey[6], secretkey[7]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public boolean reportGpsInfoSuccess(byte[] values) {
        return values[6] == 0x16 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean reportGpsInfoFail(byte[] values) {
        return values[6] == 0x16 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public byte[] setReportInterval(byte serial_num, int type, int minute) {
        if (key == null || token == null) {
            return null;
        }
        // The first four bytes returned by ConversionUtil.intToBytes2 fill offsets 9 to 12 in the
        // order that method gives them, and type is truncated into byte 8.
        byte[] time = ConversionUtil.intToBytes2(minute);
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3], 0x17,
                0x01, (byte) type, time[0], time[1], time[2], time[3], 0x30, secretkey[6],
                secretkey[7]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

    @Override
    public boolean setReportIntervalSuccess(byte[] values) {
        return values[6] == 0x17 && values[7] == 0x01 && values[8] == 0x00;
    }

    @Override
    public boolean setReportIntervalFail(byte[] values) {
        return values[6] == 0x17 && values[7] == 0x01 && values[8] == 0x01;
    }

    @Override
    public boolean startGateWaycommunication(byte[] valus) {
        // Gateway start and end are detected from byte 6 only, 0x20 and 0x22, whatever byte 0
        // holds.
        return valus[6] == 0x20;
    }

    @Override
    public boolean endGateWaycommunication(byte[] valus) {
        return valus[6] == 0x22;
    }

    @Override
    public boolean onGateWayHeadReceive(byte[] values) {
        return values[0] == 0x0a;
    }

    @Override
    public boolean onGateWayContentReceive(byte[] values) {
        return values[0] == 0x0b;
    }

    @Override
    public byte[] getImsiInfo(byte serial_num) {
        if (key == null || token == null) {
            return null;
        }
        // Uses the same secretkey[1..7] padding as openAndCloseAck, with code 0x12 and a zero at
        // byte 8.
        byte[] canLock = new byte[]{0x01, serial_num, token[0], token[1], token[2], token[3]
                , 0x12, 0x01, 0x00, secretkey[1], secretkey[2], secretkey[3], secretkey[4]
                , secretkey[5], secretkey[6], secretkey[7]};
        canLock = CryptoUtil.encrypt(canLock, key);
        return canLock;
    }

}
