/*
 * Builds the 16-byte command frames a lock accepts, encrypts each one with CryptoUtil under key,
 * and sorts reply frames by checking fixed byte positions. All builders read the key, token,
 * password and secretKey fields from the superclass. buildTokenCommand needs only key and a random
 * value. Every other builder also needs token and returns null while key or token is null, so the
 * token exchange must come first. The reply checks compare bytes exactly as passed in, with no
 * decrypt step in this class: byte 0 is the packet type, byte 6 the code, byte 7 a length and byte
 * 8 the result. Each check indexes bytes up to 8 or 9 without testing the frame's length.
 */
package com.evdavex.lock.command.codec;

import com.evdavex.lock.connection.CryptoUtil;
import com.evdavex.lock.utils.ConversionUtil;
import com.evdavex.lock.utils.LockLog;

/**
 * 锁蓝牙协议：构造加密的16字节命令帧，并识别锁返回的应答帧。
 */
public class LockProtocolV3 extends AbstractCommandCodec {

    /**
     * The four arrays go to the superclass. The builders below read fields with the same names
     * from it and index into them directly, so each array must be long enough for the bytes a
     * builder uses.
     */
    public LockProtocolV3(byte[] key, byte[] token, byte[] password, byte[] secretKey) {
        super(key, token, password, secretKey);
    }

    @Override
    public byte[] buildTokenCommand(byte[] randomKey) {
        // Only key and randomKey are checked here. Token is not needed yet because bytes 2 to 5
        // are the fixed value 0x55, so this command can be built before any token exists.
        if (key == null || randomKey == null) {
            return null;
        }
        // Command frames are 16 bytes: a type in byte 0, sequence in byte 1, token in bytes 2
        // to 5, a code in byte 6, a length in byte 7 and parameters after. The layout is built
        // before encrypt, so byte positions refer to the plain frame. Here randomKey needs 4
        // bytes and password needs 4.
        byte[] cmd = new byte[]{1, 0, 0x55, 0x55, 0x55, 0x55, 2, 4, randomKey[0], randomKey[1], randomKey[2], randomKey[3], password[0],
                password[1], password[2], password[3]};
        // The plain frame is replaced by its encrypted form, so the caller only ever receives
        // ciphertext.
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildLockStatusCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // Uses secretKey[8] to secretKey[15], so secretKey must hold 16 bytes. The
        // open-and-close-ack, GPRS, GPS and IMSI commands use secretKey[1] to secretKey[7].
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 3, 0,
                secretKey[8], secretKey[9], secretKey[10], secretKey[11], secretKey[12], secretKey[13], secretKey[14], secretKey[15]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildOpenLockCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // password needs 6 bytes. Bytes 14 and 15 repeat password[0] and token[0].
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 6, 6,
                password[0], password[1], password[2], password[3], password[4], password[5], password[0], token[0]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildPlayVoiceCommand(byte sequence, int type) {
        if (key == null || token == null) {
            return null;
        }
        // The type argument starts at 1 and byte 8 sends type minus 1, so type 3 goes out as 2.
        // Bytes 10 to 12 repeat token[2], token[1] and token[0] in that order.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 12, 1,
                (byte) (type - 1), 1, token[2], token[1], token[0], 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildVolumeCommand(byte sequence, int volume) {
        if (key == null || token == null) {
            return null;
        }
        // Byte 8 is 0xDF plus volume, cut to 8 bits by the cast. Volume 2 gives 0xE1, and volume
        // 33 wraps to 0x00. Bytes 9 to 12 hold all four token bytes reversed, unlike the
        // play-voice frame, which reverses only three.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 12, 1,
                (byte) (0xDF + volume), token[3], token[2], token[1], token[0], 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildAllowLockCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // Code 10 with byte 8 = 0 and the six password bytes in order. The control-lock frame
        // below uses the same code with byte 8 = 1, and their replies are told apart by byte 8 the
        // same way.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 10, 1,
                0, password[0], password[1], password[2], password[3], password[4], password[5], 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildControlLockCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // The password goes out reversed here: password[5] in byte 9 down to password[0] in byte
        // 14.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 10, 1,
                1, password[5], password[4], password[3], password[2], password[1], password[0], 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildFrontKeyCommand(byte sequence, byte[] newKey) {
        if (key == null || token == null) {
            return null;
        }
        // The first half of a 16-byte newKey is sent with code 4. buildBehindKeyCommand sends
        // newKey[8] to newKey[15] with code 5. Both frames are still encrypted with the current
        // key, not newKey.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 4, 8,
                newKey[0], newKey[1], newKey[2], newKey[3], newKey[4], newKey[5], newKey[6], newKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildBehindKeyCommand(byte sequence, byte[] newKey) {
        if (key == null || token == null) {
            return null;
        }
        // newKey must hold at least 16 bytes, or reading newKey[15] throws
        // ArrayIndexOutOfBoundsException.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 5, 8,
                newKey[8], newKey[9], newKey[10], newKey[11], newKey[12], newKey[13], newKey[14], newKey[15]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildOldPasswordCommand(byte sequence, byte[] oldPassword) {
        if (key == null || token == null) {
            return null;
        }
        // Code 8 carries the six old-password bytes. The new-password frame uses code 9 with the
        // same layout. In both, bytes 14 and 15 stay 0.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 8, 6,
                oldPassword[0], oldPassword[1], oldPassword[2], oldPassword[3], oldPassword[4], oldPassword[5], 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildNewPasswordCommand(byte sequence, byte[] newPassword) {
        if (key == null || token == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 9, 6,
                newPassword[0], newPassword[1], newPassword[2], newPassword[3], newPassword[4], newPassword[5], 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildOpenAndCloseAckCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // This frame uses packet type 4 in byte 0, where most commands use 1. Its code 7 is the
        // same code that isOpenSuccess, isCloseSuccess and isControlSuccess look for in replies.
        byte[] cmd = new byte[]{4, sequence, token[0], token[1], token[2], token[3], 7, 1,
                0, secretKey[1], secretKey[2], secretKey[3], secretKey[4], secretKey[5], secretKey[6], secretKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public String parseVersion(byte[] buf) {
        if (isLockInfoReply(buf)) {
            // Bytes 10 and 11 of a lock info reply pick the version string. For example, byte 10 =
            // 1 and byte 11 = 3 gives "ver3.6", and byte 10 = 2 gives "ver4" whatever byte 11
            // holds.
            if (buf[10] == 1 && buf[11] == 0) {
                return "ver3";
            }
            if (buf[10] == 1 && buf[11] == 2) {
                return "ver3.5";
            }
            if (buf[10] == 1 && buf[11] == 3) {
                return "ver3.6";
            }
            if (buf[10] == 1 && buf[11] == 4) {
                return "ver3.7";
            }
            if (buf[10] == 2) {
                return "ver4";
            }
        }
        // Any frame that is not a lock info reply, or has an unlisted byte 10/11 pair, also reads
        // as "ver3.5". A caller cannot tell it from a real ver3.5 reply.
        return "ver3.5";
    }

    @Override
    public int parsePower(byte[] buf) {
        int power = 0;
        if (isLockInfoReply(buf)) {
            // Parsing the byte's decimal string gives its signed value, so 0xFF comes back as -1,
            // not 255. A frame that is not a lock info reply also gives 0, the same as level 0.
            power = Integer.parseInt(Byte.toString(buf[8]));
        }
        return power;
    }

    @Override
    public boolean isTokenReply(byte[] buf) {
        // Matches type 2 (reply) with code 2 and length 4, the same code and length the token
        // command sends.
        return buf[0] == 2 && buf[6] == 2 && buf[7] == 4;
    }

    @Override
    public boolean isLockInfoReply(byte[] buf) {
        // Byte 9 is not tested, so every frame that passes isOpenStatus, isCloseStatus or
        // isCanLockStatus passes here too.
        return buf[0] == 2 && buf[6] == 3;
    }

    @Override
    public boolean isCloseStatus(byte[] buf) {
        // Byte 9 of a lock info reply holds the state: 0 means open, 1 closed, 2 can-lock. Any
        // other value passes none of these three checks but still passes isLockInfoReply.
        return buf[0] == 2 && buf[6] == 3 && buf[9] == 1;
    }

    @Override
    public boolean isCanLockStatus(byte[] buf) {
        return buf[0] == 2 && buf[6] == 3 && buf[9] == 2;
    }

    @Override
    public boolean isOpenStatus(byte[] buf) {
        return buf[0] == 2 && buf[6] == 3 && buf[9] == 0;
    }

    @Override
    public boolean isOpenSuccess(byte[] buf) {
        // Byte 0 is not checked, so a frame of any packet type with code 7 and length 1 matches.
        // Byte 8 selects the event: 0 open, 1 close, 3 control. A value of 2 matches none of the
        // three.
        return buf[6] == 7 && buf[7] == 1 && buf[8] == 0;
    }

    @Override
    public boolean isCloseSuccess(byte[] buf) {
        return buf[6] == 7 && buf[7] == 1 && buf[8] == 1;
    }

    @Override
    public boolean isControlSuccess(byte[] buf) {
        return buf[6] == 7 && buf[7] == 1 && buf[8] == 3;
    }

    /**
     * From here on, most reply checks follow one pattern: byte 6 repeats the command's code, byte
     * 7 is 1, and byte 8 is 0 for success or 1 for failure.
     */
    @Override
    public boolean isPlayVoiceSuccess(byte[] buf) {
        return buf[6] == 12 && buf[7] == 1 && buf[8] == 0;
    }

    @Override
    public boolean isPlayVoiceFail(byte[] buf) {
        return buf[6] == 12 && buf[7] == 1 && buf[8] == 1;
    }

    @Override
    public boolean isAllowLockSuccess(byte[] buf) {
        return buf[6] == 10 && buf[7] == 1 && buf[8] == 0;
    }

    @Override
    public boolean isControlLockSuccess(byte[] buf) {
        // For code 10, byte 8 = 1 does not mean failure. It marks a control-lock reply, just as
        // the two command frames differ in byte 8.
        return buf[6] == 10 && buf[7] == 1 && buf[8] == 1;
    }

    @Override
    public boolean isFrontKeySuccess(byte[] frame) {
        return frame[6] == 4 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isFrontKeyFail(byte[] frame) {
        return frame[6] == 4 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isBehindKeySuccess(byte[] frame) {
        return frame[6] == 5 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isBehindKeyFail(byte[] frame) {
        return frame[6] == 5 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isOldPasswordSuccess(byte[] frame) {
        return frame[6] == 8 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isOldPasswordFail(byte[] frame) {
        return frame[6] == 8 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isNewPasswordSuccess(byte[] frame) {
        return frame[6] == 9 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isNewPasswordFail(byte[] frame) {
        return frame[6] == 9 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isPasswordRight(byte[] frame) {
        // Code 6 is the open-lock command code, so these two checks read whether the password sent
        // with the open command was accepted.
        return frame[6] == 6 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isPasswordError(byte[] frame) {
        return frame[6] == 6 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildGprsCommand(byte sequence, boolean open) {
        if (key == null || token == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 16, 1,
                1, secretKey[1], secretKey[2], secretKey[3], secretKey[4], secretKey[5], secretKey[6], secretKey[7]};
        // open only picks byte 8: true sends 1, false sends 0. Every other byte is the same.
        if (!open) {
            cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 16, 1,
                    0, secretKey[1], secretKey[2], secretKey[3], secretKey[4], secretKey[5], secretKey[6], secretKey[7]};
        }
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isGprsFail(byte[] frame) {
        return frame[6] == 16 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isGprsSuccess(byte[] frame) {
        // As with the other codes, byte 8 = 0 means success. Byte 8 of the command (on or off)
        // does not show up in the reply checked here.
        return frame[6] == 16 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public byte[] buildGpsCommand(byte sequence, boolean open) {
        if (key == null || token == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 17, 1,
                1, secretKey[1], secretKey[2], secretKey[3], secretKey[4], secretKey[5], secretKey[6], secretKey[7]};
        // Same layout as the GPRS command, but with code 17. Only byte 8 changes with open.
        if (!open) {
            cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 17, 1,
                    0, secretKey[1], secretKey[2], secretKey[3], secretKey[4], secretKey[5], secretKey[6], secretKey[7]};
        }
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isGpsFail(byte[] frame) {
        return frame[6] == 17 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isGpsSuccess(byte[] frame) {
        return frame[6] == 17 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public byte[] buildSensorCommand(byte sequence, boolean open) {
        if (key == null || token == null) {
            return null;
        }
        byte[] cmd;
        // open only picks byte 10. Code 13 carries three parameter bytes: 0, 0xFF and the open.
        if (open) {
            cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 13, 3,
                    0, (byte) 0xFF, 1, 0, 0, 0, 0, 0};
        } else {
            cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 13, 3,
                    0, (byte) 0xFF, 0, 0, 0, 0, 0, 0};
        }
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isSensorSuccess(byte[] frame) {
        // Code 13 matches the sensor command. A reply with byte 8 = 0 means success, whichever
        // value open had.
        return frame[6] == 13 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public byte[] buildOpenDisconnControlLockCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // Code 14 with byte 8 = 0. Bytes 9 and 10 are the fixed 0xFF and 1 that the sensor and
        // broadcast frames also carry.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 14, 1,
                0, (byte) 0xFF, 1, 0, 0, 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildCloseDisconnControlLockCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // Differs from the open command (code 14) only in byte 8: 1 here, 0 there.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 14, 1,
                1, (byte) 0xFF, 1, 0, 0, 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isOpenDisconnControlLockSuccess(byte[] frame) {
        // Byte 8 tells the two code-14 replies apart, matching byte 8 of the two commands: 0 for
        // open, 1 for close.
        return frame[6] == 14 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isCloseDisconnControlLockSuccess(byte[] frame) {
        return frame[6] == 14 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildBroadcastIntervalCommand(byte sequence, int minutes) {
        if (key == null || token == null) {
            return null;
        }
        // Out-of-range values are replaced, not rejected. 0 or 11 both send 1 minute, while 5
        // passes through unchanged. This keeps byte 8 between 1 and 10.
        if (minutes < 1 || minutes > 10) {
            minutes = 1;
        }
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 15, 1,
                (byte) minutes, (byte) 0xFF, 1, 0, 0, 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isBroadcastIntervalSuccess(byte[] frame) {
        return frame[6] == 15 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isTestNetworkSuccess(byte[] frame) {
        // Code 24 is the code sent by buildTestNetworkCommand.
        return frame[6] == 24 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public byte[] buildImsiCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // Code 18 frame. Byte 8 = 0, then secretKey[1] to secretKey[7], the same tail the GPRS and
        // GPS frames use.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 18, 1,
                0, secretKey[1], secretKey[2], secretKey[3], secretKey[4], secretKey[5], secretKey[6], secretKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildCommonResponse(byte type, byte code) {
        if (key == null || token == null) {
            return null;
        }
        // type goes in byte 0 and byte 1 stays 0: this frame takes no sequence. The caller sets
        // the code byte 6 directly.
        byte[] cmd = new byte[]{type, 0, token[0], token[1], token[2], token[3], code, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isLongPackageHead(byte[] frame) {
        // Long-package and gateway head and content replies are told apart by byte 0 alone.
        return frame[0] == 8;
    }

    @Override
    public boolean isLongPackageContent(byte[] frame) {
        // Outgoing long packages use types 6 (head) and 7 (content). Incoming ones are recognized
        // by types 8 and 9.
        return frame[0] == 9;
    }

    @Override
    public byte[] buildLongPackageHead(byte sequence, int length) {
        if (key == null || token == null) {
            return null;
        }
        byte[] low = new byte[2];
        // In this frame bytes 6 and 7 hold length, high byte first, in place of the command code
        // and its length. Length 300 = 0x012C sends 0x01 then 0x2C, and bits above 16 are lost.
        low[0] = (byte) ((length >>> 0) & 0xFF);
        // Only bits 8 to 15 are kept here. The line above kept bits 0 to 7.
        low[1] = (byte) ((length >>> 8) & 0xFF);
        // Byte 6 gets the high byte and byte 7 the low one. Byte 8 is 0, followed by secretKey[1]
        // to secretKey[7].
        byte[] cmd = new byte[]{6, sequence, token[0], token[1], token[2], token[3], low[1], low[0],
                0, secretKey[1], secretKey[2], secretKey[3], secretKey[4], secretKey[5], secretKey[6], secretKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildLongPackageContent(int length, byte[] content) {
        if (key == null || token == null) {
            return null;
        }
        // Packet type 7. Byte 1 is the count of content bytes that carry data, not a command byte.
        byte[] cmd = new byte[]{7, (byte) length, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        // Exactly 14 bytes are copied from content, whatever length says. A shorter content array
        // makes arraycopy throw IndexOutOfBoundsException. For example, a 20-byte payload could go
        // as one frame with length 14 and a second with length 6, the second padded out to 14
        // bytes.
        System.arraycopy(content, 0, cmd, 2, 14);
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildTestNetworkCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // Length byte 4, then the fixed 0x30 bytes in bytes 8 to 13, then secretKey[6] and
        // secretKey[7].
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 24, 4,
                0x30, 0x30, 0x30, 0x30, 0x30, 0x30, secretKey[6], secretKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isBroadcastIntervalFail(byte[] frame) {
        // Fail counterpart of isBroadcastIntervalSuccess: code 15 with byte 8 = 1.
        return frame[6] == 15 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isTestNetworkFail(byte[] frame) {
        return frame[6] == 24 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isAccessPointNameSuccess(byte[] frame) {
        return frame[6] == 19 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isAccessPointNameFail(byte[] frame) {
        return frame[6] == 19 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildIpAndPortCommand(byte sequence, int connectType, String ip, String port) {
        if (key == null || token == null) {
            return null;
        }
        // A null ip throws here. Anything that does not split into exactly four dotted parts is
        // logged and gives null.
        String[] ips = ip.split("\\.");
        if (ips.length != 4) {
            LockLog.notice("Error ip.");
            return null;
        }
        byte buf[] = new byte[4];
        for (int i = 0; i < ips.length; i++) {
            buf[i] = (byte) Integer.parseInt(ips[i]);
        }
        // BigEndian
        int num = Integer.parseInt(port);
        byte[] low = new byte[2];
        // Port 8080 is 0x1F90, so bytes 13 and 14 become 0x1F and 0x90. A port that does not parse
        // as a number throws before any frame is built.
        low[0] = (byte) ((num >>> 0) & 0xFF);
        low[1] = (byte) ((num >>> 8) & 0xFF);

        // Byte 8 holds connectType as given, cut to one byte. Length byte 7 counts connectType,
        // the four address bytes and the two port bytes.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 20, 7,
                (byte) connectType, buf[0], buf[1], buf[2], buf[3], low[1], low[0], secretKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isIpAndPortSuccess(byte[] frame) {
        return frame[6] == 20 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isIpAndPortFail(byte[] frame) {
        return frame[6] == 20 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildGpsInfoCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        // Code 21. The report-GPS frame below has the same layout with code 22, and only code 22
        // has reply checks in this class.
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 21, 1,
                0, 0x30, 0x30, 0x30, 0x30, 0x30, secretKey[6], secretKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildReportGpsInfoCommand(byte sequence) {
        if (key == null || token == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 22, 1,
                0, 0x30, 0x30, 0x30, 0x30, 0x30, secretKey[6], secretKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isReportGpsInfoSuccess(byte[] frame) {
        return frame[6] == 22 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isReportGpsInfoFail(byte[] frame) {
        return frame[6] == 22 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildReportIntervalCommand(byte sequence, int type, int time) {
        if (key == null || token == null) {
            return null;
        }
        // The four bytes returned by ConversionUtil.intToBytes2 go into bytes 9 to 12 in the order
        // that method returns them. type goes in byte 8.
        byte[] len = ConversionUtil.intToBytes2(time);
        byte[] cmd = new byte[]{1, sequence, token[0], token[1], token[2], token[3], 23, 1,
                (byte) type, len[0], len[1], len[2], len[3], 0x30, secretKey[6], secretKey[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isReportIntervalSuccess(byte[] frame) {
        return frame[6] == 23 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isReportIntervalFail(byte[] frame) {
        return frame[6] == 23 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isGatewayStart(byte[] frame) {
        // Only byte 6 is tested: 32 marks a gateway start and 34 a gateway end, whatever the
        // packet type.
        return frame[6] == 32;
    }

    @Override
    public boolean isGatewayEnd(byte[] frame) {
        return frame[6] == 34;
    }

    @Override
    public boolean isGatewayHead(byte[] frame) {
        // Gateway frames are sorted by packet type: 10 for a head and 11 for content, next to
        // types 8 and 9 for long packages.
        return frame[0] == 10;
    }

    @Override
    public boolean isGatewayContent(byte[] frame) {
        return frame[0] == 11;
    }

}
