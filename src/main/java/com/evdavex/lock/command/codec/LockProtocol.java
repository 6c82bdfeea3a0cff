package com.evdavex.lock.command.codec;

/**
 * Builds outgoing lock command frames and classifies received frames. Every build method except
 * the common response and the long-package content takes the sequence byte first, and every
 * predicate takes one received frame.
 */
public interface LockProtocol extends CommandCodec {

    byte[] buildPlayVoiceCommand(byte sequence, int type);
    byte[] buildVolumeCommand(byte sequence, int volume);
    byte[] buildAllowLockCommand(byte sequence);
    byte[] buildControlLockCommand(byte sequence);
    byte[] buildOpenAndCloseAckCommand(byte sequence);

    /**
     * Each is... predicate tests a frame against one reply kind. The bytes it inspects are left
     * to the implementation.
     */
    boolean isLockInfoReply(byte[] frame);
    boolean isCanLockStatus(byte[] frame);
    boolean isControlSuccess(byte[] frame);
    boolean isPlayVoiceSuccess(byte[] frame);
    boolean isPlayVoiceFail(byte[] frame);
    boolean isAllowLockSuccess(byte[] frame);
    boolean isControlLockSuccess(byte[] frame);

    /**
     * Key and password replies, kept apart from the other reply kinds.
     */
    boolean isFrontKeyFail(byte[] frame);
    boolean isOldPasswordFail(byte[] frame);
    boolean isPasswordRight(byte[] frame);
    boolean isPasswordError(byte[] frame);

    byte[] buildGprsCommand(byte sequence, boolean open);
    byte[] buildGpsCommand(byte sequence, boolean open);

    boolean isGprsSuccess(byte[] frame);
    boolean isGprsFail(byte[] frame);
    boolean isGpsSuccess(byte[] frame);
    boolean isGpsFail(byte[] frame);

    byte[] buildImsiCommand(byte sequence);
    byte[] buildCommonResponse(byte type, byte code);

    boolean isLongPackageHead(byte[] frame);
    boolean isLongPackageContent(byte[] frame);

    byte[] buildSensorCommand(byte sequence, boolean open);
    boolean isSensorSuccess(byte[] frame);

    byte[] buildOpenDisconnControlLockCommand(byte sequence);
    byte[] buildCloseDisconnControlLockCommand(byte sequence);
    boolean isOpenDisconnControlLockSuccess(byte[] frame);
    boolean isCloseDisconnControlLockSuccess(byte[] frame);

    byte[] buildBroadcastIntervalCommand(byte sequence, int interval);
    boolean isBroadcastIntervalSuccess(byte[] frame);

    boolean isBroadcastIntervalFail(byte[] frame);
    byte[] buildTestNetworkCommand(byte sequence);
    boolean isTestNetworkSuccess(byte[] frame);
    boolean isTestNetworkFail(byte[] frame);

    byte[] buildLongPackageHead(byte sequence, int length);

    byte[] buildLongPackageContent(int length, byte[] content);
    boolean isAccessPointNameSuccess(byte[] frame);
    boolean isAccessPointNameFail(byte[] frame);

    /**
     * connectType, ip and port go out in one command; ip and port are given as strings.
     */
    byte[] buildIpAndPortCommand(byte sequence, int connectType, String ip, String port);
    boolean isIpAndPortSuccess(byte[] frame);
    boolean isIpAndPortFail(byte[] frame);

    byte[] buildGpsInfoCommand(byte sequence);
    byte[] buildReportGpsInfoCommand(byte sequence);
    boolean isReportGpsInfoSuccess(byte[] frame);
    boolean isReportGpsInfoFail(byte[] frame);

    byte[] buildReportIntervalCommand(byte sequence, int type, int time);
    boolean isReportIntervalSuccess(byte[] frame);

    boolean isReportIntervalFail(byte[] frame);
    boolean isGatewayStart(byte[] frame);
    boolean isGatewayEnd(byte[] frame);
    boolean isGatewayHead(byte[] frame);
    boolean isGatewayContent(byte[] frame);
}
