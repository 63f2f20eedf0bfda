/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS7 padding. The key is the UTF-8 bytes
 * of a 16-character string, and the ciphertext travels as Base64 text. Both methods return null
 * rather than throwing, whether the key is null, has the wrong length, or any step fails.
 */
package com.bramelor.android.facepass.util;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    private static String TAG = "debug_" + EncryptUtils.class.getSimpleName();

    public static String Encrypt(String encrypt, String strKey) throws Exception {
        try {
            // The check counts characters, not bytes: a 16-character key with non-ASCII characters
            // gives more than 16 bytes, init then throws, and the catch returns null.
            if(strKey == null){
                Log.d(TAG, "Key = null");
                return null;
            }else if(strKey.length() != 16){
                Log.d(TAG, "Key is not 16 num");
                return null;
            }


            byte[] raw = strKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(encrypt.getBytes("utf-8"));
            // Base64.DEFAULT breaks the output into lines and ends it with a newline; Decrypt's
            // Base64.decode accepts that form.
            return new String(Base64.encode(encrypted, Base64.DEFAULT));

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String Decrypt(String decrypt, String strKey) throws Exception {
        try {
            if(strKey == null){
                Log.d(TAG, "Key = null");
                return null;
            }else if(strKey.length() != 16){
                Log.d(TAG, "Key is not 16 num");
                return null;
            }


            byte[] raw = strKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // A wrong key or altered text usually fails the padding check in doFinal, which ends
            // in the catch and a null result.
            byte[] original = cipher.doFinal(Base64.decode(decrypt, Base64.DEFAULT));
            return new String(original, "utf-8");


        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
