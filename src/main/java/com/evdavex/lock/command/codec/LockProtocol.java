package com.evdavex.lock.command.codec;

/**
 * Builds outgoing lock command frames and classifies received frames. Every build method takes the
 * command byte first, and every predicate takes one received frame.
 */
public interface LockProtocol extends CommandCodec {

    byte[] buildReadCommand(byte command, int value);
    byte[] buildWriteCommand(byte command, int value);
    byte[] buildStatusCommand(byte command);
    byte[] buildUnlockCommand(byte command);
    byte[] buildLockCommand(byte command);

    /**
     * Each is...Ack predicate tests a frame against one reply kind. The bytes it inspects are left
     * to the implementation.
     */
    boolean isOpenAck(byte[] frame);
    boolean isCloseAck(byte[] frame);
    boolean isStatusAck(byte[] frame);
    boolean isReadAck(byte[] frame);
    boolean isWriteAck(byte[] frame);
    boolean isUnlockAck(byte[] frame);
    boolean isLockAck(byte[] frame);

    /**
     * Frame validity checks, kept apart from the reply-kind predicates.
     */
    boolean isPasswordValid(byte[] frame);
    boolean isKeyValid(byte[] frame);
    boolean isChecksumValid(byte[] frame);
    boolean isFrameValid(byte[] frame);

    byte[] buildFlagCommand(byte command, boolean flag);
    byte[] buildToggleCommand(byte command, boolean flag);

    boolean isAlarmAck(byte[] frame);
    boolean isBeepAck(byte[] frame);
    boolean isResetAck(byte[] frame);
    boolean isPowerAck(byte[] frame);

    byte[] buildQueryCommand(byte command);
    byte[] buildPairedCommand(byte command, byte arg);

    boolean isVoltageAck(byte[] frame);
    boolean isTempAck(byte[] frame);

    byte[] buildConfigCommand(byte command, boolean flag);
    boolean isConfigAck(byte[] frame);

    byte[] buildInfoCommand(byte command);
    byte[] buildVersionCommand(byte command);
    boolean isInfoAck(byte[] frame);
    boolean isVersionAck(byte[] frame);

    byte[] buildTimedCommand(byte command, int delay);
    boolean isTimedAck(byte[] frame);

    boolean isSecureAck(byte[] frame);
    byte[] buildSecureCommand(byte command);
    boolean isSessionAck(byte[] frame);
    boolean isNotifyAck(byte[] frame);

    byte[] buildRangedCommand(byte command, int value);

    byte[] buildFramedPacket(int packetId, byte[] payload);
    boolean isFramedAck(byte[] frame);
    boolean isStatusFrameValid(byte[] frame);

    /**
     * The nonce is passed on every call together with the device key and password.
     */
    byte[] buildAuthCommand(byte command, int nonce, String deviceKey, String password);
    boolean isAuthAck(byte[] frame);
    boolean isAuthFailAck(byte[] frame);

    byte[] buildAckCommand(byte command);
    byte[] buildNackCommand(byte command);
    boolean isHeartbeatAck(byte[] frame);
    boolean isTimeoutAck(byte[] frame);

    byte[] buildRangeCommand(byte command, int start, int end);
    boolean isCrcValid(byte[] frame);

    boolean isBusy(byte[] frame);
    boolean isReady(byte[] frame);
    boolean isOverflow(byte[] frame);
    boolean isUnderflow(byte[] frame);
    boolean isEmpty(byte[] frame);
}
