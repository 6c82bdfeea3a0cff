/*
 * Defines named integer codes, numbered 0 through 11, for lock commands and their results, with no
 * behaviour of its own.
 */
package com.evdavex.lock;

/**
 * Each constant has a distinct value. A new code needs an unused number such as 12, because
 * reusing a value would make two names indistinguishable wherever the codes are compared.
 */
public class LockWriteCmd {
    /*获取锁的界面密码*/
    public static final int GET_TOKEN = 0;
    /*获取锁的状态信息*/
    public static final int GET_LOCK_STATUS = 1;
    /*发送命令到锁开锁*/
    public static final int OPEN_LOCK = 2;
    /*播放语音*/
    public static final int PLAY_VOICE = 3;
    /*进入可禁用锁状态*/
    public static final int SET_CAN_LOCK = 4;
    /*修改前段key*/
    public static final int MODIFY_FRONT_KEY = 5;
    /*修改后端key*/
    public static final int MODIFY_BEHIND_KEY = 6;
    /*设置老密码*/
    public static final int SET_OLD_PSW = 7;
    /*设置新密码*/
    public static final int SET_NEW_PSW = 8;
    /*播放成功*/
    public static final int PLAY_VOICE_SUCCESS = 9;
    /*进入可禁用锁状态成功*/
    public static final int SET_CAN_LOCK_SUCCESS = 10;
    /*进入禁止禁用锁状态成功*/
    public static final int SET_CAN_NO_LOCK_SUCCESS = 11;
}
