/*
 * Builds 16-byte lock command frames and checks decrypted reply frames against fixed codes. Each
 * command method puts an opcode pair first, fills the rest from the inherited token, password and
 * secretkey fields or from caller bytes, then encrypts the frame with the inherited key through
 * CryptoUtil.encrypt. Every command except getLockTokenCmd also needs token, so until a token is
 * set those methods return null. Reply checks read fixed indexes with no length test, so callers
 * must pass whole frames.
 */
package com.evdavex.lock.bluetooth.protocol;

import com.evdavex.lock.connection.CryptoUtil;

/**
 * Version one lock protocol: builds AES-encrypted 16-byte command frames and
 * interprets the decrypted response frames sent back by the lock.
 */
public class BluetoothCmdVerOneImpl extends BluetoothCmd {

  /**
   * All four arrays go straight to BluetoothCmd; nothing is checked or copied here.
   */
  public BluetoothCmdVerOneImpl(byte[] key1, byte[] token, byte[] password, byte[] key2) {
    super(key1, token, password, key2);
  }

  public byte[] getLockTokenCmd(byte[] myToken) {
    // Only key is needed because this frame holds secretkey bytes 0-7 and password bytes 0-3 but
    // no token bytes.
    if (key == null) {
      return null;
    }
    byte[] gettoken = new byte[]{(byte) 0x06, (byte) 0x01, (byte) 0x01, (byte) 0x01, secretkey[0], secretkey[1], secretkey[2], secretkey[3], secretkey[4], secretkey[5], secretkey[6], secretkey[7], password[0], password[1], password[2], password[3]};
    return CryptoUtil.encrypt(gettoken, key);
  }

  public byte[] getLockStatusCmd(byte serial_num) {
    // A null return means key or token is missing, so callers must check for it before sending.
    if ((key == null) || (token == null)) {
      return null;
    }
    // Replies starting 05 0f are the ones openStatus and closeStatus read.
    byte[] checkLock = new byte[]{(byte) 0x05, (byte) 0x0e, (byte) 0x01, (byte) 0x01, token[0], token[1], token[2], token[3], secretkey[8], secretkey[9], secretkey[10], secretkey[11], secretkey[12], secretkey[13], secretkey[14], secretkey[15]};
    return CryptoUtil.encrypt(checkLock, key);
  }

  public byte[] resetLock() {
    if ((key == null) || (token == null)) {
      return null;
    }
    // The token appears twice, followed by password bytes 3, 1, 4 and 2 in that order, so password
    // must hold at least five bytes.
    byte[] resetLock = new byte[]{(byte) 0x05, (byte) 0x0c, (byte) 0x01, (byte) 0x01, token[0], token[1], token[2], token[3], token[0], token[1], token[2], token[3], password[3], password[1], password[4], password[2]};
    return CryptoUtil.encrypt(resetLock, key);
  }

  public byte[] getLockPowerCmd() {
    if ((key == null) || (token == null)) {
      return null;
    }
    // Reading password[5] means password must hold at least six bytes here.
    byte[] findPower = new byte[]{(byte) 0x02, (byte) 0x01, (byte) 0x01, (byte) 0x01, token[0], token[1], token[2], token[3], secretkey[0], token[1], secretkey[2], password[3], secretkey[4], password[5], secretkey[6], secretkey[0]};
    return CryptoUtil.encrypt(findPower, key);
  }

  public byte[] openLockCmd(byte serial_num) {
    if ((key == null) || (token == null)) {
      return null;
    }
    // Password bytes 0-5 come before the token, and bytes 0-2 repeat after it to fill out the 16
    // bytes.
    byte[] openLock = new byte[]{0x05, 0x01, 0x06, password[0], password[1], password[2], password[3], password[4], password[5], token[0], token[1], token[2], token[3], password[0], password[1], password[2]};
    return CryptoUtil.encrypt(openLock, key);
  }

  public String getLockVer(byte[] values) {
    String lockVer = "ver1";
    // Only a frame starting 06 02 with byte 9 equal to 02 gives ver2, and any other frame gives
    // ver1, so values needs at least ten bytes.
    if ((values[0] == 0x06) && (values[1] == 0x02) && (values[9] == 0x02)) {
      lockVer = "ver2";
    }
    return lockVer;
  }

  public byte[] setOldPsw(byte serial_num, byte[] oldPsw) {
    if ((key == null) || (token == null)) {
      return null;
    }

    // oldPsw must hold six bytes, and the last three zero bytes pad the frame to 16.
    byte[] canLock = new byte[]{(byte) 0x05, (byte) 0x03, (byte) 0x06, oldPsw[0], oldPsw[1], oldPsw[2], oldPsw[3], oldPsw[4], oldPsw[5], token[0], token[1], token[2], token[3], (byte) 0x00, (byte) 0x00, (byte) 0x00};
    return CryptoUtil.encrypt(canLock, key);
  }

  public byte[] setNewPsw(byte serial_num, byte[] newPsw) {
    if ((key == null) || (token == null)) {
      return null;
    }
    byte[] canLock = new byte[]{(byte) 0x05, (byte) 0x04, (byte) 0x06, newPsw[0], newPsw[1], newPsw[2], newPsw[3], newPsw[4], newPsw[5], token[0], token[1], token[2], token[3], (byte) 0x00, (byte) 0x00, (byte) 0x00};
    return CryptoUtil.encrypt(canLock, key);
  }

  public byte[] modifyFrontKey(byte serial_num, byte[] newKey) {
    if ((key == null) || (token == null)) {
      return null;
    }
    // Front takes newKey bytes 0-7 and behind takes bytes 8-15, so one 16-byte key is sent across
    // two frames.
    byte[] canLock = new byte[]{(byte) 0x07, (byte) 0x01, (byte) 0x08, newKey[0], newKey[1], newKey[2], newKey[3], newKey[4], newKey[5], newKey[6], newKey[7], token[0], token[1], token[2], token[3], (byte) 0x00};
    return CryptoUtil.encrypt(canLock, key);
  }

  public byte[] modifyBehindKey(byte serial_num, byte[] newKey) {
    if ((key == null) || (token == null)) {
      return null;
    }
    byte[] canLock = new byte[]{(byte) 0x07, (byte) 0x02, (byte) 0x08, newKey[8], newKey[9], newKey[10], newKey[11], newKey[12], newKey[13], newKey[14], newKey[15], token[0], token[1], token[2], token[3], (byte) 0x00};
    return CryptoUtil.encrypt(canLock, key);
  }

  public int getLockPower(byte[] values) {
    int bikePower = 0;
    if ((values[0] == 2) && (values[1] == 2)) {
      // Byte.toString then parseInt gives the signed byte value, so 0x64 gives 100 and 0x9c gives
      // -100. A frame that is not a power reply also returns 0.
      bikePower = Integer.parseInt(Byte.toString(values[3]));
    }
    return bikePower;
  }

  public boolean onTokenReceive(byte[] values) {
    return ((values[0] == 6) && (values[1] == 2));
  }

  public boolean onPowerReceive(byte[] values) {
    return ((values[0] == 2) && (values[1] == 2));
  }

  public boolean openStatus(byte[] values) {
    // Both status checks need the 05 0f 01 prefix and differ only in byte 3, with 0 for open and 1
    // for closed, so any other byte 3 matches neither.
    return (values[0] == 5) && (values[1] == 15) && (values[2] == 1) && (values[3] == 0);
  }

  public boolean closeStatus(byte[] values) {
    return ((values[0] == 5) && (values[1] == 15) && (values[2] == 1) && (values[3] == 1));
  }


  public boolean openSuccess(byte[] values) {
    // The success and fail checks share the 05 02 01 prefix, and byte 3 chooses between them.
    return ((values[0] == 5) && (values[1] == 2) && (values[2] == 1) && (values[3] == 0));
  }

  public boolean openFail(byte[] values) {
    return ((values[0] == 5) && (values[1] == 2) && (values[2] == 1) && (values[3] == 1));
  }


  public boolean closeSuccess(byte[] values) {
    return ((values[0] == 5) && (values[1] == 8) && (values[2] == 0x01) && (values[3] == 0x00));
  }

  public boolean setOldPswSuccess(byte[] values) {
    return (values[1] == 5) && (values[2] == 3);
  }

  public boolean setNewPswSuccess(byte[] values) {
    // Byte 2 is ignored, and byte 3 alone separates success (0) from fail (1).
    return (values[0] == 5) && (values[1] == 5) && (values[3] == 0);
  }

  public boolean setNewPswFail(byte[] values) {
    return (values[0] == 5) && (values[1] == 5) && (values[3] == 1);
  }

  public boolean modifyFrontKeySuccess(byte[] values) {
    return (values[0] == (byte) 0xcb) && (values[1] == (byte) 0x07) && (values[2] == (byte) 0x01);
  }

  public boolean modifyBehindKeySuccess(byte[] values) {
    // As with the password replies, byte 2 is ignored and byte 3 decides the outcome.
    return (values[0] == (byte) 0x07) && (values[1] == (byte) 0x03) && (values[3] == (byte) 0x00);
  }

  public boolean modifyBehindKeyFail(byte[] values) {
    return (values[0] == (byte) 0x07) && (values[1] == (byte) 0x03) && (values[3] == (byte) 0x01);
  }

  public boolean resetSuccess(byte[] values) {
    // Reset replies start 05 0d, with 0 in byte 3 for success and 1 for fail.
    return (values[0] == 5) && (values[1] == 13) && (values[3] == 0);
  }

  public boolean resetFail(byte[] values) {
    return (values[0] == 5) && (values[1] == 13) && (values[3] == 1);
  }
}
