/*
 * Drives one Bluetooth LE lock over GATT. It connects by MAC address, finds the lock's service,
 * turns on notifications or indications, and runs a handshake that returns a four-byte token.
 * After that it writes encoded command frames and decodes the encrypted 16-byte replies. A codec
 * picked by lock version in applyConfig builds every frame and classifies every reply. On version
 * 3.5 and newer, frames go through an inner queue that keeps one frame in flight; on older locks
 * they are written at once. Replies become numeric state codes, which go to listeners through the
 * event dispatcher and are mirrored into LockConfig. Each operation's start and result are
 * reported to Acquisition under an operation code.
 */
package com.evdavex.lock.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdavex.acquisition.Acquisition;
import com.evdavex.lock.LockManager;
import com.evdavex.lock.callback.OnLockEventListener;
import com.evdavex.lock.callback.OnLockOperateListener;
import com.evdavex.lock.command.codec.AbstractCommandCodec;
import com.evdavex.lock.command.codec.LockCommandCodec;
import com.evdavex.lock.command.codec.LockProtocolV3;
import com.evdavex.lock.constants.LockVersion;
import com.evdavex.lock.constants.TypeCode;
import com.evdavex.lock.domain.LockConfig;
import com.evdavex.lock.domain.LockCredentials;
import com.evdavex.lock.utils.BluetoothCheckUtil;
import com.evdavex.lock.utils.ConversionUtil;
import com.evdavex.lock.utils.LockLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LockBleClient {
    /**
     * These constants reuse the BluetoothProfile values, so the newState passed to
     * onConnectionStateChange can be compared with them directly.
     */
    private static final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;
    private static final int STATE_CONNECTING = BluetoothProfile.STATE_CONNECTING;
    private static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;
    private static final int STATE_SETTING = 3;

    /**
     * 管理类
     */
    private LockManager lockManager;
    private Context context;
    private LockConfig lockConfig;
    /**
     * Moves to CONNECTING in connect(). It becomes CONNECTED only when the token reply is decoded,
     * not when GATT reports the link. It returns to DISCONNECTED on the disconnect callback or on
     * disconnect() during connecting.
     */
    private int connectionState = STATE_DISCONNECTED;

    /**
     * These start from DefaultLockKeys and are replaced by applyConfig only when the config
     * supplies non-null values. lockKey also decrypts every incoming reply.
     */
    private byte[] lockPassword = DefaultLockKeys.DEFAULT_PASSWORD;
    private byte[] lockKey = DefaultLockKeys.DEFAULT_KEY;
    /**
     * Drives every LockVersion gate below. The reply handlers overwrite it with the version parsed
     * from the lock, so commands that were refused before the handshake may pass after it.
     */
    private String lockVersion = "ver3";
    /**
     * Stays null until a config with a non-empty address arrives; connect() refuses to run without
     * it. It is also the key for every Acquisition record.
     */
    private String macAddress;
    /**
     * 校验码
     */
    private byte[] token = new byte[4];
    /**
     * 随机码
     */
    private byte[] randomKey = new byte[4];
    /**
     * Only fillRandomKey uses this; it fills randomKey before each handshake with a newer lock.
     */
    private final SecureRandom secureRandom = new SecureRandom();
    /**
     * 写入特征
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGatt gatt;
    private BluetoothDevice device = null;
    /**
     * Set from each decoded reply on newer locks as the reply's byte 1 plus one, and passed into
     * most command builders.
     */
    private byte sequence;
    private AbstractCommandCodec protocol = null;
    /**
     * Read by tryReconnect after a drop; connect(boolean) sets it, and disconnect() clears it.
     */
    private boolean reconnectEnabled = false;
    /**
     * True only between the token reply and the first lock-info reply. That first reply then
     * supplies version, power and hardware version.
     */
    private boolean tokenReceived = false;
    /**
     * Non-null while a password or key change is running. While it is set, replies are routed to
     * handleModifyResponse instead of the status listeners.
     */
    private LockCredentials pendingModify;

    /**
     * With the default, tryReconnect keeps scheduling attempts; connect(int) lowers it.
     * reconnectTimes counts the attempts already scheduled.
     */
    private int maxReconnectTimes = Integer.MAX_VALUE;
    private int reconnectTimes = 0;
    private LockEventDispatcher eventDispatcher = new LockEventDispatcher();

    /**
     * 发送命令队列
     */
    private CommandQueue commandQueue = new CommandQueue();
    /**
     * Every delayed step below (status query, power query, service discovery, reconnect, queue
     * timeouts) is posted here, so all of them run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());// 获取当前的主线程

    private final byte MODE_TWO = 2;
    private final byte MODE_THREE = 3;

    /**
     * Requires LockManager to be set up already, because the GATT connection needs its context.
     */
    public LockBleClient(LockConfig lockConfig) {
        lockManager = LockManager.getInstance();
        context = lockManager.getContext();
        applyConfig(lockConfig);
    }

    /**
     * Merges the given config into the current fields. A missing key, password, address or version
     * keeps the previous value; the name resets to empty unless supplied. A null config rebuilds
     * from current fields alone.
     */
    public void applyConfig(LockConfig config) {
        String name = "";
        if (config != null) {
            if (config.getLockKey() != null) {
                lockKey = config.getLockKey();
            }

            if (config.getLockPassword() != null) {
                lockPassword = config.getLockPassword();
            }

            if (!TextUtils.isEmpty(config.getLockMacAddress())) {
                macAddress = config.getLockMacAddress();
            }

            if (!TextUtils.isEmpty(config.getLockVersion())) {
                lockVersion = config.getLockVersion();
            }

            if (!TextUtils.isEmpty(config.getLockName())) {
                name = config.getLockName();
            }
        }

        // A new LockConfig is built on every call. Values stored on the old one (power, IMSI, GPS
        // info, plate map) do not carry over, and callers holding the old object will not see
        // later updates.
        lockConfig = new LockConfig.Builder()
                .lockKey(lockKey)
                .lockPassword(lockPassword)
                .lockName(name)
                .lockMacAddress(macAddress)
                .lockVersion(lockVersion)
                .build();
        // Status 1 is the same value updateStatus stores for state codes 1 and 6.
        lockConfig.setLockStatus(1);

        // The codec is chosen once here from the configured version. It is not rebuilt when a
        // reply later changes lockVersion; only the gates and the reply parser choice follow the
        // new value.
        if (LockVersion.isVersionOneOrTwo(lockVersion)) {
            protocol = new LockCommandCodec(lockKey, token, lockPassword, getDefaultKey(0));
        } else {
            protocol = new LockProtocolV3(lockKey, token, lockPassword, getDefaultKey(1));
        }
    }

    /**
     * Sets the attempt limit and starts a connection with reconnection enabled.
     */
    public boolean connect(int reconnectTimes) {
        this.maxReconnectTimes = reconnectTimes;
        return connect(true);
    }

    /**
     * Each precondition is checked in order and fails with its own message and result code. A true
     * return means only that connectGatt was issued; success is signalled later through
     * notifyConnected after the handshake.
     */
    public boolean connect(boolean reconnectEnabled) {
        recordOperateStart("0101002");
        if (!lockManager.initSuccess) {
            eventDispatcher.notifyConnectFail("Please initialize the service first.");
            reportResult("0101002", TypeCode.getInitFailedCode("0101002"));
            return false;
        }

        if (!BluetoothCheckUtil.isBluetoothOpen()) {
            eventDispatcher.notifyConnectFail("Your device has been turn off Bluetooth.");
            reportResult("0101002", TypeCode.getBluetoothNotOpenCode("0101002"));
            return false;
        }

        if (TextUtils.isEmpty(macAddress)) {
            eventDispatcher.notifyConnectFail("MacAddress can not be null");
            reportResult("0101002", "0101002002");
            return false;
        }

        // 通过蓝牙地址获取到蓝牙设备
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
        if (device == null) {
            eventDispatcher.notifyConnectFail("BluetoothDevice.connectGatt(..) on a null object reference. check bluetoothDevice object is not null.");
            reportResult("0101002", "0101002003");
            return false;
        }

        // connectionState stays CONNECTING from connectGatt until the token reply, so a second
        // call during discovery or the handshake is also refused.
        if (connectionState == STATE_CONNECTED || connectionState == STATE_CONNECTING) {
            LockLog.notice("Bluetooth has been connected. connect false.");
            reportResult("0101002", "0101002004");
            return false;
        }

        // A leftover gatt from an earlier attempt is closed before a new one is opened, so two
        // GATT clients never exist for this object.
        if (gatt != null) {
            gatt.close();
            gatt = null;
            connectionState = STATE_DISCONNECTED;
        }

        this.reconnectEnabled = reconnectEnabled;
        connectionState = STATE_CONNECTING;
        // autoConnect is false, so Android makes one direct connection attempt. Retries come only
        // from tryReconnect.
        gatt = device.connectGatt(context, false, gattCallback);
        eventDispatcher.notifyConnecting();//通知连接中
        return true;
    }

    /**
     * Writes the token request straight to the characteristic, outside the command queue;
     * onDescriptorWrite calls it once notifications are on. Newer locks get a fresh random key
     * each time, while version 1 and 2 locks get the array unchanged.
     */
    private void sendHandshake() {
        recordOperateStart("0101101");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!LockVersion.isVersionOneOrTwo(lockVersion)) {
                    fillRandomKey();
                }
                byte[] command = protocol.buildTokenCommand(randomKey);
                writeCharacteristic.setValue(command);
                gatt.writeCharacteristic(writeCharacteristic);
            }
        });
    }

    /**
     * No version gate: the frame carries the current sequence and goes through enqueueCommand like
     * the other commands.
     */
    public void openLock() {
        recordOperateStart("0101103");
        byte[] command = protocol.buildOpenLockCommand(sequence);
        enqueueCommand("0101103", command);
    }

    public void resetToDefaultKey() {
        byte[] command = new byte[16]; // 默认密钥占位，需替换为实际值
        enqueueCommand("0101103", command);
    }

    /**
     * Also runs automatically 100 ms after a newer lock returns its token; that reply then fills
     * version, power and hardware version.
     */
    public void queryLockStatus() {
        recordOperateStart("0101102");
        byte[] command = protocol.buildLockStatusCommand(sequence);
        enqueueCommand("0101102", command);
    }

    /**
     * Follows the pattern of most commands below. It records the start, refuses locks older than
     * 3.5 with a not-supported result, and otherwise builds the frame with the current sequence
     * and enqueues it.
     */
    public void setAllowLock() {
        recordOperateStart("0101104");
        if (LockVersion.isVersionLessThanThreePointFive(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101104", TypeCode.getFunctionNoSupportCode("0101104"));
            return;
        }

        // Because the gate already requires 3.5 or newer, enqueueCommand always queues this frame
        // instead of sending it at once.
        byte[] command = protocol.buildAllowLockCommand(sequence);
        enqueueCommand("0101104", command);
    }

    public void setControlLock() {
        recordOperateStart("0101105");
        if (LockVersion.isVersionLessThanThreePointFive(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101105", TypeCode.getFunctionNoSupportCode("0101105"));
            return;
        }

        byte[] command = protocol.buildControlLockCommand(sequence);
        enqueueCommand("0101105", command);
    }

    public void resetLock() {
        recordOperateStart("0101110");
        // Unlike the other gated commands, this one exists only on version 1 and 2 locks.
        if (!LockVersion.isVersionOneOrTwo(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101110", TypeCode.getFunctionNoSupportCode("0101110"));
            return;
        }

        byte[] command = protocol.buildResetCommand();
        enqueueCommand("0101110", command);
    }

    /**
     * 设置锁声音
     */
    public void playVoice(int type) {
        recordOperateStart("0101106");
        if (LockVersion.isVersionLessThanThreePointFive(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101106", TypeCode.getFunctionNoSupportCode("0101106"));
            return;
        }

        byte[] command = protocol.buildPlayVoiceCommand(sequence, type);
        enqueueCommand("0101106", command);
    }

    /**
     * 蓝牙自动闭锁时间设置
     */
    public void modifyVolume(int volume) {
        recordOperateStart("0101106");
        if (LockVersion.isVersionLessThanThreePointFive(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101106", TypeCode.getFunctionNoSupportCode("0101106"));
            return;
        }

        byte[] command = protocol.buildVolumeCommand(sequence, volume);
        enqueueCommand("0101106", command);
    }

    /**
     * 发送旧密码
     */
    private void sendOldPassword() {
        recordOperateStart("0101107");
        byte[] command = protocol.buildOldPasswordCommand(sequence, lockPassword);
        enqueueCommand("0101107", command);
    }

    /**
     * 锁密码修改
     */
    private void sendNewPassword() {
        byte[] command = protocol.buildNewPasswordCommand(sequence, pendingModify.getNewPassword());
        enqueueCommand("0101107", command);
    }

    /**
     * 发送新密钥
     */
    private void sendFrontKey(byte[] newKey) {
        recordOperateStart("0101108");
        byte[] command = protocol.buildFrontKeyCommand(sequence, newKey);
        enqueueCommand("0101108", command);
    }

    /**
     * Second half, sent only after the lock accepts the front half. Success ends the change and
     * disconnects.
     */
    private void sendBehindKey(byte[] newKey) {
        byte[] command = protocol.buildBehindKeyCommand(sequence, newKey);
        enqueueCommand("0101108", command);
    }

    /**
     * Runs 100 ms after a version 1 or 2 token reply. The frame needs no sequence, and the reply
     * is read by handleVersionOneResponse's power branch.
     */
    private void queryPower() {
        recordOperateStart("0101123");
        byte[] command = protocol.buildPowerCommand();
        enqueueCommand("0101123", command);
    }

    /**
     * 查看锁工作模式
     */
    public void openAndCloseAck() {
        recordOperateStart("0101124");
        if (LockVersion.isVersionLessThanThreePointFive(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101124", TypeCode.getFunctionNoSupportCode("0101124"));
            return;
        }

        byte[] command = protocol.buildOpenAndCloseAckCommand(sequence);
        enqueueCommand("0101124", command);
    }

    /**
     * 开启关闭锁声音
     */
    public void openAccelerateSensor(boolean enable) {
        recordOperateStart("0101125");
        if (LockVersion.isVersionLessThanThreePointFive(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101125", TypeCode.getFunctionNoSupportCode("0101125"));
            return;
        }

        byte[] command = protocol.buildSensorCommand(sequence, enable);
        enqueueCommand("0101125", command);
    }

    /**
     * 获取应用层固件版本
     */
    public void openDisconnControlLock() {
        recordOperateStart("0101126");
        if (LockVersion.isVersionLessThanThreePointSix(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101126", TypeCode.getFunctionNoSupportCode("0101126"));
            return;
        }

        byte[] command = protocol.buildOpenDisconnControlLockCommand(sequence);
        enqueueCommand("0101126", command);
    }

    /**
     * 获取硬件版本
     */
    public void closeDisconnControlLock() {
        recordOperateStart("0101127");
        if (LockVersion.isVersionLessThanThreePointSix(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101127", TypeCode.getFunctionNoSupportCode("0101127"));
            return;
        }

        byte[] command = protocol.buildCloseDisconnControlLockCommand(sequence);
        enqueueCommand("0101127", command);
    }

    /**
     * The only command gated at version 3.7.
     */
    public void setBroadcastInterval(int interval) {
        recordOperateStart("0101109");
        if (LockVersion.isVersionLessThanThreePointSeven(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101109", TypeCode.getFunctionNoSupportCode("0101109"));
            return;
        }

        byte[] command = protocol.buildBroadcastIntervalCommand(sequence, interval);
        enqueueCommand("0101109", command);
    }

    /**
     * 锁上灯光控制
     */
    public void setGprsEnabled(boolean enable) {
        recordOperateStart("0101111");
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101111", TypeCode.getFunctionNoSupportCode("0101111"));
            return;
        }

        byte[] command = protocol.buildGprsCommand(sequence, enable);
        enqueueCommand("0101111", command);
    }

    /**
     * 蜂鸣器控制
     */
    public void setGpsEnabled(boolean enable) {
        recordOperateStart("0101113");
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101113", TypeCode.getFunctionNoSupportCode("0101113"));
            return;
        }

        byte[] command = protocol.buildGpsCommand(sequence, enable);
        enqueueCommand("0101113", command);
    }

    /**
     * The IMSI comes back as a long-package reply whose first byte is 0x12. handleResponse then
     * stores it on lockConfig and reports 0101115.
     */
    public void queryImsi() {
        recordOperateStart("0101115");
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101115", TypeCode.getFunctionNoSupportCode("0101115"));
            return;
        }

        byte[] command = protocol.buildImsiCommand(sequence);
        enqueueCommand("0101115", command);
    }

    public void testNetwork() {
        recordOperateStart("0101128");
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101128", TypeCode.getFunctionNoSupportCode("0101128"));
            return;
        }

        byte[] command = protocol.buildTestNetworkCommand(sequence);
        enqueueCommand("0101128", command);
    }

    /**
     * 发送text
     * @param cmd
     * @param type
     * @param text
     */
    public void sendText(String cmd, int type, String text) {
        recordOperateStart(cmd);
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult(cmd, TypeCode.getFunctionNoSupportCode(cmd));
            return;
        }
        try {
            byte[] textBytes = text.getBytes("UTF-8");
            byte[] valueConverted = new byte[textBytes.length + 1];

            valueConverted[0] = (byte) type;
            System.arraycopy(textBytes, 0, valueConverted, 1, textBytes.length);

            // The head must be queued before the content frames, because the lock learns the total
            // length from it.
            byte[] command = protocol.buildLongPackageHead(sequence, valueConverted.length);
            PendingCommand textCmd = new PendingCommand(cmd, command);
            commandQueue.push(textCmd);

            int position = 0;
            int packagePer = 14;
            // Example: 20 bytes of text give a 21-byte payload. packageNum is 1 and packageRemain
            // is 7, so the queue gets the head, one full 14-byte frame and one 7-byte frame.
            int packageNum = valueConverted.length / packagePer;
            int packageRemain = valueConverted.length % packagePer;

            for (int i = 0; i < packageNum; i++) {
                byte[] temp = new byte[packagePer];
                System.arraycopy(valueConverted, position, temp, 0, packagePer);
                position += packagePer;
                PendingCommand payloadCmd = new PendingCommand(cmd, protocol.buildLongPackageContent(packagePer, temp));
                commandQueue.push(payloadCmd);
            }

            // A remainder of zero adds no trailing frame, so a 28-byte payload becomes exactly two
            // full frames.
            if ((packageRemain > 0) && (packageRemain < packagePer)) {
                // The buffer is always 14 bytes and the unused tail stays zero. The real byte
                // count is passed to the codec alongside it.
                byte[] temp = new byte[packagePer];
                System.arraycopy(valueConverted, position, temp, 0, packageRemain);
                PendingCommand payloadCmd = new PendingCommand(cmd, protocol.buildLongPackageContent(packageRemain, temp));
                commandQueue.push(payloadCmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handleResponse uses this to acknowledge each gateway frame with type 4 and a code per frame
     * kind. The frame has no sequence.
     */
    public void sendCommonResponse(byte type, byte code) {
        recordOperateStart("0101129");
        if (LockVersion.isVersionLessThanThreePointFive(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101129", TypeCode.getFunctionNoSupportCode("0101129"));
            return;
        }

        byte[] command = protocol.buildCommonResponse(type, code);
        enqueueCommand("0101129", command);
    }

    /**
     * Type byte 19 leads the payload. Frames under 0101116 advance the queue as soon as each write
     * completes (see onCharacteristicWrite) rather than waiting for a lock reply.
     */
    public void setAccessPointName(String text) {
        sendText("0101116", 19, text);
    }

    public void setIpAndPort(int connectType, String ip, String port) {
        recordOperateStart("0101117");
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101117", TypeCode.getFunctionNoSupportCode("0101117"));
            return;
        }

        byte[] command = protocol.buildIpAndPortCommand(sequence, connectType, ip, port);
        enqueueCommand("0101117", command);
    }

    /**
     * 获取GPS经纬度
     */
    public void queryGpsInfo() {
        recordOperateStart("0101118");
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101118", TypeCode.getFunctionNoSupportCode("0101118"));
            return;
        }

        byte[] command = protocol.buildGpsInfoCommand(sequence);
        enqueueCommand("0101118", command);
    }

    public void reportGpsInfo() {
        recordOperateStart("0101119");
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101119", TypeCode.getFunctionNoSupportCode("0101119"));
            return;
        }

        byte[] command = protocol.buildReportGpsInfoCommand(sequence);
        enqueueCommand("0101119", command);
    }

    public void setReportInterval(int type, int time) {
        recordOperateStart("0101120");
        if (LockVersion.isVersionLessThanFour(lockVersion)) {
            eventDispatcher.notifyWriteFailed("The current lock does not have this instruction.");
            reportResult("0101120", TypeCode.getFunctionNoSupportCode("0101120"));
            return;
        }

        byte[] command = protocol.buildReportIntervalCommand(sequence, type, time);
        enqueueCommand("0101120", command);
    }

    /**
     * Change type 1 passes the current lockKey as the new key, so only the password step runs.
     */
    public void changePassword(byte[] newPassword) {
        startModifySettings(1, newPassword, lockKey);
    }

    /**
     * Change type 2 passes the current lockPassword, so startModifySettings begins directly with
     * the key halves.
     */
    public void changeKey(byte[] newKey) {
        startModifySettings(2, lockPassword, newKey);
    }

    /**
     * Change type 3 changes the password first, then both key halves.
     */
    public void changePasswordAndKey(byte[] newPassword, byte[] newKey) {
        startModifySettings(3, newPassword, newKey);
    }

    /**
     * Runs the shared modify flow. A non-null password must be 6 bytes and a non-null key 16
     * bytes. Only one change may run at a time. The first frame is sent, and the remaining steps
     * are driven by replies in handleModifyResponse.
     */
    private void startModifySettings(int type, byte[] newPassword, byte[] newKey) {
        if (newPassword != null && newPassword.length != 6) {
            eventDispatcher.notifyWriteFailed("New password must be length 6.");
            return;
        }

        if (newKey != null && newKey.length != 16) {
            eventDispatcher.notifyWriteFailed("New key must be length 16.");
            return;
        }

        // This guard rejects a new request while any change, or its two-second window, is still
        // open.
        if (pendingModify != null) {
            eventDispatcher.notifyWriteFailed("Please wait for the lock modification settings.");
            return;
        }

        pendingModify = new LockCredentials();
        // The later steps read the new password and key back from here.
        pendingModify.setOldPassword(lockPassword);
        pendingModify.setNewPassword(newPassword);
        pendingModify.setNewKey(newKey);
        pendingModify.setType(type);
        if (type == 2) {
            sendFrontKey(newKey);
        } else {
            sendOldPassword();
        }

        // 延时两秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingModify = null;
            }
        }, 2000);
    }

    /**
     * 加入发送队列
     *
     * @param commandName
     * @param command
     */
    private void enqueueCommand(final String commandName, final byte[] command) {
        if (!LockVersion.isVersionLessThanThreePointFive(lockVersion)) {
            commandQueue.push(new PendingCommand(commandName, command));
        } else {// 版本小于3.5才会进入这里
            if (pendingModify != null && !commandName.equals("0101107") && !commandName.equals("0101108")) {
                eventDispatcher.notifyWriteFailed("Please wait for the lock modification settings.");
                return;
            }
            sendCommandNow(commandName, command);
        }
    }

    /**
     * 发送命令
     *
     * @param commandName
     * @param command
     */
    private void sendCommandNow(final String commandName, final byte[] command) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!lockManager.initSuccess) {
                    eventDispatcher.notifyWriteFailed("Please initialize the service first.");
                    reportResult(commandName, TypeCode.getInitFailedCode(commandName));
                    commandQueue.onCommandDone();
                    return;
                }

                if (!BluetoothCheckUtil.isBluetoothOpen()) {
                    eventDispatcher.notifyWriteFailed("Your device has been turn off Bluetooth.");
                    reportResult(commandName, TypeCode.getBluetoothNotOpenCode(commandName));
                    commandQueue.onCommandDone();
                    return;
                }

                if (command == null) {
                    eventDispatcher.notifyWriteFailed("Command can not be null.");
                    reportResult(commandName, TypeCode.getInstructionErrorCode(commandName));
                    commandQueue.onCommandDone();
                    return;
                }

                // CONNECTED is reached only after the token reply, so commands issued during
                // discovery or the handshake fail here with the not-connected code.
                if (connectionState == STATE_CONNECTED) {
                    writeCharacteristic.setValue(command); // 指令
                    gatt.writeCharacteristic(writeCharacteristic);
                } else {
                    eventDispatcher.notifyWriteFailed("Please connect the lock first and then operate.");
                    reportResult(commandName, TypeCode.getLockNotConnectCode(commandName));
                    commandQueue.onCommandDone();
                }
            }
        });
    }

    public void addEventListener(OnLockEventListener eventListener) {
        eventDispatcher.addEventListener(eventListener);
    }

    public void addOperateListener(OnLockOperateListener operateListener) {
        eventDispatcher.addOperateListener(operateListener);
    }

    public void removeOperateListener(OnLockOperateListener listener) {
        eventDispatcher.removeOperateListener(listener);
    }

    public void clearAllOperateListener() {
        eventDispatcher.clearOperateListeners();
    }

    /**
     * 回调事件
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Runs on every state change, so frames queued before a drop are discarded and never
            // sent on the next connection.
            clearCommandQueue();
            // Reaching GATT-connected only starts service discovery. connectionState stays
            // CONNECTING until the handshake returns a token.
            if (newState == STATE_CONNECTED) {//连接上了
                reportResult("0101002", null);
                LockLog.notice("connnect with status " + status + " and newState " + newState);
                discoverServices();
            } else if (newState == STATE_DISCONNECTED) {//断开连接
                LockLog.notice("disconnnect with status " + status + " and newState " + newState);
                connectionState = STATE_DISCONNECTED;
                eventDispatcher.notifyDisconnected();
                closeGatt();
                tryReconnect();
            } else {//状态异常
                eventDispatcher.notifyConnectFail("Error on connection state change.");
                reportResult("0101002", "0101002005");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LockLog.notice("discover service with status " + status);
            // The lock's service supplies two characteristics, one for notifications and one for
            // writes. The write characteristic is kept for every later frame.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                reportResult("0101003", null);
                BluetoothGattService service = gatt.getService(DefaultLockKeys.SERVICE_UUID);
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(DefaultLockKeys.NOTIFY_UUID);
                writeCharacteristic = service.getCharacteristic(DefaultLockKeys.WRITE_UUID);
                gatt.setCharacteristicNotification(characteristic, true);

                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(DefaultLockKeys.DESCRIPTOR_UUID);
                // Version 1 and 2 locks get the notification value in the client configuration
                // descriptor; newer locks get the indication value.
                if (LockVersion.isVersionOneOrTwo(lockVersion)) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                }
                gatt.writeDescriptor(descriptor);
                recordOperateStart("0101004");
            } else {
                reportResult("0101003", TypeCode.getUnknowErrorCode("0101003"));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LockLog.notice("descriptor write with status " + status);
            reportResult("0101004", null);
            sendHandshake();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            LockLog.notice("characteristic read with status " + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Only the first 16 bytes are decrypted and any extra bytes are ignored. A shorter or
            // null value posts status -1 and nothing else.
            byte[] totalBytes = characteristic.getValue();
            if (totalBytes == null || totalBytes.length < 16) {
                eventDispatcher.postStatus(-1);
                return;
            }
            byte[] bytes = new byte[16];
            System.arraycopy(totalBytes, 0, bytes, 0, 16);

            byte[] decryptBytes = CryptoUtil.decrypt(bytes, lockKey);// 密钥解密
            LockLog.error("----读-----" + Arrays.toString(decryptBytes));
            // A failed decryption also ends in status -1, so listeners see the same code for short
            // frames and bad decryption.
            if (decryptBytes == null || decryptBytes.length != 16) {
                eventDispatcher.postStatus(-1);
                return;
            }

            // The parser follows lockVersion as it is now, which may already be the version parsed
            // from the lock.
            if (LockVersion.isVersionOneOrTwo(lockVersion)) {
                handleVersionOneResponse(decryptBytes);
            } else {
                handleResponse(decryptBytes);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Each completed write notifies listeners. Only an 0101116 frame at the head of the
            // queue is advanced here; other frames wait for the lock's reply or the timeout.
            LockLog.notice("characteristic write with status " + status);
            eventDispatcher.notifyWriteDone();
            if (commandQueue.queue.peek() != null
                    && commandQueue.queue.peek().getCommandName().equals("0101116")) {
                commandQueue.onCommandDone();
            }
        }
    };

    /**
     * 处理对应的发送的pair
     */
    private Map<String, String> lockMacsA = new HashMap<>();
    private Map<String, String> lockMacsB = new HashMap<>();
    private Map<String, String> lockMacsC = new HashMap<>();
    private Map<String, String> lockMacsD = new HashMap<>();

    /**
     * 分包接收的数据
     */
    private int packageLength = 0;//已接收长度
    /**
     * packageBuffer is null while no reassembly is running, and packageLength counts the bytes
     * filled so far.
     */
    private byte[] packageBuffer = null;//接收缓冲数组

    /**
     * Decodes a reply from a newer lock. A leading byte of 2 acknowledges the frame in flight. The
     * codec predicates are tried in order and the first match sets the state code. Most branches
     * report the matching operation's result, and some end without posting any status.
     */
    private void handleResponse(byte[] bytes) {
        if (bytes[0] == 2) {//接收到确认码，先移除掉队列的第一个元素
            commandQueue.onCommandDone();
        }

        //下一条指令的序号
        sequence = (byte) (bytes[1] + 0x1);
        int stateCode = -1;

        // Bytes 8 to 11 of the token reply are copied into the shared token array. The client then
        // counts as connected and asks for the lock status 100 ms later.
        if (protocol.isTokenReply(bytes)) {
            LockLog.notice("Get token success!");
            token[0] = bytes[8];
            token[1] = bytes[9];
            token[2] = bytes[10];
            token[3] = bytes[11];
            //交换token成功
            reportResult("0101101", null);
            tokenReceived = true;
            connectionState = STATE_CONNECTED;
            eventDispatcher.notifyConnected(0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryLockStatus();
                }
            }, 100);
            return;
        } else if (protocol.isLockInfoReply(bytes)) {
            reportResult("0101102", null);
            // For an open lock, exact version string "ver3" maps to state 2 and other versions to
            // 3. If no predicate matches, stateCode stays -1 and becomes the stored status.
            if (protocol.isCloseStatus(bytes)) {
                stateCode = 1;
            } else if (protocol.isCanLockStatus(bytes)) {
                stateCode = 2;
            } else if (protocol.isOpenStatus(bytes)) {
                if (lockVersion.equals("ver3")) {
                    stateCode = 2;
                } else {
                    stateCode = 3;
                }
            }

            lockConfig.setLockStatus(stateCode);

            // On the first lock-info reply after a handshake, this reads version, power and
            // hardware version, and reports power under 0101123. It returns before the status
            // callback, so listeners get no state code for this reply.
            if (tokenReceived) {
                lockVersion = protocol.parseVersion(bytes);
                lockConfig.setLockVersion(lockVersion);
                lockConfig.setLockPower(protocol.parsePower(bytes));
                parseHardwareVersion(bytes);

                recordOperateStart("0101123");
                reportResult("0101123", null, lockConfig.getLockPower() + "");
                LockLog.notice("Current lockver:" + lockVersion + "---" + lockConfig.getLockPower());
                tokenReceived = false;
                return;
            }
        } else if (protocol.isPasswordRight(bytes)) {
            return;
        } else if (protocol.isPasswordError(bytes)) {
            stateCode = 5;
            reportResult("0101103", "0101103001");
        } else if (protocol.isOpenSuccess(bytes)) {
            stateCode = 4;
            reportResult("0101103", null);
        } else if (protocol.isCloseSuccess(bytes)) {
            stateCode = 6;
            recordOperateStart("0101121");
        } else if (protocol.isControlSuccess(bytes)) {
            stateCode = 7;
        } else if (protocol.isPlayVoiceFail(bytes)) {
            stateCode = 11;
            reportResult("0101106", "0101106001");
        } else if (protocol.isPlayVoiceSuccess(bytes)) {
            stateCode = 10;
            reportResult("0101106", null);
        } else if (protocol.isAllowLockSuccess(bytes)) {
            // Besides a leading 2, a leading 3 on these two reply kinds also advances the command
            // queue.
            if (bytes[0] == 3) {
                commandQueue.onCommandDone();
            }
            stateCode = 12;
            reportResult("0101104", null);
        } else if (protocol.isControlLockSuccess(bytes)) {
            if (bytes[0] == 3) {
                commandQueue.onCommandDone();
            }
            stateCode = 13;
            reportResult("0101105", null);
        } else if (protocol.isSensorSuccess(bytes)) {
            stateCode = 18;
            reportResult("0101125", null);
        } else if (protocol.isOpenDisconnControlLockSuccess(bytes)) {
            stateCode = 19;
            reportResult("0101126", null);
        } else if (protocol.isCloseDisconnControlLockSuccess(bytes)) {
            stateCode = 20;
            reportResult("0101127", null);
        } else if (protocol.isBroadcastIntervalFail(bytes)) {
            // The broadcast-interval failure branch reports with a null exception, the same value
            // the success branch uses.
            stateCode = 22;
            reportResult("0101109", null);
        } else if (protocol.isBroadcastIntervalSuccess(bytes)) {
            stateCode = 21;
            reportResult("0101109", null);
        } else if (protocol.isGprsFail(bytes)) {
            stateCode = 24;
            reportResult("0101111", "0101111001");
        } else if (protocol.isGprsSuccess(bytes)) {
            stateCode = 23;
            reportResult("0101111", null);
        } else if (protocol.isGpsFail(bytes)) {
            stateCode = 26;
            reportResult("0101113", "0101113001");
        } else if (protocol.isGpsSuccess(bytes)) {
            stateCode = 25;
            reportResult("0101113", null);
        } else if (protocol.isTestNetworkSuccess(bytes)) {
            stateCode = 29;
            reportResult("0101128", null);
        } else if (protocol.isTestNetworkFail(bytes)) {
            stateCode = 30;
            reportResult("0101128", "0101128001");
        } else if (protocol.isAccessPointNameSuccess(bytes)) {
            stateCode = 31;
            reportResult("0101116", null);
        } else if (protocol.isAccessPointNameFail(bytes)) {
            stateCode = 32;
            reportResult("0101116", "0101116001");
        } else if (protocol.isIpAndPortFail(bytes)) {
            stateCode = 34;
            reportResult("0101117", "0101117001");
        } else if (protocol.isIpAndPortSuccess(bytes)) {
            stateCode = 33;
            reportResult("0101117", null);
        } else if (protocol.isReportGpsInfoFail(bytes)) {
            stateCode = 37;
            reportResult("0101119", "0101119001");
        } else if (protocol.isReportGpsInfoSuccess(bytes)) {
            stateCode = 36;
            reportResult("0101119", null);
        } else if (protocol.isReportIntervalFail(bytes)) {
            stateCode = 39;
            reportResult("0101120", "0101120001");
        } else if (protocol.isReportIntervalSuccess(bytes)) {
            stateCode = 38;
            reportResult("0101120", null);
        } else if (protocol.isGatewayStart(bytes)) {
            sendCommonResponse((byte) 4, (byte) 0x20);
            lockMacsA.clear();
            lockMacsB.clear();
            lockMacsC.clear();
            lockMacsD.clear();
            stateCode = 41;
        } else if (protocol.isGatewayEnd(bytes)) {
            sendCommonResponse((byte) 4, (byte) 0x22);
            // Merged in group order A, B, C, D, so a MAC present in several groups keeps the value
            // from the later map.
            Map<String, String> lockMac = new HashMap<>();
            lockMac.putAll(lockMacsA);
            lockMac.putAll(lockMacsB);
            lockMac.putAll(lockMacsC);
            lockMac.putAll(lockMacsD);
            lockConfig.setPlateMap(lockMac);
            stateCode = 43;
        } else if (protocol.isGatewayHead(bytes)) {
            // Total length is big-endian in bytes 6 and 7. Example: 0x01 and 0x2C give a 300-byte
            // buffer. Content frames fill it through appendPacket.
            packageBuffer = new byte[((bytes[6] & 0xFF) << 8 | bytes[7] & 0xFF)];
            packageLength = 0;
            stateCode = 42;
        } else if (protocol.isGatewayContent(bytes)) {
            // Returns quietly until the buffer is full, so a partial list posts no status.
            if (!appendPacket(bytes)) {
                return;
            }

            LockLog.error("十六进制字符串-----" + ConversionUtil.toHexString(packageBuffer).replace("ffffff", ""));
            // Only a buffer whose first byte is 0x21 is parsed as a MAC list. Any other buffer is
            // dropped after the same acknowledgement.
            if (packageBuffer[0] == 0x21) {
                parseMacMap();
            }

            // The buffer is released before the 0x21 acknowledgement, so a stray content frame
            // afterwards finds no buffer and is ignored.
            packageLength = 0;
            packageBuffer = null;
            sendCommonResponse((byte) 4, (byte) 0x21);
            commandQueue.onCommandDone();
            return;
        } else if (protocol.isLongPackageHead(bytes)) {
            // Same length layout as the gateway head. It returns without a callback, and the
            // following content frames complete the value.
            packageBuffer = new byte[((bytes[6] & 0xFF) << 8 | bytes[7] & 0xFF)];
            packageLength = 0;
            return;
        } else if (protocol.isLongPackageContent(bytes)) {
            if (!appendPacket(bytes)) {
                return;
            }

            // The first buffer byte selects the field and the remaining bytes are UTF-8 text. 0x12
            // becomes the IMSI with state 27, and 0x15 becomes GPS info with state 35. Any other
            // leading byte leaves the state at -1.
            byte[] bb = new byte[packageBuffer.length - 1];
            System.arraycopy(packageBuffer, 1, bb, 0, packageBuffer.length - 1);
            if (packageBuffer[0] == 0x12) {
                try {
                    String imsi = new String(bb, "UTF-8");
                    lockConfig.setImsi(imsi);
                    reportResult("0101115", null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                stateCode = 27;
            } else if (packageBuffer[0] == 0x15) {
                try {
                    String gpsInfo = new String(bb, "UTF-8");
                    lockConfig.setGpsInfo(gpsInfo);
                    reportResult("0101118", null, gpsInfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                stateCode = 35;
            }
            packageLength = 0;
            packageBuffer = null;
            commandQueue.onCommandDone();
        }
        //向ui回调
        if (pendingModify != null) {// 如果你需要修改密码的时候进入这里
            handleModifyResponse(bytes);
        } else {
            eventDispatcher.postStatus(stateCode);// 状态回调
            updateStatus(stateCode);
        }
    }

    /**
     * 解析mac列表
     */
    private void parseMacMap() {
        Map<String, String> maps = new HashMap<>();
        // A buffer shorter than the 4-byte header is ignored and no group map changes.
        if (packageBuffer.length < 4) {
            return;
        }
        int size = ((packageBuffer[2] & 0xFF) << 8 | packageBuffer[3] & 0xFF);
        byte[] b = new byte[packageBuffer.length - 4];
        System.arraycopy(packageBuffer, 4, b, 0, packageBuffer.length - 4);
        // Integer division drops a trailing partial record. Example: a 24-byte buffer with extra
        // length 4 leaves 20 record bytes, so 20 / 10 gives 2 MACs at offsets 4 and 14.
        int count = b.length / (6 + size);//获取条数

        int mPosition = 0;
        for (int ii = 0; ii < count; ii++) {
            byte[] bt = new byte[6];
            byte[] bd = new byte[size];
            System.arraycopy(b, mPosition, bt, 0, 6);
            System.arraycopy(b, mPosition, bd, 0, Math.min(10, size));
            mPosition += (6 + size);
            String mac = ConversionUtil.Bytes2HexString(bt);
            LockLog.error("截出来mac---" + mac);
            maps.put(mac, mac);
        }

        if (packageBuffer[1] == 0x41) {
            lockMacsA.putAll(maps);
        } else if (packageBuffer[1] == 0x42) {
            lockMacsD.putAll(maps);
        } else if (packageBuffer[1] == 0x43) {
            lockMacsC.putAll(maps);
        } else {
            lockMacsD.putAll(maps);
        }
    }

    /**
     * 追加分包数据，缓冲区收满时返回true
     */
    private boolean appendPacket(byte[] bytes) {
        if (packageBuffer == null) {
            return false;
        }
        if (packageLength < packageBuffer.length) {
            int len = Math.min(bytes[1] & 0xFF, Math.min(bytes.length - 2, packageBuffer.length - packageLength));
            System.arraycopy(bytes, 2, packageBuffer, packageLength, len);
            packageLength += len;
        }
        return packageBuffer.length > 0 && packageLength >= packageBuffer.length;
    }

    /**
     * 处理一代、二代锁的返回数据
     */
    private void handleVersionOneResponse(byte[] bytes) {
        int stateCode = -1;
        if (protocol.isTokenReply(bytes)) {
            // On these locks the token sits in bytes 3 to 6. The version and hardware version come
            // from the token reply itself, and power is queried 100 ms later.
            token[0] = bytes[3];
            token[1] = bytes[4];
            token[2] = bytes[5];
            token[3] = bytes[6];

            lockVersion = protocol.parseVersion(bytes);
            lockConfig.setLockVersion(lockVersion);
            parseHardwareVersion(bytes);

            LockLog.notice("Current lockver:" + lockVersion);
            reportResult("0101101", null);
            connectionState = STATE_CONNECTED;
            // Passes 500 where handleResponse passes 0 for newer locks.
            eventDispatcher.notifyConnected(500);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryPower();
                }
            }, 100);
            return;
        } else if (protocol.isCloseStatus(bytes)) {
            stateCode = 1;
        } else if (protocol.isOpenStatus(bytes)) {
            stateCode = 2;
        } else if (protocol.isOpenSuccess(bytes)) {
            stateCode = 4;
            reportResult("0101103", null);
        } else if (protocol.isOpenFail(bytes)) {
            stateCode = 5;
            reportResult("0101103", "0101103001");
        } else if (protocol.isCloseSuccess(bytes)) {
            stateCode = 6;
            recordOperateStart("0101121");
        } else if (protocol.isResetSuccess(bytes)) {
            stateCode = 8;
            reportResult("0101110", null);
        } else if (protocol.isResetFail(bytes)) {
            stateCode = 9;
            reportResult("0101110", "0101110001");
        } else if (protocol.isPowerReply(bytes)) {
            lockConfig.setLockPower(protocol.parsePower(bytes));
            reportResult("0101123", null, lockConfig.getLockPower() + "");
            return;
        }

        if (pendingModify != null) {
            handleModifyResponse(bytes);
        } else if (bytes[0] == (byte) 0xCB) {
            return;
        } else {
            eventDispatcher.postStatus(stateCode);
            updateStatus(stateCode);
        }
    }

    /**
     * Turns state codes into stored lock status 1, 2 or 3; other codes leave the status as it was.
     * Code 4 gives 3 only for exact version "ver3.5". Codes 12 and 13 never change a stored 1: if
     * status is 1 and 12 arrives, it stays 1.
     */
    private void updateStatus(int stateCode) {
        if (stateCode == 1 || stateCode == 6) {
            lockConfig.setLockStatus(1);
        } else if (stateCode == 2) {
            lockConfig.setLockStatus(2);
        } else if (stateCode == 3) {
            lockConfig.setLockStatus(3);
        } else if (stateCode == 4) {
            if (lockVersion.equals("ver3.5")) {
                lockConfig.setLockStatus(3);
            } else {
                lockConfig.setLockStatus(2);
            }
        } else if (stateCode == 12) {
            if (lockConfig.getLockStatus() != 1) {
                lockConfig.setLockStatus(2);
            }
        } else if (stateCode == 13) {
            if (lockConfig.getLockStatus() != 1) {
                lockConfig.setLockStatus(3);
            }
        }
    }

    /**
     * Both callers run this after setting lockVersion from the same reply, so the branch follows
     * the newly parsed version. Older locks read bytes 8 and 9 and newer ones bytes 10 and 11. On
     * an older lock whose byte 8 is not 1, both strings stay empty.
     */
    private void parseHardwareVersion(byte[] version) {
        String firstHw = "";
        String secondHw = "";
        if (LockVersion.isVersionOneOrTwo(lockVersion)) {
            if (version[8] == 1) {
                firstHw = "00";
                if (version[9] == 2) {
                    secondHw = "02";
                } else {
                    secondHw = "01";
                }
            }
        } else {
            if (version[10] == 1) {
                firstHw = "01";
                if (version[11] == 2) {
                    secondHw = "02";
                } else if (version[11] == 3) {
                    secondHw = "03";
                } else if (version[11] == 4) {
                    secondHw = "04";
                } else {
                    secondHw = "00";
                }
            } else {
                firstHw = "02";
                secondHw = "01";
            }
        }

        lockConfig.setMainHwVersion(firstHw);
        lockConfig.setSecondHwVersion(secondHw);
        LockLog.notice("mainVersion:" + firstHw + " and secondVersion:" + secondHw);
    }

    /**
     * Steps the change along: old password accepted leads to the new password; new password
     * accepted leads to the front key for type 3, or ends the change; front key accepted leads to
     * the behind key; behind key accepted ends the change. A finished change clears pendingModify
     * and disconnects. Failures post 15 or 17, report an error code, and leave pendingModify for
     * the two-second timer.
     */
    private void handleModifyResponse(byte[] bytes) {
        if (protocol.isOldPasswordSuccess(bytes)) {
            sendNewPassword();
            LockLog.notice("Set the old password successfully.");
        } else if (protocol.isOldPasswordFail(bytes)) {
            eventDispatcher.postStatus(15);
            LockLog.notice("Please enter the correct password.");
            reportResult("0101107", "0101107001");
        } else if (protocol.isNewPasswordSuccess(bytes)) {
            reportResult("0101107", null);
            eventDispatcher.postStatus(14);
            LockLog.notice("Set the new password successfully.");

            if (pendingModify.getType() == 3) {//type = 3;  两个都修改;
                sendFrontKey(pendingModify.getNewKey());
                LockLog.notice("Start to change the front lockKey.");
            } else {
                pendingModify = null;//type = 1 只修改密码，修改完成就断开
                disconnect();
            }
        } else if (protocol.isNewPasswordFail(bytes)) {
            eventDispatcher.postStatus(15);
            LockLog.notice("Failed to set new password.");
            reportResult("0101107", "0101107002");
        } else if (protocol.isFrontKeySuccess(bytes)) {
            sendBehindKey(pendingModify.getNewKey());
            LockLog.notice("Set the front lockKey successfully.");
        } else if (protocol.isFrontKeyFail(bytes)) {
            eventDispatcher.postStatus(17);
            LockLog.notice("Failed to modify the front lockKey.");
            reportResult("0101108", "0101108001");
        } else if (protocol.isBehindKeySuccess(bytes)) {//修改密钥成功
            pendingModify = null;
            disconnect();
            eventDispatcher.postStatus(16);
            LockLog.notice("Set the new lockKey successfully.");
            reportResult("0101108", null);
        } else if (protocol.isBehindKeyFail(bytes)) {
            LockLog.notice("Failed to modify the behind lockKey.");
            eventDispatcher.postStatus(17);
            reportResult("0101108", "0101108002");
        }
    }

    /**
     * 手动断开连接
     */
    public void disconnect() {
        if (connectionState == STATE_DISCONNECTED) {
            LockLog.notice("Bluetooth has been disconnected.");
            // A reconnect may be waiting; it makes its one attempt and schedules no more.
            reconnectEnabled = false;
            return;
        }

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before gatt.disconnect(), so the disconnect callback's tryReconnect
                // schedules nothing.
                reconnectEnabled = false;
                if (gatt != null) {
                    gatt.disconnect();

                    // During connecting, the gatt is closed and the state reset at once. After
                    // connecting, the state changes only when onConnectionStateChange reports the
                    // drop.
                    if (connectionState == STATE_CONNECTING) {
                        gatt.close();
                        connectionState = STATE_DISCONNECTED;
                    }
                }
            }
        });
    }

    /**
     * Also clears device, so the next connect() looks the device up again from macAddress.
     */
    private void closeGatt() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (gatt != null) {
                    gatt.close();
                    gatt = null;
                    device = null;
                }
            }
        });
    }

    /**
     * 重连设置
     */
    private void tryReconnect() {
        if (reconnectEnabled) {
            LockLog.notice("Current times :" + reconnectTimes + "   Reconnect Times :" + maxReconnectTimes);
            if (reconnectTimes < maxReconnectTimes) {
                recordOperateStart("0101005");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect(reconnectEnabled);
                    }
                }, 500);
                reconnectTimes++;
            } else {
                eventDispatcher.notifyConnectFail("Connection times more than " + maxReconnectTimes + " times.");
                reportResult("0101002", "0101002001");
            }
        }
    }

    /**
     * Discovery starts 150 ms after the link comes up. The null check covers a gatt that closeGatt
     * released in the meantime.
     */
    private void discoverServices() {
        recordOperateStart("0101003");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gatt != null) {
                    gatt.discoverServices();
                }
            }
        }, 150);
    }

    /**
     * Returns the object that replies keep updating. applyConfig replaces it with a new one.
     */
    public LockConfig getLockConfig() {
        return lockConfig;
    }

    /**
     * 记录操作耗时
     *
     * @param commandName
     */
    private void recordOperateStart(String commandName) {
        Acquisition.getInstance().recordOperateStartTime(macAddress, commandName);
    }

    /**
     * 结果上报
     *
     * @param commandName
     * @param exception
     */
    private void reportResult(String commandName, String exception) {
        Acquisition.getInstance().addOperationResultQueue(macAddress, commandName, exception, "");
    }

    /**
     * 结果上报
     *
     * @param commandName
     * @param exception
     * @param data
     */
    private void reportResult(String commandName, String exception, String data) {
        Acquisition.getInstance().addOperationResultQueue(macAddress, commandName, exception, data);
    }

    /**
     * Reports CONNECTED only once the handshake has produced a token, not when GATT first
     * connects.
     */
    public int getConnectionState() {
        return connectionState;
    }

    public void cancelListenerByTag(Object tag) {
        eventDispatcher.cancelTag(tag);
    }

    public void cancelAllListener() {
        eventDispatcher.clearEventListeners();
    }

    /**
     * Runs at once when already on the main thread; otherwise the task is posted to the main
     * handler and runs later.
     */
    private void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * Calls BluetoothGatt's refresh method through reflection. getMethod throws rather than
     * returns null when the method is absent, and invoking on a null gatt throws too. Both end in
     * the catch and return false. It locks on the class object, the same monitor clearCommandQueue
     * uses.
     */
    public boolean refreshGattCache() {
        synchronized (LockBleClient.class) {
            try {
                Method localMethod = BluetoothGatt.class.getMethod("refresh");
                if (localMethod == null) {
                    return false;
                }

                boolean success = (Boolean) localMethod.invoke(gatt);
                LockLog.notice("refresh Device Cache: " + success);
                return success;
            } catch (Exception e) {
                LockLog.errorWithCause("An exception occured while refreshing device", e);
            }
            return false;
        }
    }

    /**
     * 生成秘钥
     */
    private void fillRandomKey() {
        for (int i = 0; i < randomKey.length; i++) {
            // nextInt(127) yields 0 to 126, so every random byte is non-negative.
            randomKey[i] = (byte) secureRandom.nextInt(127);
        }
    }

    /**
     * 默认秘钥
     * @param mode
     * @return
     */
    private byte[] getDefaultKey(int mode) {
        byte[] key2 = new byte[16]; // 默认密钥占位，需替换为实际值
        byte[] key3 = new byte[16]; // 默认密钥占位，需替换为实际值

        if (mode == 0) {
            return key2;
        } else {
            return key3;
        }
    }

    /**
     * 清除发送对列
     */
    public void clearCommandQueue() {
        synchronized (LockBleClient.class) {
            commandQueue.clear();
        }
    }

    /**
     * 发送命令的对列
     */
    private class CommandQueue {
        private Queue<PendingCommand> queue = new ConcurrentLinkedQueue<PendingCommand>();

        private int timeoutMs = 2000;
        private int retryDelayMs = 200;
        private int pollDelayMs = 200;
        private boolean retryEnabled = true;

        /**
         * Only a push into an empty queue sends at once. Example: with the head awaiting its
         * reply, a second push waits until that head is polled.
         */
        void push(PendingCommand command) {
            int length = queue.size();
            queue.add(command);
            if (queue.size() == 1 && length == 0) {
                sendHead();
            }
        }

        /**
         * Arms the 2000 ms timeout after each send. When it fires, onCommandDone drops the head
         * and moves on without resending it.
         */
        private void sendHead() {
            PendingCommand head = queue.peek();
            if (head == null) {
                LockLog.notice("Empty request!");
                return;
            }

            sendCommandNow(head.getCommandName(), head.getFrame());
            handler.postDelayed(timeoutRunnable, timeoutMs); // 超时
        }

        /**
         * Cancels the pending timeout, then polls after a delay: pollDelayMs when it is zero or
         * more, otherwise retryDelayMs. With retryEnabled false it polls at once. Both delays are
         * 200 ms here.
         */
        void onCommandDone() {
            handler.removeCallbacks(timeoutRunnable); // 取消超时
            if (retryEnabled) {
                if (pollDelayMs < 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            poll();
                        }
                    }, retryDelayMs);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            poll();
                        }
                    }, pollDelayMs);
                }
            } else {
                poll();
            }
        }

        /**
         * Removes the finished head and sends the next frame, if any. On an empty queue the
         * removal does nothing.
         */
        void poll() {
            queue.poll();
            if (queue != null && queue.size() > 0) {
                sendHead();
            }
        }

        void clear() {
            queue.clear();
        }

        /**
         * A single shared instance, so removeCallbacks in onCommandDone can cancel the timeout
         * posted by sendHead.
         */
        private Runnable timeoutRunnable = new Runnable() {
            public void run() {
                onCommandDone();
            }
        };
    }
}
