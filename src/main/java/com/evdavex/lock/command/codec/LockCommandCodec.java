package com.evdavex.lock.command.codec;

import com.evdavex.lock.connection.CryptoUtil;

/**
 * 锁命令编解码器
 *
 * 构建发送帧（明文帧经密钥加密后返回），并匹配接收帧的含义。
 */
public class LockCommandCodec extends AbstractCommandCodec {

    /**
     * Every payload built below is exactly 16 bytes before encryption. No builder checks array
     * lengths, so a short seed, authCode, deviceId or frame throws ArrayIndexOutOfBoundsException.
     */
    public LockCommandCodec(byte[] key, byte[] deviceId, byte[] authCode, byte[] seed) {
        super(key, deviceId, authCode, seed);
    }

    // ========================================================================
    // 发送命令构建
    // ========================================================================

    /**
     * 构建认证帧
     * 帧格式：06 01 01 01 Seed0..Seed7 AuthCode0..AuthCode3
     */
    @Override
    public byte[] buildAuthFrame(byte[] frame) {
        if (key == null) return null;
        // Only key is checked, so a null deviceId still builds this frame. It uses seed bytes 0 to
        // 7 and authCode bytes 0 to 3.
        byte[] payload = new byte[]{6, 1, 1, 1, seed[0], seed[1], seed[2], seed[3], seed[4], seed[5], seed[6], seed[7], authCode[0], authCode[1], authCode[2], authCode[3]};
        return CryptoUtil.encrypt(payload, key);
    }

    /**
     * 构建状态读取命令
     * 帧格式：05 0E 01 01 DeviceId0..DeviceId3 Seed8..Seed15
     */
    @Override
    public byte[] buildStatusFrame(byte command) {
        if (key == null || deviceId == null) return null;
        // Uses the second half of seed, bytes 8 to 15, so seed needs 16 bytes here.
        byte[] payload = new byte[]{5, 14, 1, 1, deviceId[0], deviceId[1], deviceId[2], deviceId[3], seed[8], seed[9], seed[10], seed[11], seed[12], seed[13], seed[14], seed[15]};
        return CryptoUtil.encrypt(payload, key);
    }

    /**
     * 构建复位帧
     * 帧格式：05 0C 01 01 DeviceId0..DeviceId3 DeviceId0..DeviceId3 AuthCode3 AuthCode1 AuthCode4 AuthCode2
     */
    @Override
    public byte[] buildResetFrame() {
        if (key == null || deviceId == null) return null;
        // Reads authCode[4], so authCode needs at least 5 bytes here. buildInfoFrame and
        // buildSetupFrame read authCode[5] and need 6.
        byte[] payload = new byte[]{5, 12, 1, 1, deviceId[0], deviceId[1], deviceId[2], deviceId[3],
                deviceId[0], deviceId[1], deviceId[2], deviceId[3],
                authCode[3], authCode[1], authCode[4], authCode[2]};
        return CryptoUtil.encrypt(payload, key);
    }

    /**
     * 构建信息帧
     * 帧格式：02 01 01 01 DeviceId0..DeviceId3，后接种子、设备标识与认证码的混合字节
     */
    @Override
    public byte[] buildInfoFrame() {
        if (key == null || deviceId == null) return null;
        byte[] payload = new byte[]{2, 1, 1, 1, deviceId[0], deviceId[1], deviceId[2], deviceId[3],
                seed[0], deviceId[1], seed[2], authCode[3], seed[4], authCode[5], seed[6], seed[0]};
        return CryptoUtil.encrypt(payload, key);
    }

    /**
     * 构建设置帧
     * 帧格式：05 01 06 AuthCode0..AuthCode5 DeviceId0..DeviceId3 AuthCode0..AuthCode2
     */
    @Override
    public byte[] buildSetupFrame(byte command) {
        if (key == null || deviceId == null) return null;
        byte[] payload = new byte[]{5, 1, 6, authCode[0], authCode[1], authCode[2], authCode[3],
                authCode[4], authCode[5], deviceId[0], deviceId[1], deviceId[2], deviceId[3],
                authCode[0], authCode[1], authCode[2]};
        return CryptoUtil.encrypt(payload, key);
    }

    @Override
    public String parseVersion(byte[] frame) {
        // The && stops before frame[9] unless the frame starts 06 02. Shorter frames with another
        // prefix still give ver1, while a 06 02 frame needs at least 10 bytes.
        return (frame[0] == 6 && frame[1] == 2 && frame[9] == 2) ? "ver2" : "ver1";
    }

    @Override
    public byte[] buildLockFrame(byte command, byte[] frame) {
        if (key == null || deviceId == null) return null;
        byte[] payload = new byte[]{5, 3, 6, frame[0], frame[1], frame[2], frame[3], frame[4], frame[5],
                deviceId[0], deviceId[1], deviceId[2], deviceId[3], 0, 0, 0};
        return CryptoUtil.encrypt(payload, key);
    }

    @Override
    public byte[] buildUnlockFrame(byte command, byte[] frame) {
        if (key == null || deviceId == null) return null;
        byte[] payload = new byte[]{5, 4, 6, frame[0], frame[1], frame[2], frame[3], frame[4], frame[5],
                deviceId[0], deviceId[1], deviceId[2], deviceId[3], 0, 0, 0};
        return CryptoUtil.encrypt(payload, key);
    }

    @Override
    public byte[] buildSyncFrame(byte command, byte[] frame) {
        if (key == null || deviceId == null) return null;
        byte[] payload = new byte[]{7, 1, 8, frame[0], frame[1], frame[2], frame[3], frame[4], frame[5],
                frame[6], frame[7], deviceId[0], deviceId[1], deviceId[2], deviceId[3], 0};
        return CryptoUtil.encrypt(payload, key);
    }

    @Override
    public byte[] buildAckFrame(byte command, byte[] frame) {
        if (key == null || deviceId == null) return null;
        // buildSyncFrame copies frame[0..7] and this copies frame[8..15], so the frame passed in
        // here needs 16 bytes.
        byte[] payload = new byte[]{7, 2, 8, frame[8], frame[9], frame[10], frame[11], frame[12], frame[13],
                frame[14], frame[15], deviceId[0], deviceId[1], deviceId[2], deviceId[3], 0};
        return CryptoUtil.encrypt(payload, key);
    }

    // ========================================================================
    // 接收帧解码匹配
    // ========================================================================

    /**
     * 读取 02 02 帧的第 4 字节作为状态码，其他帧返回 0
     */
    @Override
    public int parseStatusCode(byte[] frame) {
        int statusCode = 0;
        if (frame[0] == 2 && frame[1] == 2) {
            // Byte.toString keeps the sign, so 0x05 gives 5 but 0x80 gives -128. A frame that does
            // not start 02 02 also gives 0, the same as a real status of 0.
            statusCode = Integer.parseInt(Byte.toString(frame[3]));
        }
        return statusCode;
    }

    /**
     * 帧格式：06 02
     */
    @Override
    public boolean isV2Response(byte[] frame) {
        return frame[0] == 6 && frame[1] == 2;
    }

    /**
     * 帧格式：02 02
     */
    @Override
    public boolean isStatusC(byte[] frame) {
        return frame[0] == 2 && frame[1] == 2;
    }

    /**
     * 帧格式：05 02 01 00
     */
    @Override
    public boolean isSetupAck(byte[] frame) {
        return frame[0] == 5 && frame[1] == 2 && frame[2] == 1 && frame[3] == 0;
    }

    /**
     * 帧格式：05 0F 01 00
     */
    @Override
    public boolean isStatusA(byte[] frame) {
        return frame[0] == 5 && frame[1] == 15 && frame[2] == 1 && frame[3] == 0;
    }

    /**
     * 帧格式：05 0F 01 01
     */
    @Override
    public boolean isStatusB(byte[] frame) {
        return frame[0] == 5 && frame[1] == 15 && frame[2] == 1 && frame[3] == 1;
    }

    @Override
    public boolean isStatusD(byte[] frame) {
        return frame[0] == 5 && frame[1] == 2 && frame[2] == 1 && frame[3] == 1;
    }

    @Override
    public boolean isCloseAck2(byte[] frame) {
        return frame[0] == 5 && frame[1] == 8 && frame[2] == 1 && frame[3] == 0;
    }

    @Override
    public boolean isLockAck2(byte[] frame) {
        // Byte 2 is not checked. Byte 3 splits this (00) from isUnlockAck2 (01), and any other
        // value matches neither; isSyncAck/isSyncDone and isStatusE/isStatusF split the same way.
        return frame[0] == 5 && frame[1] == 5 && frame[3] == 0;
    }

    /**
     * 只检查第 2、3 字节：?? 05 03
     */
    @Override
    public boolean isReportReply(byte[] frame) {
        // frame[0] is not checked, so a frame 05 05 03 00 satisfies both this and isLockAck2.
        return frame[1] == 5 && frame[2] == 3;
    }

    @Override
    public boolean isUnlockAck2(byte[] frame) {
        return frame[0] == 5 && frame[1] == 5 && frame[3] == 1;
    }

    /**
     * 帧格式：CB 07 01
     */
    @Override
    public boolean isAlarmFrame(byte[] frame) {
        // The cast is needed because 0xCB is 203 as an int, while a byte holding CB reads as -53,
        // so an uncast compare never matches.
        return frame[0] == (byte) 0xCB && frame[1] == 7 && frame[2] == 1;
    }

    @Override
    public boolean isSyncDone(byte[] frame) {
        return frame[0] == 7 && frame[1] == 3 && frame[3] == 1;
    }

    @Override
    public boolean isSyncAck(byte[] frame) {
        return frame[0] == 7 && frame[1] == 3 && frame[3] == 0;
    }

    @Override
    public boolean isStatusE(byte[] frame) {
        return frame[0] == 5 && frame[1] == 13 && frame[3] == 0;
    }

    @Override
    public boolean isStatusF(byte[] frame) {
        return frame[0] == 5 && frame[1] == 13 && frame[3] == 1;
    }

}
