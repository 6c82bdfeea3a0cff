/*
 * Builds a string error code space: each operation gets a 7-digit code starting "0101", and detail
 * codes append a 3-digit suffix to it. For example kUnlockErrorPassword "0101103001" is
 * kUnlockCode "0101103" plus "001". The static helpers append the suffixes 993 to 999 to any
 * prefix at call time, giving 10-digit codes for generic failures. The fixed detail codes use
 * suffixes 001 to 005, so the generated ones do not collide with them.
 */
package com.evdavex.lock.constants;

/**
 * 统一定义错误码
 */
public class TypeCode {
    //    扫描操作出错
    public static final String kScanCode = "0101001";
    //    %超时
    public static final String kScanErrorTimeout = "0101001001";
    //    %输入参数错误
    public static final String kScanParameterError = "0101001002";
    //    已在扫描中
    public static final String kScanDeviceScanning = "0101001003";
    //    连接操作出错
    public static final String kConnectCode = "0101002";
    //    连接超时
    public static final String kConnectErrorTimeout = "0101002001";
    //    没有找到
    public static final String kConnectErrorMacAddress = "0101002002";
    //    设备为空
    public static final String kConnectErrorNullDevice = "0101002003";
    //    设备已连接
    public static final String kConnectErrorDeviceConnected = "0101002004";
    //    %状态切换或连接成功却接收服务失败
    public static final String kConnectErrorStateChange = "0101002005";
    //    发现服务操作出错
    public static final String kDiscoverService = "0101003";
    //    indication操作出错
    public static final String kIndication = "0101004";
    //disconnect操作出错
    public static final String kDisconnect = "0101005";
    //    发送Token或返回数据出错
    public static final String kToken = "0101101";
    //    获取解锁信息出错
    public static final String kGetLockInfoCode = "0101102";
    //    发送解锁数据出错
    public static final String kUnlockCode = "0101103";
    //    解锁密码错误
    public static final String kUnlockErrorPassword = "0101103001";
    //    解锁超时
    public static final String kUnlockErrorTimeout = "0101103002";
    //    定向时发送数据出错
    public static final String kAllowLockCode = "0101104";
    //    解除定向时发送数据出错
    public static final String kNotLockCode = "0101105";
    //语音播报时，发送数据出错
    public static final String kVoiceplayCode = "0101106";
    /**
     * Detail code for voice play: kVoiceplayCode "0101106" plus "001".
     */
    public static final String kVoiceplayFail = "0101106001";
    //    修改密码发送操作出错
    public static final String kModifyPasswordCode = "0101107";
    //    校验旧密码出错
    public static final String kModifyPasswordErrorOld = "0101107001";
    //    新密码设置出错
    public static final String kModifyPasswordErrorNew = "0101107002";
    //    修改Key发送包操作出错
    public static final String kModifyKeyCode = "0101108";
    //    修改结果失败
    public static final String kModifyKeyErrorFront = "0101108001";
    //    修改结果返回超时
    public static final String kModifyKeyErrorBehind = "0101108002";
    //    修改广播时间间隔发送操作出错
    public static final String kModifyBroadcastIntervalCode = "0101109";
    //    重置发送操作出错
    public static final String kResetCode = "0101110";
    //    重置结果返回失败
    public static final String kResetCodeFail = "0101110001";
    //    设置GPRS开关发送失败
    public static final String setGprsCode = "0101111";
    //    设置GPRS开关操作返回失败
    public static final String setGprsFailCode = "0101111001";
    //    设置GPS开关发送失败
    public static final String setGpsCode = "0101113";
    //    设置GPS开关返回失败
    public static final String setGpsFailCode = "0101113001";
    //    获取手机卡和运营商信息发送失败
    public static final String getImsiInfoCode = "0101115";
    //    设置APN命令操作出错
    public static final String setApnCode = "0101116";
    //    设置APN命令返回失败
    public static final String setApnErrorCode = "0101116001";
    //    设置IP地址和端口号的命令操作出错
    public static final String setIpAndPortCode = "0101117";
    //    设置IP地址和端口失败
    public static final String setIpAndPortErrorCode = "0101117001";
    //    获取GPS信息的命令操作出错
    public static final String getGpsInfo = "0101118";
    //    开始上报GPS信息命令操作出错
    public static final String reportGpsInfoCode = "0101119";
    //    开始上报GPS信息失败
    public static final String reportGpsInfoErrorCode = "0101119001";
    //    设置上报间隔时间命令操作出错
    public static final String setReportIntervalCode = "0101120";
    //    设置上报间隔时间失败
    public static final String setReportIntervalErrorCode = "0101120001";
    //    定向成功之后的通知
    public static final String lockSuccess = "0101121";
    //查询电量指令出错
    public static final String kPowerCode = "0101123";
    //开锁关锁响应
    public static final String OpenAndCloseAck = "0101124";
    //加速度传感器
    public static final String AccelerateSensor = "0101125";
    //开启和关闭控制锁的功能
    public static final String OpenDisconnControlLock = "0101126";
    /**
     * The close code "0101127" is the number right after the open code "0101126", and both fall
     * under the comment above.
     */
    public static final String CloseDisconnControlLock = "0101127";
    //测试网络
    public static final String TestNetworkCode = "0101128";
    /**
     * TestNetworkCode "0101128" plus "001", the same pattern as the other detail codes.
     */
    public static final String TestNetworkErrorCode = "0101128001";
    //所有指令响应的公共错误码
    public static final String commonResponseCode = "0101129";

    //异常情况
    //    未知异常
    public static String getUnknowErrorCode(String prefix) {
        // Plain concatenation: getUnknowErrorCode(kUnlockCode) gives "0101103999". A null prefix
        // yields "null999" by Java string concatenation, not an exception.
        return prefix + "999";
    }

    //    初始化失败
    public static String getInitFailedCode(String prefix) {
        // Suffix "998": with kScanCode "0101001" the result is "0101001998".
        return prefix + "998";
    }

    //    设备不支持该功能
    public static String getDeviceNotSupportCode(String prefix) {
        // Suffix "997", one below the init-failed suffix; the generic suffixes count down from
        // 999.
        return prefix + "997";
    }

    //蓝牙没有打开
    public static String getBluetoothNotOpenCode(String prefix) {
        // Suffix "996": with kConnectCode "0101002" the result is "0101002996".
        return prefix + "996";
    }

    //    设备没有连接
    public static String getLockNotConnectCode(String prefix) {
        // Suffix "995", produced the same way as the others, with no check that the prefix is a
        // known code.
        return prefix + "995";
    }

    //    服务没有该功能
    public static String getFunctionNoSupportCode(String prefix) {
        // Suffix "994", one step below the lock-not-connected suffix.
        return prefix + "994";
    }

    //    指令错误
    public static String getInstructionErrorCode(String prefix) {
        // Suffix "993", the lowest of the generic suffixes.
        return prefix + "993";
    }
}
