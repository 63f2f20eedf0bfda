/*
 * Builds two AES ciphers in ECB mode with PKCS5 padding from the class's fixed key string: one set
 * to encrypt and one set to decrypt. The constructor prints and swallows any setup exception.
 * Because encryption is set up first, a failure there also skips the decrypt setup, and a getter
 * may then return null. Each ApolloLoggerWriter.write and each decryptor pass creates its own
 * instance.
 */
package com.bramelor.apollologger.encrypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ApolloLoggerCipher {
    private static final String AES = "AES";
    private static final String KEY = "PLACEHOLDER_KEY!";
    /**
     * ECB needs no IV, which is why init is given only the key. PKCS5 padding rounds the
     * ciphertext up to the next 16-byte block, so 20 plaintext bytes give 32 and 16 give 32.
     */
    private static final String AES_ALGORITHM = "AES/ECB/PKCS5Padding";

    private Cipher enCipher;
    private Cipher deCipher;

    public ApolloLoggerCipher() {
        try {
            initEncryptCipher();
            initDecryptCipher();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    private void initEncryptCipher() throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        // getBytes() uses the platform default charset to turn the key string into key bytes.
        byte[] raw = KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);

        enCipher = Cipher.getInstance(AES_ALGORITHM);

        enCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
    }

    private void initDecryptCipher() throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        byte[] raw = KEY.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, AES);

        deCipher = Cipher.getInstance(AES_ALGORITHM);

        deCipher.init(Cipher.DECRYPT_MODE, skeySpec);
    }

    public Cipher getEnCipher() {
        return enCipher;
    }

    public Cipher getDeCipher() {
        return deCipher;
    }
}
