package com.evdavex.lock.command.codec;

/**
 * 命令编解码接口
 *
 * 提供命令的构建和接收帧的匹配能力。
 */
public interface CommandCodec {

    /**
     * 构建获取token命令
     */
    byte[] buildTokenCommand(byte[] randomKey);

    /**
     * 构建查询锁状态命令
     */
    byte[] buildLockStatusCommand(byte sequence);

    /**
     * 构建开锁命令
     */
    byte[] buildOpenLockCommand(byte sequence);

    /**
     * 解析版本号
     * @return "ver1" 或 "ver2"
     */
    String parseVersion(byte[] frame);

    /**
     * 构建发送旧密码命令
     */
    byte[] buildOldPasswordCommand(byte sequence, byte[] oldPassword);

    /**
     * 构建设置新密码命令
     */
    byte[] buildNewPasswordCommand(byte sequence, byte[] newPassword);

    /**
     * 构建修改前段key命令
     */
    byte[] buildFrontKeyCommand(byte sequence, byte[] newKey);

    /**
     * 构建修改后端key命令
     */
    byte[] buildBehindKeyCommand(byte sequence, byte[] newKey);

    /**
     * 从接收帧中解析锁的电量
     */
    int parsePower(byte[] frame);

    /**
     * 判断是否为token应答
     * 帧格式：06 02
     */
    boolean isTokenReply(byte[] frame);

    /**
     * 判断是否为开锁成功应答
     * 帧格式：05 02 01 00
     */
    boolean isOpenSuccess(byte[] frame);

    /**
     * 判断是否为锁状态应答（开启状态）
     * 帧格式：05 0F 01 00
     */
    boolean isOpenStatus(byte[] frame);

    /**
     * 判断是否为锁状态应答（关闭状态）
     * 帧格式：05 0F 01 01
     */
    boolean isCloseStatus(byte[] frame);

    /**
     * 判断是否为关锁成功应答
     * 帧格式：05 08 01 00
     */
    boolean isCloseSuccess(byte[] frame);

    /**
     * 判断是否为设置新密码成功应答
     * 帧格式：05 05 ?? 00
     */
    boolean isNewPasswordSuccess(byte[] frame);

    /**
     * 判断是否为旧密码正确应答
     * 帧格式：?? 05 03
     */
    boolean isOldPasswordSuccess(byte[] frame);

    /**
     * 判断是否为设置新密码失败应答
     * 帧格式：05 05 ?? 01
     */
    boolean isNewPasswordFail(byte[] frame);

    /**
     * 判断是否为修改前段key成功应答
     * 帧格式：CB 07 01
     */
    boolean isFrontKeySuccess(byte[] frame);

    /**
     * 判断是否为修改后端key失败应答
     * 帧格式：07 03 ?? 01
     */
    boolean isBehindKeyFail(byte[] frame);

    /**
     * 判断是否为修改后端key成功应答
     * 帧格式：07 03 ?? 00
     */
    boolean isBehindKeySuccess(byte[] frame);

}
