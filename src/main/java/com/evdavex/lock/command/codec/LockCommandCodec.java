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
     * lengths, so a short secretKey, password, token or argument throws
     * ArrayIndexOutOfBoundsException.
     */
    public LockCommandCodec(byte[] key, byte[] token, byte[] password, byte[] secretKey) {
        super(key, token, password, secretKey);
    }

    // ========================================================================
    // 发送命令构建
    // ========================================================================

    /**
     * 构建获取token命令
     * 帧格式：06 01 01 01 SecretKey0..SecretKey7 Password0..Password3
     */
    @Override
    public byte[] buildTokenCommand(byte[] randomKey) {
        if (key == null) return null;
        // Only key is checked, so a null token still builds this frame. It uses secretKey bytes 0
        // to 7 and password bytes 0 to 3.
        byte[] payload = new byte[]{6, 1, 1, 1, secretKey[0], secretKey[1], secretKey[2], secretKey[3], secretKey[4], secretKey[5], secretKey[6], secretKey[7], password[0], password[1], password[2], password[3]};
        return CryptoUtil.encrypt(payload, key);
    }

    /**
     * 构建查询锁状态命令
     * 帧格式：05 0E 01 01 Token0..Token3 SecretKey8..SecretKey15
     */
    @Override
    public byte[] buildLockStatusCommand(byte sequence) {
        if (key == null || token == null) return null;
        // Uses the second half of secretKey, bytes 8 to 15, so secretKey needs 16 bytes here.
        byte[] payload = new byte[]{5, 14, 1, 1, token[0], token[1], token[2], token[3], secretKey[8], secretKey[9], secretKey[10], secretKey[11], secretKey[12], secretKey[13], secretKey[14], secretKey[15]};
        return CryptoUtil.encrypt(payload, key);
    }

    /**
     * 构建恢复出厂设置命令
     * 帧格式：05 0C 01 01 Token0..Token3 Token0..Token3 Password3 Password1 Password4 Password2
     */
    @Override
    public byte[] buildResetCommand() {
        if (key == null || token == null) return null;
        // Reads password[4], so password needs at least 5 bytes here. buildPowerCommand and
        // buildOpenLockCommand read password[5] and need 6.
        byte[] payload = new byte[]{5, 12, 1, 1, token[0], token[1], token[2], token[3],
                token[0], token[1], token[2], token[3],
                password[3], password[1], password[4], password[2]};
        return CryptoUtil.encrypt(payload, key);
    }

    /**
     * 构建查询电量命令
     * 帧格式：02 01 01 01 Token0..Token3，后接默认秘钥、token与密码的混合字节
     */
    @Override
    public byte[] buildPowerCommand() {
        if (key == null || token == null) return null;
        byte[] payload = new byte[]{2, 1, 1, 1, token[0], token[1], token[2], token[3],
                secretKey[0], token[1], secretKey[2], password[3], secretKey[4], password[5], secretKey[6], secretKey[0]};
        return CryptoUtil.encrypt(payload, key);
    }

    /**
     * 构建开锁命令
     * 帧格式：05 01 06 Password0..Password5 Token0..Token3 Password0..Password2
     */
    @Override
    public byte[] buildOpenLockCommand(byte sequence) {
        if (key == null || token == null) return null;
        byte[] payload = new byte[]{5, 1, 6, password[0], password[1], password[2], password[3],
                password[4], password[5], token[0], token[1], token[2], token[3],
                password[0], password[1], password[2]};
        return CryptoUtil.encrypt(payload, key);
    }

    @Override
    public String parseVersion(byte[] frame) {
        // The && stops before frame[9] unless the frame starts 06 02. Shorter frames with another
        // prefix still give ver1, while a 06 02 frame needs at least 10 bytes.
        return (frame[0] == 6 && frame[1] == 2 && frame[9] == 2) ? "ver2" : "ver1";
    }

    @Override
    public byte[] buildOldPasswordCommand(byte sequence, byte[] oldPassword) {
        if (key == null || token == null) return null;
        byte[] payload = new byte[]{5, 3, 6, oldPassword[0], oldPassword[1], oldPassword[2], oldPassword[3], oldPassword[4], oldPassword[5],
                token[0], token[1], token[2], token[3], 0, 0, 0};
        return CryptoUtil.encrypt(payload, key);
    }

    @Override
    public byte[] buildNewPasswordCommand(byte sequence, byte[] newPassword) {
        if (key == null || token == null) return null;
        byte[] payload = new byte[]{5, 4, 6, newPassword[0], newPassword[1], newPassword[2], newPassword[3], newPassword[4], newPassword[5],
                token[0], token[1], token[2], token[3], 0, 0, 0};
        return CryptoUtil.encrypt(payload, key);
    }

    @Override
    public byte[] buildFrontKeyCommand(byte sequence, byte[] newKey) {
        if (key == null || token == null) return null;
        byte[] payload = new byte[]{7, 1, 8, newKey[0], newKey[1], newKey[2], newKey[3], newKey[4], newKey[5],
                newKey[6], newKey[7], token[0], token[1], token[2], token[3], 0};
        return CryptoUtil.encrypt(payload, key);
    }

    @Override
    public byte[] buildBehindKeyCommand(byte sequence, byte[] newKey) {
        if (key == null || token == null) return null;
        // buildFrontKeyCommand copies newKey[0..7] and this copies newKey[8..15], so the newKey
        // passed in here needs 16 bytes.
        byte[] payload = new byte[]{7, 2, 8, newKey[8], newKey[9], newKey[10], newKey[11], newKey[12], newKey[13],
                newKey[14], newKey[15], token[0], token[1], token[2], token[3], 0};
        return CryptoUtil.encrypt(payload, key);
    }

    // ========================================================================
    // 接收帧解码匹配
    // ========================================================================

    /**
     * 读取 02 02 帧的第 4 字节作为电量，其他帧返回 0
     */
    @Override
    public int parsePower(byte[] frame) {
        int power = 0;
        if (frame[0] == 2 && frame[1] == 2) {
            // Byte.toString keeps the sign, so 0x05 gives 5 but 0x80 gives -128. A frame that does
            // not start 02 02 also gives 0, the same as a real level of 0.
            power = Integer.parseInt(Byte.toString(frame[3]));
        }
        return power;
    }

    /**
     * 帧格式：06 02
     */
    @Override
    public boolean isTokenReply(byte[] frame) {
        return frame[0] == 6 && frame[1] == 2;
    }

    /**
     * 帧格式：02 02
     */
    @Override
    public boolean isPowerReply(byte[] frame) {
        return frame[0] == 2 && frame[1] == 2;
    }

    /**
     * 帧格式：05 02 01 00
     */
    @Override
    public boolean isOpenSuccess(byte[] frame) {
        return frame[0] == 5 && frame[1] == 2 && frame[2] == 1 && frame[3] == 0;
    }

    /**
     * 帧格式：05 0F 01 00
     */
    @Override
    public boolean isOpenStatus(byte[] frame) {
        return frame[0] == 5 && frame[1] == 15 && frame[2] == 1 && frame[3] == 0;
    }

    /**
     * 帧格式：05 0F 01 01
     */
    @Override
    public boolean isCloseStatus(byte[] frame) {
        return frame[0] == 5 && frame[1] == 15 && frame[2] == 1 && frame[3] == 1;
    }

    @Override
    public boolean isOpenFail(byte[] frame) {
        return frame[0] == 5 && frame[1] == 2 && frame[2] == 1 && frame[3] == 1;
    }

    @Override
    public boolean isCloseSuccess(byte[] frame) {
        return frame[0] == 5 && frame[1] == 8 && frame[2] == 1 && frame[3] == 0;
    }

    @Override
    public boolean isNewPasswordSuccess(byte[] frame) {
        // Byte 2 is not checked. Byte 3 splits this (00) from isNewPasswordFail (01), and any other
        // value matches neither; isBehindKeySuccess/isBehindKeyFail and isResetSuccess/isResetFail
        // split the same way.
        return frame[0] == 5 && frame[1] == 5 && frame[3] == 0;
    }

    /**
     * 只检查第 2、3 字节：?? 05 03
     */
    @Override
    public boolean isOldPasswordSuccess(byte[] frame) {
        // frame[0] is not checked, so a frame 05 05 03 00 satisfies both this and
        // isNewPasswordSuccess.
        return frame[1] == 5 && frame[2] == 3;
    }

    @Override
    public boolean isNewPasswordFail(byte[] frame) {
        return frame[0] == 5 && frame[1] == 5 && frame[3] == 1;
    }

    /**
     * 帧格式：CB 07 01
     */
    @Override
    public boolean isFrontKeySuccess(byte[] frame) {
        // The cast is needed because 0xCB is 203 as an int, while a byte holding CB reads as -53,
        // so an uncast compare never matches.
        return frame[0] == (byte) 0xCB && frame[1] == 7 && frame[2] == 1;
    }

    @Override
    public boolean isBehindKeyFail(byte[] frame) {
        return frame[0] == 7 && frame[1] == 3 && frame[3] == 1;
    }

    @Override
    public boolean isBehindKeySuccess(byte[] frame) {
        return frame[0] == 7 && frame[1] == 3 && frame[3] == 0;
    }

    @Override
    public boolean isResetSuccess(byte[] frame) {
        return frame[0] == 5 && frame[1] == 13 && frame[3] == 0;
    }

    @Override
    public boolean isResetFail(byte[] frame) {
        return frame[0] == 5 && frame[1] == 13 && frame[3] == 1;
    }

}
