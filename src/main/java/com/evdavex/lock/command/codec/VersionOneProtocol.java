/*
 * Adds reset and power command builders to CommandCodec, plus tests that sort a received frame
 * into power reply, open failure or reset outcome.
 */
package com.evdavex.lock.command.codec;

/**
 * The commands and replies that only version 1 and 2 locks have: factory reset and power.
 */
public interface VersionOneProtocol extends CommandCodec {

    byte[] buildResetCommand();

    byte[] buildPowerCommand();

    boolean isPowerReply(byte[] frame);

    boolean isOpenFail(byte[] frame);

    boolean isResetSuccess(byte[] frame);

    boolean isResetFail(byte[] frame);

}
