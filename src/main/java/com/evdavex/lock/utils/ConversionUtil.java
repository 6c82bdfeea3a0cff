/*
 * Converts between digit strings, ints and byte arrays, and formats bytes as hex text. Int
 * conversions come in two byte orders: intToBytes and bytesToInt are little-endian, while
 * intToBytes2 and bytesToInt2 are big-endian.
 */
package com.evdavex.lock.utils;

public class ConversionUtil {
	/**
	 * 将字符串转为BCD码，并转为字节数组
	 * @param hexStr
	 * @return
	 */
	public static byte[] parseHexToByte(String hexStr) {
		// An empty string gives null; a null string throws NullPointerException here.
		if (hexStr.length() < 1)
			return null;
		// Odd length drops the last character, since only whole pairs are read.
		byte[] result = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			// Each character is parsed as a decimal digit, so "0927" packs into {0x09, 0x27};
			// letters A to F throw NumberFormatException.
			int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 10);
			int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),	10);
			result[i] = (byte) (high << 4 | low);
		}
		return result;
	}
	public static byte[] intToBytes( int value ) 
	{ 
	    byte[] bytes = new byte[4];
	    // Low byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
	    bytes[3] = (byte)( ( value >> 24 ) & 0xFF ); 
	    bytes[2] = (byte)( ( value >> 16 ) & 0xFF ); 
	    bytes[1] = (byte)( ( value >> 8 ) & 0xFF ); 
	    bytes[0] = (byte)( value & 0xFF ); 
	    return bytes; 
	}
	
	public static byte[] intToBytes2( int value ) 
	{ 
	    byte[] bytes = new byte[4];
	    // High byte first: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
	    bytes[0] = (byte)( ( value >> 24 ) & 0xFF ); 
	    bytes[1] = (byte)( ( value >> 16 ) & 0xFF ); 
	    bytes[2] = (byte)( ( value >> 8 ) & 0xFF ); 
	    bytes[3]= (byte)( value & 0xFF ); 
	    return bytes; 
	}
	
	/**
	 * Reverses intToBytes; the array needs at least start + 4 bytes, or it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int bytesToInt(byte[] bytes, int start) 
	{ 
	    int value = ((bytes[start] & 0xFF) 
	            | ((bytes[start+1] & 0xFF)<<8) 
	            | ((bytes[start+2] & 0xFF)<<16) 
	            | ((bytes[start+3] & 0xFF)<<24)); 
	    return value; 
	    
	}
	public static int bytesToInt2(byte[] bytes, int start) 
	{
	    // Reverses intToBytes2, reading bytes[start] as the most significant byte.
	    int addr = (bytes[start] & 0xFF) << 24
       			    | (bytes[start+1] & 0xFF) << 16
		       | (bytes[start+2] & 0xFF) << 8
		       | (bytes[start+3] & 0xFF);
	    return addr;
	    
	}
	
	
    private static final byte[] hex = "0123456789ABCDEF".getBytes();
	/**
	 * Gives uppercase pairs joined by colons, for example {0x1A, (byte)0xFF} gives "1A:FF".
	 */
	public static String Bytes2HexString(byte[] b) {
        byte[] buff = new byte[2 * b.length];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0x0f drops the sign extension of negative bytes, keeping the index
            // between 0 and 15.
            buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
            buff[2 * i + 1] = hex[b[i] & 0x0f];
            byte[] bytes = new byte[2];
            bytes[0] = buff[2 * i];
            bytes[1] = buff[2 * i + 1];
            String temp = new String(bytes);
            sb.append(temp+":");
        }
        // Cuts the colon added after the last pair; an empty array gives "".
        return sb.length() == 0 ? "" : sb.substring(0, sb.length()-1);
    }
	
	public static String toHexString(byte[] array) {
        if (array == null) {
            return "null";
        }
        int iMax = array.length - 1;
        if (iMax == -1) {
            return "[]";
        }
 
        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0;; i++) {
            // The byte is sign-extended to int, so (byte)0xFF prints as "ffffffff", and 0x0A
            // prints as "a" with no padding.
            b.append(Integer.toHexString(array[i]));
            if (i == iMax) {
                return b.append(']').toString();
            }
            b.append(", ");
        }
    }
}
