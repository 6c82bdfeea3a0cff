/*
 * Integer constants for voice numbers 1 to 21 and a separate group of levels 1 to 7, with no
 * behaviour of their own.
 */
package com.evdavex.lock.constants;

public class LockVoice {
    public static final int VOICE_ONE = 1;
    public static final int VOICE_TWO = 2;
    public static final int VOICE_THREE = 3;
    public static final int VOICE_FOUR = 4;
    public static final int VOICE_FIVE = 5;
    public static final int VOICE_SIX = 6;
    public static final int VOICE_SEVEN = 7;
    public static final int VOICE_EIGHT = 8;
    public static final int VOICE_NINE = 9;
    public static final int VOICE_TEN = 10;
    public static final int VOICE_ELEVEN = 11;
    public static final int VOICE_TWELVE = 12;
    public static final int VOICE_THIRTEEN = 13;
    public static final int VOICE_FOURTEEN = 14;
    public static final int VOICE_FIFTEEN = 15;
    public static final int VOICE_SIXTEEN = 16;
    public static final int VOICE_SEVENTEEN = 17;
    public static final int VOICE_EIGHTEEN = 18;
    public static final int VOICE_NINETEEN = 19;
    public static final int VOICE_TWENTY = 20;
    public static final int VOICE_TWENTY_ONE = 21;

    /**
     * Written as hex literals, but 0X01 to 0X07 equal decimal 1 to 7, so LEVEL_THREE ==
     * VOICE_THREE == 3 and a bare int cannot tell the two groups apart.
     */
    public static final int LEVEL_ONE = 0X01;
    public static final int LEVEL_TWO = 0X02;
    public static final int LEVEL_THREE = 0X03;
    public static final int LEVEL_FOUR = 0X04;
    public static final int LEVEL_FIVE = 0X05;
    public static final int LEVEL_SIX = 0X06;
    public static final int LEVEL_SEVEN = 0X07;
}
