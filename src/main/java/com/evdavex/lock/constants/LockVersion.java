/*
 * Holds the hardware version tags a lock can report as string constants, and answers "below
 * version X" questions by checking exact membership in a fixed list of lower tags. Each predicate
 * names every tag below its threshold, so a tag missing from a list counts as not below that
 * threshold. An unknown tag gets false from every predicate, and a null argument throws
 * NullPointerException because equals is called on it.
 */
package com.evdavex.lock.constants;

/**
 * 用于判断锁的hw版本号
 */
public class LockVersion {
    public static final String VERSION_ONE = "ver1";
    public static final String VERSION_TWO = "ver2";
    public static final String VERSION_THREE = "ver3";
    public static final String VERSION_THREE_POINT_FIVE = "ver3.5";
    public static final String VERSION_THREE_POINT_SIX = "ver3.6";
    public static final String VERSION_THREE_POINT_SEVEN = "ver3.7";
    public static final String VERSION_FOUR = "ver4";

    /**
     * True only for exactly "ver1" or "ver2"; "ver3" or any other string gives false.
     */
    public static boolean isVersionOneOrTwo(String version) {
        if (version.equals(LockVersion.VERSION_ONE) ||
                version.equals(LockVersion.VERSION_TWO)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Exact string matching, not numeric: "ver3" gives true, "ver3.5" gives false, and "ver3.0"
     * also gives false because it is not listed.
     */
    public static boolean isVersionLessThanThreePointFive(String version){
        if (version.equals(LockVersion.VERSION_ONE) ||
                version.equals(LockVersion.VERSION_TWO) ||
                version.equals(LockVersion.VERSION_THREE)){
            return true;
        }else {
            return false;
        }
    }

    public static boolean isVersionLessThanThreePointSix(String version){
        if (version.equals(LockVersion.VERSION_ONE) ||
                version.equals(LockVersion.VERSION_TWO) ||
                version.equals(LockVersion.VERSION_THREE) ||
                version.equals(LockVersion.VERSION_THREE_POINT_FIVE)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Adds "ver3.6" to the lower set, so "ver3.6" gives true here but false in
     * isVersionLessThanThreePointSix.
     */
    public static boolean isVersionLessThanThreePointSeven(String version){
        if (version.equals(LockVersion.VERSION_ONE) ||
                version.equals(LockVersion.VERSION_TWO) ||
                version.equals(LockVersion.VERSION_THREE) ||
                version.equals(LockVersion.VERSION_THREE_POINT_FIVE) ||
                version.equals(LockVersion.VERSION_THREE_POINT_SIX)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Every listed tag except "ver4" gives true; "ver4" and any unlisted string give false.
     */
    public static boolean isVersionLessThanFour(String version){
        if (version.equals(LockVersion.VERSION_ONE) ||
                version.equals(LockVersion.VERSION_TWO) ||
                version.equals(LockVersion.VERSION_THREE) ||
                version.equals(LockVersion.VERSION_THREE_POINT_FIVE) ||
                version.equals(LockVersion.VERSION_THREE_POINT_SIX) ||
                version.equals(LockVersion.VERSION_THREE_POINT_SEVEN)){
            return true;
        }else {
            return false;
        }
    }
}
