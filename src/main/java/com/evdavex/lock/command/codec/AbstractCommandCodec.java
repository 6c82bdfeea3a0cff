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
public abstract class AbstractCommandCodec implements CommandCodec, LockProtocol, VersionOneProtocol {

    /** 通信加密密钥 */
    protected byte[] key;
    /** 锁返回的token */
    protected byte[] token;
    /** 锁密码 */
    protected byte[] password;
    /** 默认秘钥 */
    protected byte[] secretKey;

    /**
     * 初始化编解码器所需的关键参数
     *
     * @param key       通信加密密钥
     * @param token     锁返回的token
     * @param password  锁密码
     * @param secretKey 默认秘钥
     */
    public AbstractCommandCodec(byte[] key, byte[] token, byte[] password, byte[] secretKey) {
        // The four arrays are stored as the caller's references, not copies, so changing one
        // afterwards changes every frame built later. Any of them may be null here. The
        // LockCommandCodec builders return null when key is null, and all of them except
        // buildTokenCommand also return null when token is null.
        this.key = key;
        this.token = token;
        this.password = password;
        this.secretKey = secretKey;
    }

    // ========================================================================
    // 发送命令构建
    // ========================================================================

    /**
     * 构建获取token命令
     */
    @Override
    public abstract byte[] buildTokenCommand(byte[] randomKey);
    /**
     * 构建查询锁状态命令
     */
    @Override
    public abstract byte[] buildLockStatusCommand(byte sequence);

    /**
     * These six defaults sit apart from the catch-all section because LockCommandCodec overrides
     * every one of them. A codec that does not override them builds no reset or power command and
     * never matches a power, open-failed or reset reply.
     */
    @Override
    public byte[] buildResetCommand() { return null; }
    @Override
    public byte[] buildPowerCommand() { return null; }
    @Override
    public boolean isPowerReply(byte[] frame) { return false; }
    @Override
    public boolean isOpenFail(byte[] frame) { return false; }
    @Override
    public boolean isResetSuccess(byte[] frame) { return false; }
    @Override
    public boolean isResetFail(byte[] frame) { return false; }

    /**
     * 构建开锁命令
     */
    @Override
    public abstract byte[] buildOpenLockCommand(byte sequence);

    /**
     * 解析版本号
     * @return "ver1" 或 "ver2"
     */
    @Override
    public abstract String parseVersion(byte[] frame);

    /**
     * 构建发送旧密码命令
     */
    @Override
    public abstract byte[] buildOldPasswordCommand(byte sequence, byte[] oldPassword);

    /**
     * 构建设置新密码命令
     */
    @Override
    public abstract byte[] buildNewPasswordCommand(byte sequence, byte[] newPassword);

    /**
     * 构建修改前段key命令
     */
    @Override
    public abstract byte[] buildFrontKeyCommand(byte sequence, byte[] newKey);

    /**
     * 构建修改后端key命令
     */
    @Override
    public abstract byte[] buildBehindKeyCommand(byte sequence, byte[] newKey);

    // ========================================================================
    // 接收帧解码匹配
    // ========================================================================

    /**
     * 从接收帧中解析锁的电量
     */
    @Override
    public abstract int parsePower(byte[] frame);

    /**
     * 判断是否为token应答
     */
    @Override
    public abstract boolean isTokenReply(byte[] frame);

    /**
     * 判断是否为开锁成功应答
     */
    @Override
    public abstract boolean isOpenSuccess(byte[] frame);

    /**
     * 判断是否为锁状态应答（开启状态）
     */
    @Override
    public abstract boolean isOpenStatus(byte[] frame);

    /**
     * 判断是否为锁状态应答（关闭状态）
     */
    @Override
    public abstract boolean isCloseStatus(byte[] frame);

    /**
     * 判断是否为关锁成功应答
     */
    @Override
    public abstract boolean isCloseSuccess(byte[] frame);

    /**
     * 判断是否为设置新密码成功应答
     */
    @Override
    public abstract boolean isNewPasswordSuccess(byte[] frame);

    /**
     * 判断是否为旧密码正确应答
     */
    @Override
    public abstract boolean isOldPasswordSuccess(byte[] frame);

    /**
     * 判断是否为设置新密码失败应答
     */
    @Override
    public abstract boolean isNewPasswordFail(byte[] frame);

    /**
     * 判断是否为修改前段key成功应答
     */
    @Override
    public abstract boolean isFrontKeySuccess(byte[] frame);

    /**
     * 判断是否为修改后端key失败应答
     */
    @Override
    public abstract boolean isBehindKeyFail(byte[] frame);

    /**
     * 判断是否为修改后端key成功应答
     */
    @Override
    public abstract boolean isBehindKeySuccess(byte[] frame);

    // ========================================================================
    // 默认实现：不支持的命令返回 null，不支持的帧匹配返回 false，子类按需覆盖
    // ========================================================================

    @Override
    public byte[] buildPlayVoiceCommand(byte sequence, int type) { return null; }
    /**
     * A null return is the only signal that this codec cannot build a command. Callers have to
     * check for null before sending, since nothing here throws for an unsupported command.
     */
    @Override
    public byte[] buildVolumeCommand(byte sequence, int volume) { return null; }
    @Override
    public byte[] buildAllowLockCommand(byte sequence) { return null; }
    @Override
    public byte[] buildControlLockCommand(byte sequence) { return null; }
    @Override
    public byte[] buildOpenAndCloseAckCommand(byte sequence) { return null; }
    /**
     * Success and fail matchers both return false by default. A reply to an unsupported command
     * therefore matches neither, and cannot be told apart from a frame of some other kind.
     */
    @Override
    public boolean isLockInfoReply(byte[] frame) { return false; }
    @Override
    public boolean isCanLockStatus(byte[] frame) { return false; }
    @Override
    public boolean isControlSuccess(byte[] frame) { return false; }
    @Override
    public boolean isPlayVoiceSuccess(byte[] frame) { return false; }
    @Override
    public boolean isPlayVoiceFail(byte[] frame) { return false; }
    @Override
    public boolean isAllowLockSuccess(byte[] frame) { return false; }
    @Override
    public boolean isControlLockSuccess(byte[] frame) { return false; }
    @Override
    public boolean isFrontKeyFail(byte[] frame) { return false; }
    @Override
    public boolean isOldPasswordFail(byte[] frame) { return false; }
    @Override
    public boolean isPasswordRight(byte[] frame) { return false; }
    @Override
    public boolean isPasswordError(byte[] frame) { return false; }
    /**
     * The boolean argument is never read by the default, so both true and false give null until a
     * subclass overrides this.
     */
    @Override
    public byte[] buildGprsCommand(byte sequence, boolean open) { return null; }
    @Override
    public byte[] buildGpsCommand(byte sequence, boolean open) { return null; }
    @Override
    public boolean isGprsSuccess(byte[] frame) { return false; }
    @Override
    public boolean isGprsFail(byte[] frame) { return false; }
    @Override
    public boolean isGpsSuccess(byte[] frame) { return false; }
    @Override
    public boolean isGpsFail(byte[] frame) { return false; }
    @Override
    public byte[] buildImsiCommand(byte sequence) { return null; }
    @Override
    public byte[] buildCommonResponse(byte type, byte code) { return null; }
    @Override
    public boolean isLongPackageHead(byte[] frame) { return false; }
    @Override
    public boolean isLongPackageContent(byte[] frame) { return false; }
    @Override
    public byte[] buildSensorCommand(byte sequence, boolean open) { return null; }
    @Override
    public boolean isSensorSuccess(byte[] frame) { return false; }
    @Override
    public byte[] buildOpenDisconnControlLockCommand(byte sequence) { return null; }
    @Override
    public byte[] buildCloseDisconnControlLockCommand(byte sequence) { return null; }
    @Override
    public boolean isOpenDisconnControlLockSuccess(byte[] frame) { return false; }
    @Override
    public boolean isCloseDisconnControlLockSuccess(byte[] frame) { return false; }
    @Override
    public byte[] buildBroadcastIntervalCommand(byte sequence, int interval) { return null; }
    @Override
    public boolean isBroadcastIntervalSuccess(byte[] frame) { return false; }
    @Override
    public boolean isBroadcastIntervalFail(byte[] frame) { return false; }
    @Override
    public byte[] buildTestNetworkCommand(byte sequence) { return null; }
    @Override
    public boolean isTestNetworkSuccess(byte[] frame) { return false; }
    @Override
    public boolean isTestNetworkFail(byte[] frame) { return false; }
    @Override
    public byte[] buildLongPackageHead(byte sequence, int length) { return null; }
    /**
     * The default reads neither length nor content, so a null content array is accepted here and
     * only matters once a subclass reads it.
     */
    @Override
    public byte[] buildLongPackageContent(int length, byte[] content) { return null; }
    @Override
    public boolean isAccessPointNameSuccess(byte[] frame) { return false; }
    @Override
    public boolean isAccessPointNameFail(byte[] frame) { return false; }
    /**
     * connectType, ip and port are ignored by the default, so null strings cause no error until
     * an override uses them.
     */
    @Override
    public byte[] buildIpAndPortCommand(byte sequence, int connectType, String ip, String port) { return null; }
    @Override
    public boolean isIpAndPortSuccess(byte[] frame) { return false; }
    @Override
    public boolean isIpAndPortFail(byte[] frame) { return false; }
    @Override
    public byte[] buildGpsInfoCommand(byte sequence) { return null; }
    @Override
    public byte[] buildReportGpsInfoCommand(byte sequence) { return null; }
    @Override
    public boolean isReportGpsInfoSuccess(byte[] frame) { return false; }
    @Override
    public boolean isReportGpsInfoFail(byte[] frame) { return false; }
    /**
     * type and time are not checked here, so any pair gets the same null.
     */
    @Override
    public byte[] buildReportIntervalCommand(byte sequence, int type, int time) { return null; }
    @Override
    public boolean isReportIntervalSuccess(byte[] frame) { return false; }
    @Override
    public boolean isReportIntervalFail(byte[] frame) { return false; }
    /**
     * Gateway frames (start, end, head and content) have no builder in this class. They are only
     * matched on receipt, and by default they never match.
     */
    @Override
    public boolean isGatewayStart(byte[] frame) { return false; }
    @Override
    public boolean isGatewayEnd(byte[] frame) { return false; }
    @Override
    public boolean isGatewayHead(byte[] frame) { return false; }
    @Override
    public boolean isGatewayContent(byte[] frame) { return false; }

}
