package com.evdavex.lock.command.codec;

/**
 * Adds handshake and link-state checks to the codec's frame tests.
 */
public interface FrameListener extends CommandCodec {

    byte[] nextRequest();

    byte[] nextResponse();

    boolean isHandshakeReply(byte[] frame);

    boolean isHandshakeAck(byte[] frame);

    boolean isLinkOk(byte[] frame);

    boolean isLinkFailed(byte[] frame);

}
