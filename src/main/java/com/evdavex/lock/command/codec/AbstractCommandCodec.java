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
    public byte[] buildValueFrame(byte command, int value) { return null; }
    /**
     * A null return is the only signal that this codec cannot build a command. Callers have to
     * check for null before sending, since nothing here throws for an unsupported command.
     */
    @Override
    public byte[] buildLevelFrame(byte command, int level) { return null; }
    @Override
    public byte[] buildQueryFrame(byte command) { return null; }
    @Override
    public byte[] buildReadFrame(byte command) { return null; }
    @Override
    public byte[] buildClearFrame(byte command) { return null; }
    /**
     * Ack and Nack matchers both return false by default. A reply to an unsupported command
     * therefore matches neither, and cannot be told apart from a frame of some other kind.
     */
    @Override
    public boolean isValueAck(byte[] frame) { return false; }
    @Override
    public boolean isValueNack(byte[] frame) { return false; }
    @Override
    public boolean isLevelAck(byte[] frame) { return false; }
    @Override
    public boolean isLevelNack(byte[] frame) { return false; }
    @Override
    public boolean isQueryAck(byte[] frame) { return false; }
    @Override
    public boolean isQueryNack(byte[] frame) { return false; }
    @Override
    public boolean isReadAck(byte[] frame) { return false; }
    @Override
    public boolean isReadNack(byte[] frame) { return false; }
    @Override
    public boolean isClearAck(byte[] frame) { return false; }
    @Override
    public boolean isClearNack(byte[] frame) { return false; }
    @Override
    public boolean isNotifyFrame(byte[] frame) { return false; }
    /**
     * The boolean argument is never read by the default, so both true and false give null until a
     * subclass overrides this.
     */
    @Override
    public byte[] buildSwitchFrame(byte command, boolean enabled) { return null; }
    @Override
    public byte[] buildToggleFrame(byte command, boolean enabled) { return null; }
    @Override
    public boolean isSwitchAck(byte[] frame) { return false; }
    @Override
    public boolean isSwitchNack(byte[] frame) { return false; }
    @Override
    public boolean isToggleAck(byte[] frame) { return false; }
    @Override
    public boolean isToggleNack(byte[] frame) { return false; }
    @Override
    public byte[] buildStateFrame(byte command) { return null; }
    @Override
    public byte[] buildModeFrame(byte command, byte mode) { return null; }
    @Override
    public boolean isModeAck(byte[] frame) { return false; }
    @Override
    public boolean isModeNack(byte[] frame) { return false; }
    @Override
    public byte[] buildEnableFrame(byte command, boolean enabled) { return null; }
    @Override
    public boolean isEnableAck(byte[] frame) { return false; }
    @Override
    public byte[] buildStartFrame(byte command) { return null; }
    @Override
    public byte[] buildStopFrame(byte command) { return null; }
    @Override
    public boolean isStartAck(byte[] frame) { return false; }
    @Override
    public boolean isStopAck(byte[] frame) { return false; }
    @Override
    public byte[] buildIntervalFrame(byte command, int interval) { return null; }
    @Override
    public boolean isIntervalAck(byte[] frame) { return false; }
    @Override
    public boolean isIntervalNack(byte[] frame) { return false; }
    @Override
    public byte[] buildRestartFrame(byte command) { return null; }
    @Override
    public boolean isRestartAck(byte[] frame) { return false; }
    @Override
    public boolean isRestartNack(byte[] frame) { return false; }
    @Override
    public byte[] buildVolumeFrame(byte command, int volume) { return null; }
    /**
     * The default reads neither type nor data, so a null data array is accepted here and only
     * matters once a subclass reads it.
     */
    @Override
    public byte[] buildDataFrame(int type, byte[] data) { return null; }
    @Override
    public boolean isVolumeAck(byte[] frame) { return false; }
    @Override
    public boolean isDataAck(byte[] frame) { return false; }
    /**
     * number, text and extra are ignored by the default, so null strings cause no error until an
     * override uses them.
     */
    @Override
    public byte[] buildParamsFrame(byte command, int number, String text, String extra) { return null; }
    @Override
    public boolean isParamsAck(byte[] frame) { return false; }
    @Override
    public boolean isParamsNack(byte[] frame) { return false; }
    @Override
    public byte[] buildPowerOnFrame(byte command) { return null; }
    @Override
    public byte[] buildPowerOffFrame(byte command) { return null; }
    @Override
    public boolean isPowerOnAck(byte[] frame) { return false; }
    @Override
    public boolean isPowerOffAck(byte[] frame) { return false; }
    /**
     * start and end are not compared or checked here, so any pair, even start greater than end,
     * gets the same null.
     */
    @Override
    public byte[] buildRangeFrame(byte command, int start, int end) { return null; }
    @Override
    public boolean isRangeAck(byte[] frame) { return false; }
    @Override
    public boolean isRangeNack(byte[] frame) { return false; }
    /**
     * Event and heartbeat frames, and their end frames, have no builder in this class. They are
     * only matched on receipt, and by default they never match.
     */
    @Override
    public boolean isEventFrame(byte[] frame) { return false; }
    @Override
    public boolean isEventEndFrame(byte[] frame) { return false; }
    @Override
    public boolean isHeartbeatFrame(byte[] frame) { return false; }
    @Override
    public boolean isHeartbeatEndFrame(byte[] frame) { return false; }

}
