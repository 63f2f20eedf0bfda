/*
 * A logback ResilientFileOutputStream that encrypts the whole array passed to each write(byte[])
 * call. It stores the result as one record: a 4-byte big-endian ciphertext length followed by the
 * ciphertext, which is the layout ApolloLoggerDecryptor walks. Encryption errors are printed and
 * that record is dropped.
 */
package com.bramelor.apollologger.encrypt;

import ch.qos.logback.core.recovery.ResilientFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class ApolloLoggerWriter extends ResilientFileOutputStream {
    public ApolloLoggerWriter(File file, boolean append, long bufferSize) throws FileNotFoundException {
        super(file, append, bufferSize);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        ApolloLoggerCipher cipher = new ApolloLoggerCipher();
        try {
            byte[] encrypted = cipher.getEnCipher().doFinal(bytes);
            // ByteBuffer is big-endian by default. A 100-byte line encrypts to 112 bytes, giving
            // length bytes 00 00 00 70 and a 116-byte record.
            byte[] size = ByteBuffer.allocate(Integer.BYTES).putInt(encrypted.length).array();
            byte[] record = ByteBuffer.allocate(encrypted.length + size.length)
                    .put(size)
                    .put(encrypted)
                    .array();
            super.write(record);
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Maps each byte to two uppercase hex digits, high nibble first. The & 0xFF makes the value
     * unsigned, so byte -1 becomes 255 and then "FF", and 0x1F gives "1F".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
