package com.evdavex.lock.command.codec;

/**
 * 命令编解码接口
 *
 * 提供命令的构建和接收帧的匹配能力。
 */
public interface CommandCodec {

    /**
     * 构建认证帧
     */
    byte[] buildAuthFrame(byte[] frame);

    /**
     * 构建状态读取命令
     */
    byte[] buildStatusFrame(byte command);

    /**
     * 构建设置命令
     */
    byte[] buildSetupFrame(byte command);

    /**
     * 解析版本号
     * @return "ver1" 或 "ver2"
     */
    String parseVersion(byte[] frame);

    /**
     * 构建关锁命令
     */
    byte[] buildLockFrame(byte command, byte[] frame);

    /**
     * 构建开锁命令
     */
    byte[] buildUnlockFrame(byte command, byte[] frame);

    /**
     * 构建时间同步请求帧
     */
    byte[] buildSyncFrame(byte command, byte[] frame);

    /**
     * 构建时间同步应答帧
     */
    byte[] buildAckFrame(byte command, byte[] frame);

    /**
     * 从接收帧中解析状态码
     */
    int parseStatusCode(byte[] frame);

    /**
     * 判断是否为 ver2 设备的响应帧
     * 帧格式：06 02
     */
    boolean isV2Response(byte[] frame);

    /**
     * 判断是否为设置ACK
     * 帧格式：05 02 01 00
     */
    boolean isSetupAck(byte[] frame);

    /**
     * 判断是否为状态A响应
     * 帧格式：05 0F 01 00
     */
    boolean isStatusA(byte[] frame);

    /**
     * 判断是否为状态B响应
     * 帧格式：05 0F 01 01
     */
    boolean isStatusB(byte[] frame);

    /**
     * 判断是否为关锁ACK2响应
     * 帧格式：05 08 01 00
     */
    boolean isCloseAck2(byte[] frame);

    /**
     * 判断是否为锁ACK2响应
     * 帧格式：05 05 ?? 00
     */
    boolean isLockAck2(byte[] frame);

    /**
     * 判断是否为上报应答帧
     * 帧格式：?? 05 03
     */
    boolean isReportReply(byte[] frame);

    /**
     * 判断是否为开锁ACK2响应
     * 帧格式：05 05 ?? 01
     */
    boolean isUnlockAck2(byte[] frame);

    /**
     * 判断是否为告警帧
     * 帧格式：CB 07 01
     */
    boolean isAlarmFrame(byte[] frame);

    /**
     * 判断时间同步是否已完成
     * 帧格式：07 03 ?? 01
     */
    boolean isSyncDone(byte[] frame);

    /**
     * 判断是否为时间同步ACK
     * 帧格式：07 03 ?? 00
     */
    boolean isSyncAck(byte[] frame);

}
