package com.evdavex.lock.command.codec;

/**
 * 命令编解码抽象基类
 *
 * 封装命令的构建和解码逻辑，具体协议（如 LockCommandCodec）
 * 继承此类并实现具体帧格式。
 *
 * 分为两大块：
 *   发送命令构建 - 将业务意图编码为可发送的帧
 *   接收帧解码匹配 - 解释收到的帧含义
 */
public abstract class AbstractCommandCodec implements CommandCodec, LockProtocol, FrameListener {

    /** 通信加密密钥 */
    protected byte[] key;
    /** 设备标识 */
    protected byte[] deviceId;
    /** 认证码 */
    protected byte[] authCode;
    /** 种子数据 */
    protected byte[] seed;

    /**
     * 初始化编解码器所需的关键参数
     *
     * @param key      通信加密密钥
     * @param deviceId 设备标识
     * @param authCode 认证码
     * @param seed     种子数据
     */
    public AbstractCommandCodec(byte[] key, byte[] deviceId, byte[] authCode, byte[] seed) {
        // The four arrays are stored as the caller's references, not copies, so changing one
        // afterwards changes every frame built later. Any of them may be null here. The
        // LockCommandCodec builders return null when key is null, and all of them except
        // buildAuthFrame also return null when deviceId is null.
        this.key = key;
        this.deviceId = deviceId;
        this.authCode = authCode;
        this.seed = seed;
    }

    // ========================================================================
    // 发送命令构建
    // ========================================================================

    /**
     * 构建认证帧
     */
    @Override
    public abstract byte[] buildAuthFrame(byte[] frame);
    /**
     * 构建状态读取命令
     */
    @Override
    public abstract byte[] buildStatusFrame(byte command);

    /**
     * These six defaults sit apart from the catch-all section because LockCommandCodec overrides
     * every one of them. A codec that does not override them builds no reset or info frame and
     * never matches status C to F.
     */
    @Override
    public byte[] buildResetFrame() { return null; }
    @Override
    public byte[] buildInfoFrame() { return null; }
    @Override
    public boolean isStatusC(byte[] frame) { return false; }
    @Override
    public boolean isStatusD(byte[] frame) { return false; }
    @Override
    public boolean isStatusE(byte[] frame) { return false; }
    @Override
    public boolean isStatusF(byte[] frame) { return false; }

    /**
     * 构建设置命令
     */
    @Override
    public abstract byte[] buildSetupFrame(byte command);

    /**
     * 解析版本号
     * @return "ver1" 或 "ver2"
     */
    @Override
    public abstract String parseVersion(byte[] frame);

    /**
     * 构建关锁命令
     */
    @Override
    public abstract byte[] buildLockFrame(byte command, byte[] frame);

    /**
     * 构建开锁命令
     */
    @Override
    public abstract byte[] buildUnlockFrame(byte command, byte[] frame);

    /**
     * 构建时间同步请求帧
     */
    @Override
    public abstract byte[] buildSyncFrame(byte command, byte[] frame);

    /**
     * 构建时间同步应答帧
     */
    @Override
    public abstract byte[] buildAckFrame(byte command, byte[] frame);

    // ========================================================================
    // 接收帧解码匹配
    // ========================================================================

    /**
     * 从接收帧中解析状态码
     */
    @Override
    public abstract int parseStatusCode(byte[] frame);

    /**
     * 判断是否为 ver2 设备的响应帧
     */
    @Override
    public abstract boolean isV2Response(byte[] frame);

    /**
     * 判断是否为设置ACK响应
     */
    @Override
    public abstract boolean isSetupAck(byte[] frame);

    /**
     * 判断是否为状态A响应
     */
    @Override
    public abstract boolean isStatusA(byte[] frame);

    /**
     * 判断是否为状态B响应
     */
    @Override
    public abstract boolean isStatusB(byte[] frame);

    /**
     * 判断是否为关锁ACK2响应
     */
    @Override
    public abstract boolean isCloseAck2(byte[] frame);

    /**
     * 判断是否为锁ACK2响应
     */
    @Override
    public abstract boolean isLockAck2(byte[] frame);

    /**
     * 判断是否为上报应答帧
     */
    @Override
    public abstract boolean isReportReply(byte[] frame);

    /**
     * 判断是否为开锁ACK2响应
     */
    @Override
    public abstract boolean isUnlockAck2(byte[] frame);

    /**
     * 判断是否为告警帧
     */
    @Override
    public abstract boolean isAlarmFrame(byte[] frame);

    /**
     * 判断时间同步是否已完成
     */
    @Override
    public abstract boolean isSyncDone(byte[] frame);

    /**
     * 判断是否为时间同步ACK
     */
    @Override
    public abstract boolean isSyncAck(byte[] frame);

    // ========================================================================
    // 默认实现：不支持的命令返回 null，不支持的帧匹配返回 false，子类按需覆盖
    // ========================================================================

    @Override
    public byte[] buildReadCommand(byte command, int value) { return null; }
    /**
     * A null return is the only signal that this codec cannot build a command. Callers have to
     * check for null before sending, since nothing here throws for an unsupported command.
     */
    @Override
    public byte[] buildWriteCommand(byte command, int level) { return null; }
    @Override
    public byte[] buildStatusCommand(byte command) { return null; }
    @Override
    public byte[] buildUnlockCommand(byte command) { return null; }
    @Override
    public byte[] buildLockCommand(byte command) { return null; }
    /**
     * Ack and Nack matchers both return false by default. A reply to an unsupported command
     * therefore matches neither, and cannot be told apart from a frame of some other kind.
     */
    @Override
    public boolean isOpenAck(byte[] frame) { return false; }
    @Override
    public boolean isCloseAck(byte[] frame) { return false; }
    @Override
    public boolean isStatusAck(byte[] frame) { return false; }
    @Override
    public boolean isReadAck(byte[] frame) { return false; }
    @Override
    public boolean isWriteAck(byte[] frame) { return false; }
    @Override
    public boolean isUnlockAck(byte[] frame) { return false; }
    @Override
    public boolean isLockAck(byte[] frame) { return false; }
    @Override
    public boolean isPasswordValid(byte[] frame) { return false; }
    @Override
    public boolean isKeyValid(byte[] frame) { return false; }
    @Override
    public boolean isChecksumValid(byte[] frame) { return false; }
    @Override
    public boolean isFrameValid(byte[] frame) { return false; }
    /**
     * The boolean argument is never read by the default, so both true and false give null until a
     * subclass overrides this.
     */
    @Override
    public byte[] buildFlagCommand(byte command, boolean enabled) { return null; }
    @Override
    public byte[] buildToggleCommand(byte command, boolean enabled) { return null; }
    @Override
    public boolean isAlarmAck(byte[] frame) { return false; }
    @Override
    public boolean isBeepAck(byte[] frame) { return false; }
    @Override
    public boolean isResetAck(byte[] frame) { return false; }
    @Override
    public boolean isPowerAck(byte[] frame) { return false; }
    @Override
    public byte[] buildQueryCommand(byte command) { return null; }
    @Override
    public byte[] buildPairedCommand(byte command, byte mode) { return null; }
    @Override
    public boolean isVoltageAck(byte[] frame) { return false; }
    @Override
    public boolean isTempAck(byte[] frame) { return false; }
    @Override
    public byte[] buildConfigCommand(byte command, boolean enabled) { return null; }
    @Override
    public boolean isConfigAck(byte[] frame) { return false; }
    @Override
    public byte[] buildInfoCommand(byte command) { return null; }
    @Override
    public byte[] buildVersionCommand(byte command) { return null; }
    @Override
    public boolean isInfoAck(byte[] frame) { return false; }
    @Override
    public boolean isVersionAck(byte[] frame) { return false; }
    @Override
    public byte[] buildTimedCommand(byte command, int interval) { return null; }
    @Override
    public boolean isTimedAck(byte[] frame) { return false; }
    @Override
    public boolean isSecureAck(byte[] frame) { return false; }
    @Override
    public byte[] buildSecureCommand(byte command) { return null; }
    @Override
    public boolean isSessionAck(byte[] frame) { return false; }
    @Override
    public boolean isNotifyAck(byte[] frame) { return false; }
    @Override
    public byte[] buildRangedCommand(byte command, int volume) { return null; }
    /**
     * The default reads neither type nor data, so a null data array is accepted here and only
     * matters once a subclass reads it.
     */
    @Override
    public byte[] buildFramedPacket(int type, byte[] data) { return null; }
    @Override
    public boolean isFramedAck(byte[] frame) { return false; }
    @Override
    public boolean isStatusFrameValid(byte[] frame) { return false; }
    /**
     * number, text and extra are ignored by the default, so null strings cause no error until an
     * override uses them.
     */
    @Override
    public byte[] buildAuthCommand(byte command, int number, String text, String extra) { return null; }
    @Override
    public boolean isAuthAck(byte[] frame) { return false; }
    @Override
    public boolean isAuthFailAck(byte[] frame) { return false; }
    @Override
    public byte[] buildAckCommand(byte command) { return null; }
    @Override
    public byte[] buildNackCommand(byte command) { return null; }
    @Override
    public boolean isHeartbeatAck(byte[] frame) { return false; }
    @Override
    public boolean isTimeoutAck(byte[] frame) { return false; }
    /**
     * start and end are not compared or checked here, so any pair, even start greater than end,
     * gets the same null.
     */
    @Override
    public byte[] buildRangeCommand(byte command, int start, int end) { return null; }
    @Override
    public boolean isCrcValid(byte[] frame) { return false; }
    @Override
    public boolean isBusy(byte[] frame) { return false; }
    /**
     * Event and heartbeat frames, and their end frames, have no builder in this class. They are
     * only matched on receipt, and by default they never match.
     */
    @Override
    public boolean isReady(byte[] frame) { return false; }
    @Override
    public boolean isOverflow(byte[] frame) { return false; }
    @Override
    public boolean isUnderflow(byte[] frame) { return false; }
    @Override
    public boolean isEmpty(byte[] frame) { return false; }

}
