/*
 * String names for lock operations, used as plain constants with no logic. Values are matched as
 * exact strings.
 */
package com.evdavex.lock.constants;

public class OperateType {
    public static final String OPEN = "open";
    /**
     * Its value is camel case ("getLockState"), unlike the lower snake case of the other values,
     * so any comparison must use that exact spelling.
     */
    public static final String GET_LOCK_STATE = "getLockState";
    //大键盘和小键盘定向锁
    public static final String CONTROL_LOCK = "control_lock";
    public static final String ALLOW_LOCK = "allow_lock";

    public static final String RESET = "reset";
    public static final String MODIFY_PASSWORD = "modify_password";
    public static final String MODIFY_KEY = "modify_key";
    public static final String PLAY_VOICE = "play_voice";
    //设置加速度传感器
    public static final String SET_SENSOR = "set_sensor";
    //开启和关闭控制锁的功能
    public static final String OPEN_DISCONN_CONTROL_LOCK = "open_disconn_control_lock";
    /**
     * The off counterpart of OPEN_DISCONN_CONTROL_LOCK; the two differ only in the "open" or
     * "close" prefix of their values.
     */
    public static final String CLOSE_DISCONN_CONTROL_LOCK = "close_disconn_control_lock";
    //设置广播间隔
    public static final String SET_BROADCAST_INTERVAL = "set_broadcast_interval";

    /**
     * These values follow the same lower snake case pattern as the values above; none of them
     * share a value.
     */
    public static final String SET_GPRS = "set_gprs";
    public static final String SET_GPS = "set_gps";
    public static final String GET_IMSI = "get_imsi";
    public static final String TEST_NETWORK = "test_network";
    public static final String SET_APN = "set_apn";
    public static final String SET_IP_AND_PORT = "set_ip_and_port";
    public static final String GET_GPS_INFO = "get_gps_info";
    public static final String REPORT_GPS_INFO = "report_gps_info";
    public static final String SET_REPORT_INTERVAL = "set_report_interval";
}
