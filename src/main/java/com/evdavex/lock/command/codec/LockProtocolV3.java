package com.evdavex.lock.command.codec;

import com.evdavex.lock.connection.CryptoUtil;
import com.evdavex.lock.utils.ConversionUtil;
import com.evdavex.lock.utils.LockLog;

/**
 * 锁蓝牙协议：构造加密的16字节命令帧，并识别锁返回的应答帧。
 */
public class LockProtocolV3 extends AbstractCommandCodec {

    public LockProtocolV3(byte[] key, byte[] deviceId, byte[] seed, byte[] authCode) {
        super(key, deviceId, seed, authCode);
    }

    @Override
    public byte[] buildAuthFrame(byte[] buf) {
        if (key == null || buf == null) {
            return null;
        }
        // Command frames are 16 bytes: a type in byte 0, localCmd in byte 1, deviceId in bytes 2
        // to 5, a code in byte 6, a length in byte 7 and parameters after. The layout is built
        // before encrypt, so byte positions refer to the plain frame. Here buf needs 4 bytes and
        // authCode needs 4.
        byte[] cmd = new byte[]{1, 0, 0x55, 0x55, 0x55, 0x55, 2, 4, buf[0], buf[1], buf[2], buf[3], authCode[0],
                authCode[1], authCode[2], authCode[3]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildStatusFrame(byte localCmd) {
        if (key == null || deviceId == null) {
            return null;
        }
        // Uses seed[8] to seed[15], so seed must hold 16 bytes. The lock, flag, toggle and query
        // commands use seed[1] to seed[7].
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 3, 0,
                seed[8], seed[9], seed[10], seed[11], seed[12], seed[13], seed[14], seed[15]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildSetupFrame(byte localCmd) {
        if (key == null || deviceId == null) {
            return null;
        }
        // authCode needs 6 bytes. Bytes 14 and 15 repeat authCode[0] and deviceId[0].
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 6, 6,
                authCode[0], authCode[1], authCode[2], authCode[3], authCode[4], authCode[5], authCode[0], deviceId[0]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildReadCommand(byte localCmd, int index) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 12, 1,
                (byte) (index - 1), 1, deviceId[2], deviceId[1], deviceId[0], 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildWriteCommand(byte localCmd, int index) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 12, 1,
                (byte) (0xDF + index), deviceId[3], deviceId[2], deviceId[1], deviceId[0], 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildStatusCommand(byte localCmd) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 10, 1,
                0, authCode[0], authCode[1], authCode[2], authCode[3], authCode[4], authCode[5], 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildUnlockCommand(byte localCmd) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 10, 1,
                1, authCode[5], authCode[4], authCode[3], authCode[2], authCode[1], authCode[0], 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildSyncFrame(byte localCmd, byte[] buf) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 4, 8,
                buf[0], buf[1], buf[2], buf[3], buf[4], buf[5], buf[6], buf[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildAckFrame(byte localCmd, byte[] buf) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 5, 8,
                buf[8], buf[9], buf[10], buf[11], buf[12], buf[13], buf[14], buf[15]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildLockFrame(byte localCmd, byte[] buf) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 8, 6,
                buf[0], buf[1], buf[2], buf[3], buf[4], buf[5], 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildUnlockFrame(byte localCmd, byte[] buf) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 9, 6,
                buf[0], buf[1], buf[2], buf[3], buf[4], buf[5], 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildLockCommand(byte localCmd) {
        if (key == null || deviceId == null) {
            return null;
        }
        // Byte 0 is 4 here, not the 1 used by the other commands.
        byte[] cmd = new byte[]{4, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 7, 1,
                0, seed[1], seed[2], seed[3], seed[4], seed[5], seed[6], seed[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public String parseVersion(byte[] buf) {
        if (isOpenAck(buf)) {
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
            // When byte 10 is 2, byte 11 is ignored.
            if (buf[10] == 2) {
                return "ver4";
            }
        }
        // Any frame that is not an open ack, or has an unlisted byte 10/11 pair, also reads as
        // "ver3.5". A caller cannot tell it from a real ver3.5 reply.
        return "ver3.5";
    }

    @Override
    public int parseStatusCode(byte[] buf) {
        int status = 0;
        if (isOpenAck(buf)) {
            // Parsing the byte's decimal string gives its signed value, so 0xFF comes back as -1,
            // not 255. A frame that is not an open ack also gives 0, the same as status 0.
            status = Integer.parseInt(Byte.toString(buf[8]));
        }
        return status;
    }

    @Override
    public boolean isV2Response(byte[] buf) {
        return buf[0] == 2 && buf[6] == 2 && buf[7] == 4;
    }

    @Override
    public boolean isOpenAck(byte[] buf) {
        // Byte 9 is not tested, so every frame that passes isStatusA, isStatusB or isCloseAck
        // passes here too.
        return buf[0] == 2 && buf[6] == 3;
    }

    @Override
    public boolean isStatusB(byte[] buf) {
        return buf[0] == 2 && buf[6] == 3 && buf[9] == 1;
    }

    @Override
    public boolean isCloseAck(byte[] buf) {
        return buf[0] == 2 && buf[6] == 3 && buf[9] == 2;
    }

    @Override
    public boolean isStatusA(byte[] buf) {
        return buf[0] == 2 && buf[6] == 3 && buf[9] == 0;
    }

    @Override
    public boolean isSetupAck(byte[] buf) {
        // Code/length/result replies check bytes 6, 7 and 8 only. Byte 0 and the frame length are
        // not tested, so a frame shorter than 9 bytes throws.
        return buf[6] == 7 && buf[7] == 1 && buf[8] == 0;
    }

    @Override
    public boolean isCloseAck2(byte[] buf) {
        return buf[6] == 7 && buf[7] == 1 && buf[8] == 1;
    }

    @Override
    public boolean isStatusAck(byte[] buf) {
        return buf[6] == 7 && buf[7] == 1 && buf[8] == 3;
    }

    @Override
    public boolean isReadAck(byte[] buf) {
        return buf[6] == 12 && buf[7] == 1 && buf[8] == 0;
    }

    @Override
    public boolean isWriteAck(byte[] buf) {
        return buf[6] == 12 && buf[7] == 1 && buf[8] == 1;
    }

    @Override
    public boolean isUnlockAck(byte[] buf) {
        return buf[6] == 10 && buf[7] == 1 && buf[8] == 0;
    }

    @Override
    public boolean isLockAck(byte[] buf) {
        return buf[6] == 10 && buf[7] == 1 && buf[8] == 1;
    }

    @Override
    public boolean isAlarmFrame(byte[] frame) {
        return frame[6] == 4 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isPasswordValid(byte[] frame) {
        return frame[6] == 4 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isSyncAck(byte[] frame) {
        return frame[6] == 5 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isSyncDone(byte[] frame) {
        return frame[6] == 5 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isReportReply(byte[] frame) {
        return frame[6] == 8 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isKeyValid(byte[] frame) {
        return frame[6] == 8 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isLockAck2(byte[] frame) {
        return frame[6] == 9 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isUnlockAck2(byte[] frame) {
        return frame[6] == 9 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isChecksumValid(byte[] frame) {
        return frame[6] == 6 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isFrameValid(byte[] frame) {
        return frame[6] == 6 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildFlagCommand(byte localCmd, boolean flag) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 16, 1,
                1, seed[1], seed[2], seed[3], seed[4], seed[5], seed[6], seed[7]};
        // flag only picks byte 8: true sends 1, false sends 0. Every other byte is the same.
        if (!flag) {
            cmd = new byte[]{1, localCmd, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 16, 1,
                    0, seed[1], seed[2], seed[3], seed[4], seed[5], seed[6], seed[7]};
        }
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isBeepAck(byte[] frame) {
        return frame[6] == 16 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isAlarmAck(byte[] frame) {
        return frame[6] == 16 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public byte[] buildToggleCommand(byte localCog, boolean flag) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 17, 1,
                1, seed[1], seed[2], seed[3], seed[4], seed[5], seed[6], seed[7]};
        if (!flag) {
            cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 17, 1,
                    0, seed[1], seed[2], seed[3], seed[4], seed[5], seed[6], seed[7]};
        }
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isPowerAck(byte[] frame) {
        return frame[6] == 17 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isResetAck(byte[] frame) {
        return frame[6] == 17 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public byte[] buildConfigCommand(byte localCog, boolean flag) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd;
        // flag only picks byte 10. Code 13 carries three parameter bytes: 0, 0xFF and the flag.
        if (flag) {
            cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 13, 3,
                    0, (byte) 0xFF, 1, 0, 0, 0, 0, 0};
        } else {
            cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 13, 3,
                    0, (byte) 0xFF, 0, 0, 0, 0, 0, 0};
        }
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isConfigAck(byte[] frame) {
        return frame[6] == 13 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public byte[] buildInfoCommand(byte localCog) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 14, 1,
                0, (byte) 0xFF, 1, 0, 0, 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildVersionCommand(byte localCog) {
        if (key == null || deviceId == null) {
            return null;
        }
        // Differs from the info command (code 14) only in byte 8: 1 here, 0 there.
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 14, 1,
                1, (byte) 0xFF, 1, 0, 0, 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isInfoAck(byte[] frame) {
        return frame[6] == 14 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isVersionAck(byte[] frame) {
        return frame[6] == 14 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildTimedCommand(byte localCog, int minutes) {
        if (key == null || deviceId == null) {
            return null;
        }
        // Minutes outside 1 to 10 become 1, so 0 or 15 both send 1.
        if (minutes < 1 || minutes > 10) {
            minutes = 1;
        }
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 15, 1,
                (byte) minutes, (byte) 0xFF, 1, 0, 0, 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isTimedAck(byte[] frame) {
        return frame[6] == 15 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isSessionAck(byte[] frame) {
        return frame[6] == 24 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public byte[] buildQueryCommand(byte localCog) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 18, 1,
                0, seed[1], seed[2], seed[3], seed[4], seed[5], seed[6], seed[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildPairedCommand(byte localCog, byte any) {
        if (key == null || deviceId == null) {
            return null;
        }
        // localCog goes in byte 0, not byte 1, and the caller sets the code byte 6 directly.
        byte[] cmd = new byte[]{localCog, 0, deviceId[0], deviceId[1], deviceId[2], deviceId[3], any, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isVoltageAck(byte[] frame) {
        // Voltage, temperature, underflow and empty replies are told apart by byte 0 alone.
        return frame[0] == 8;
    }

    @Override
    public boolean isTempAck(byte[] frame) {
        return frame[0] == 9;
    }

    @Override
    public byte[] buildRangedCommand(byte localCog, int size) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] low = new byte[2];
        // In this frame bytes 6 and 7 hold size, high byte first, in place of the command code and
        // length. Size 300 = 0x012C sends 0x01 then 0x2C, and bits above 16 are lost.
        low[0] = (byte) ((size >>> 0) & 0xFF);
        low[1] = (byte) ((size >>> 8) & 0xFF);
        byte[] cmd = new byte[]{6, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], low[1], low[0],
                0, seed[1], seed[2], seed[3], seed[4], seed[5], seed[6], seed[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildFramedPacket(int index, byte buf[]) {
        if (key == null || deviceId == null) {
            return null;
        }
        // Packet type 7. Byte 1 is the packet index, not a command byte.
        byte[] cmd = new byte[]{7, (byte) index, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(buf, 0, cmd, 2, 14);
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildSecureCommand(byte localCog) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 24, 4,
                0x30, 0x30, 0x30, 0x30, 0x30, 0x30, seed[6], seed[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isSecureAck(byte[] frame) {
        return frame[6] == 15 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isNotifyAck(byte[] frame) {
        return frame[6] == 24 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isFramedAck(byte[] frame) {
        return frame[6] == 19 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isStatusFrameValid(byte[] frame) {
        return frame[6] == 19 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildAuthCommand(byte localCog, int index, String host, String port) {
        if (key == null || deviceId == null) {
            return null;
        }
        // A null host throws here. Anything that does not split into exactly four dotted parts is
        // logged and gives null.
        String[] ips = host.split("\\.");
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
        // The port goes out high byte first: 8080 = 0x1F90 puts 0x1F in byte 13 and 0x90 in byte
        // 14. Bits above 16 are dropped.
        low[0] = (byte) ((num >>> 0) & 0xFF);
        low[1] = (byte) ((num >>> 8) & 0xFF);

        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 20, 7,
                (byte) index, buf[0], buf[1], buf[2], buf[3], low[1], low[0], seed[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isAuthAck(byte[] frame) {
        return frame[6] == 20 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isAuthFailAck(byte[] frame) {
        return frame[6] == 20 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildAckCommand(byte localCog) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 21, 1,
                0, 0x30, 0x30, 0x30, 0x30, 0x30, seed[6], seed[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public byte[] buildNackCommand(byte localCog) {
        if (key == null || deviceId == null) {
            return null;
        }
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 22, 1,
                0, 0x30, 0x30, 0x30, 0x30, 0x30, seed[6], seed[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isHeartbeatAck(byte[] frame) {
        return frame[6] == 22 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isTimeoutAck(byte[] frame) {
        return frame[6] == 22 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public byte[] buildRangeCommand(byte localCog, int code, int time) {
        if (key == null || deviceId == null) {
            return null;
        }
        // Bytes 9 to 12 take the first four bytes from intToBytes2 in the order it returns them,
        // so the result must have at least four bytes.
        byte[] len = ConversionUtil.intToBytes2(time);
        byte[] cmd = new byte[]{1, localCog, deviceId[0], deviceId[1], deviceId[2], deviceId[3], 23, 1,
                (byte) code, len[0], len[1], len[2], len[3], 0x30, seed[6], seed[7]};
        cmd = CryptoUtil.encrypt(cmd, key);
        return cmd;
    }

    @Override
    public boolean isCrcValid(byte[] frame) {
        return frame[6] == 23 && frame[7] == 1 && frame[8] == 0;
    }

    @Override
    public boolean isBusy(byte[] frame) {
        return frame[6] == 23 && frame[7] == 1 && frame[8] == 1;
    }

    @Override
    public boolean isReady(byte[] frame) {
        // Only byte 6 is tested, so a code-32 frame matches whatever its other bytes hold.
        return frame[6] == 32;
    }

    @Override
    public boolean isOverflow(byte[] frame) {
        return frame[6] == 34;
    }

    @Override
    public boolean isUnderflow(byte[] frame) {
        return frame[0] == 10;
    }

    @Override
    public boolean isEmpty(byte[] frame) {
        return frame[0] == 11;
    }

}
