/*
 * Encrypts outgoing and decrypts incoming byte blocks with AES in ECB mode without padding,
 * turning every failure into a null return instead of an exception; each call builds its own key
 * spec and cipher, so the methods share no state.
 */
package com.evdavex.lock.connection;

import com.evdavex.lock.utils.LockLog;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB utilities
 */
public class CryptoUtil {

    /**
     * encrypts a command, returns null on failure
     * @param data plain command
     * @param key AES key
     * @return encrypted data
     */
    public static byte[] encrypt(byte[] data,byte[] key){
        try {
            LockLog.error("发送的指令----"+Arrays.toString(data));
            // The key must be 16, 24 or 32 bytes long, or init throws and the method returns null.
            SecretKeySpec keySpec=new SecretKeySpec(key,"AES");
            // With NoPadding the input length must be a multiple of 16 bytes: a 16-byte command
            // gives 16 bytes back, while a 15-byte one makes doFinal throw.
            Cipher cipher=Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure, such as a wrong key length or unaligned data, ends here, so callers
            // must check for null.
            return null;
        }
    }

    /**
     * decrypts received data, returns null on failure
     * @param data encrypted data
     * @param key AES key
     * @return decrypted data
     */
    public static byte[] decrypt(byte[] data,byte[] key){
        try {
            SecretKeySpec keySpec=new SecretKeySpec(key,"AES");
            // Received data must also be a whole number of 16-byte blocks.
            Cipher cipher=Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
