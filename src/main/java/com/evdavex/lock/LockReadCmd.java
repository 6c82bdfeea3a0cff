package com.evdavex.lock;

/**
 * Response codes that a lock reply maps to. Each value is distinct, from 0x01 to 0x2b, so they can
 * be used directly as switch cases.
 */
public class LockReadCmd {

  /**
   * Negative so it never matches a real response code.
   */
  public static final int UNKNOW_CMD = -1;
  /**
   * 锁关闭 成功响应
   */
  public static final int LOCKED_STATUS = 0x01;

  /**
   * 查询锁处于允许开锁状态 成功响应
   */
  public static final int OPEN_ALLOW_LOCK_STATUS = 0x02;

  /**
   * 查询锁处于禁止开锁状态 成功响应
   */
  public static final int OPEN_CONTROL_LOCK_STATUS = 0x03;

  /**
   * 开锁命令 成功
   */
  public static final int OPEN_SUCCESS = 0x04;

  /**
   * 开锁命令 失败
   */
  public static final int OPEN_FAIL = 0x05;

  /**
   * 关锁 成功
   */
  public static final int LOCK_SUCCESS = 0x06;

  /**
   * 锁收到命令的回应
   */
  public static final int PULL_RECEIVE = 0x07;

  /**
   * 恢复出厂设置 成功
   */
  public static final int RESET_SUCCESS = 0x08;

  /**
   * 恢复出厂设置 失败
   */
  public static final int RESET_FAIL = 0x09;

  /**
   * 播放语音成功
   */
  public static final int PLAY_VOICE_SUCCESS = 0x0a;

  /**
   * 播放语音失败
   */
  public static final int PLAY_VOICE_FAIL = 0x0b;

  /**
   * 设置允许开锁 成功
   */
  public static final int SET_ALLOW_LOCK_SUCCESS = 0x0c;

  /**
   * 设置禁止开锁 成功
   */
  public static final int SET_CONTROL_LOCK_SUCCESS = 0x0d;

  /**
   * 修改密码 成功
   */
  public static final int MODIFY_PASSWORD_SUCCESS = 0x0e;

  /**
   * 修改密码 失败
   */
  public static final int MODIFY_PASSWORD_FAIL = 0x0f;

  /**
   * 修改Key 成功
   */
  public static final int MODIFY_KEY_SUCCESS = 0x10;

  /**
   * 修改Key 失败
   */
  public static final int MODIFY_KEY_FAIL = 0x11;

  /**
   * 设置加速传感器 有效、无效
   */
  public static final int SET_SENSOR_SUCCESS = 0x12;

  /**
   * 开启断网断电控锁
   */
  public static final int OPEN_DISCONN_CONTROL_LOCK_SUCCESS = 0x13;

  /**
   * 关闭断网断电控锁
   */
  public static final int CLOSE_DISCONN_CONTROL_LOCK_SUCCESS = 0x14;

  /**
   * 设置广播时间间隔，成功
   */
  public static final int SET_BROADCAST_INTERVAL_SUCCESS = 0x15;

  /**
   * 设置广播时间间隔，失败
   */
  public static final int SET_BROADCAST_INTERVAL_FAIL = 0x16;

  /**
   * 设置gprs，成功
   */
  public static final int SET_GPRS_SUCCESS = 0x17;

  /**
   * 设置gprs，失败
   */
  public static final int SET_GPRS_FAIL = 0x18;

  /**
   * 设置gps，成功
   */
  public static final int SET_GPS_SUCCESS = 0x19;

  /**
   * 设置gps，失败
   */
  public static final int SET_GPS_FAIL = 0x1a;

  /**
   * 读取IMSI 成功
   */
  public static final int GET_IMSI_SUCCESS = 0x1b;

  /**
   * 读取IMSI 失败
   */
  public static final int GET_IMSI_FAIL = 0x1c;

  /**
   * 测试网络 成功
   */
  public static final int TEST_NETWORK_SUCCESS = 0x1d;

  /**
   * 测试网络 失败
   */
  public static final int TEST_NETWORK_FAIL = 0x1e;

  /**
   * 设置APN 成功
   */
  public static final int SET_APN_SUCCESS = 0x1f;

  /**
   * 设置APN 失败
   */
  public static final int SET_APN_FAIL = 0x20;

  /**
   * 设置IP和PORT 成功
   */
  public static final int SET_IP_AND_PORT_SUCCESS = 0x21;

  /**
   * 设置IP和PORT 失败
   */
  public static final int SET_IP_AND_PORT_FAIL = 0x22;

  /**
   * 获取GPS信息 成功
   */
  public static final int GET_GPS_INFO_SUCCESS = 0x23;

  /**
   * GPS正常上传 成功
   */
  public static final int REPORT_GPS_INFO_SUCCESS = 0x24;

  /**
   * GPS正常上传 失败
   */
  public static final int REPORT_GPS_INFO_FAIL = 0x25;

  /**
   * 设置GPS行进时间间隔，成功
   */
  public static final int SET_REPORT_INTERVAL_SUCCESS = 0x26;

  /**
   * 设置GPS行进时间间隔，失败
   */
  public static final int SET_REPORT_INTERVAL_FAIL = 0x27;

  /**
   * 开始GPRS通信
   */
  public static final int START_GATEWAY_COMMUNICATION = 0x29;

  /**
   * GPRS通信进行中
   */
  public static final int GATEWAY_IN_COMMUNICATION = 0x2a;

  /***
   * GPRS结束通信
   */
  public static final int END_GATEWAY_COMMUNICATION = 0x2b;
}
