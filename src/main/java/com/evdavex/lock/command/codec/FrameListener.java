package com.evdavex.lock.command.codec;

/**
 * Adds handshake and link-state checks to the codec's frame tests.
 */
public interface FrameListener extends CommandCodec {

    byte[] buildResetFrame();

    byte[] buildInfoFrame();

    boolean isStatusC(byte[] frame);

    boolean isStatusD(byte[] frame);

    boolean isStatusE(byte[] frame);

    boolean isStatusF(byte[] frame);

}
