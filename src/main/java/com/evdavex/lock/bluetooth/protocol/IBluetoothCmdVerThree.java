/*
 * Declares the version-three lock command set on top of IBaseBluetoothCmd, as two kinds of
 * members: builders that take a psw byte plus arguments and return a byte[], and predicates that
 * take a received byte[] and return a boolean. Many predicates come in success and fail pairs for
 * the same setting.
 */
package com.evdavex.lock.bluetooth.protocol;

public interface IBluetoothCmdVerThree extends IBaseBluetoothCmd {

    /**
     * Play the assigned voice
     *
     * @param psw
     * @param type
     * @return
     */
    byte[] playVoiceCmd(byte psw, int type);

    /**
     * Modify volume
     *
     * @param psw
     * @param volume
     * @return
     */
    byte[] modifyVolume(byte psw, int volume);

    /**
     * Set lock available
     *
     * @param psw
     * @return
     */
    byte[] setCanLockCmd(byte psw);

    /**
     * Set lock disable
     *
     * @param psw
     * @return
     */
    byte[] setCanNoLockCmd(byte psw);

    byte[] openAndCloseAck(byte psw);

    /**
     * Lock Status
     *
     * @param data
     * @return
     */
    boolean onLockInfoReceive(byte[] data);

    boolean canLockStatus(byte[] data);

    boolean controlSuccess(byte[] data);

    boolean playVoiceSuccess(byte[] data);

    boolean playVoiceFail(byte[] data);

    boolean setCanLockSuccess(byte[] data);

    boolean setCanNoLockSuccess(byte[] data);

    boolean modifyFrontKeyFail(byte[] data);

    boolean setOldPswFail(byte[] data);

    boolean onPswRight(byte[] data);

    boolean onPswError(byte[] data);

    byte[] openGprs(byte psw, boolean open);

    byte[] openGps(byte psw, boolean open);

    boolean setGprsSuccess(byte[] data);

    boolean setGprsFail(byte[] data);

    boolean setGpsSuccess(byte[] data);

    boolean setGpsFail(byte[] data);

    byte[] getImsiInfo(byte psw);

    byte[] commonResponse(byte psw, byte result);

    boolean onLongPackageHeadReceive(byte[] data);

    /**
     * Long packages are handled as a head predicate and a content predicate, and are built the
     * same way by setLongPackageHead and setLongPackageContent.
     */
    boolean onLongPackageContentReceive(byte[] data);

    byte[] openAccelerateSensor(byte psw, boolean open);

    boolean setSensorSuccess(byte[] data);

    byte[] openDisconnControlLock(byte psw);

    byte[] closeDisconnControlLock(byte psw);

    boolean openDisconnControlLockSuccess(byte[] data);

    boolean closeDisconControlLockSuccess(byte[] data);

    byte[] setBroadcastInterval(byte psw, int time);

    boolean setBroadcastIntervalSuccess(byte[] data);

    boolean setBroadcastIntervalFail(byte[] data);

    byte[] testNetwork(byte psw);

    boolean testNetworkSuccess(byte[] data);

    boolean testNetworkFail(byte[] data);

    byte[] setLongPackageHead(byte psw, int length);

    /**
     * Unlike setLongPackageHead and most other builders, this one takes no psw byte, only an index
     * and the chunk of content.
     */
    byte[] setLongPackageContent(int index, byte[] content);

    boolean setAccessPointNameSuccess(byte[] data);

    boolean setAccessPointNameFail(byte[] data);

    /**
     * Both ip and port are passed as Strings, and connectType is an int whose allowed values are
     * not set here.
     */
    byte[] setIpAndPort(byte psw, int connectType, String ip, String port);

    boolean setIpAndPortSuccess(byte[] data);

    boolean setIpAndPortFail(byte[] data);

    byte[] getGpsInfo(byte psw);

    byte[] reportGpsInfo(byte psw);

    boolean reportGpsInfoSuccess(byte[] data);

    boolean reportGpsInfoFail(byte[] data);

    /**
     * Takes two separate int intervals, one for timeout and one for normal reporting, with no unit
     * stated.
     */
    byte[] setReportInterval(byte psw, int timeOutInterval, int normalInterval);

    boolean setReportIntervalSuccess(byte[] data);

    boolean setReportIntervalFail(byte[] data);

    /**
     * Gateway replies have start and end predicates plus head and content predicates, like the
     * long-package pair.
     */
    boolean startGateWaycommunication(byte[] data);

    boolean endGateWaycommunication(byte[] data);

    boolean onGateWayHeadReceive(byte[] data);

    boolean onGateWayContentReceive(byte[] data);

}
