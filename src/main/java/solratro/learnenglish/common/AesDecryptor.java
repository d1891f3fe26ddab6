/*
 * Decrypts a byte array laid out as a 16-byte IV followed by AES-CBC ciphertext with PKCS5
 * padding, and returns the plaintext as a UTF-8 string. The AES key is not the given string itself
 * but the first 16 bytes of its SHA-256 hash, which gives AES-128.
 */
package solratro.learnenglish.common;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static String decrypt(byte[] cipherText, String key)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Input shorter than 16 bytes fails here with an IndexOutOfBoundsException. For a 48-byte
        // input, bytes 0-15 become the IV and the remaining 32 bytes, two AES blocks, are
        // decrypted.
        byte[] iv = new byte[16];
        System.arraycopy(cipherText, 0, iv, 0, iv.length);

        // extract IV
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        byte[] dataToDecrypt = new byte[cipherText.length - 16];
        System.arraycopy(cipherText, 16, dataToDecrypt, 0, dataToDecrypt.length);

        // generate symmetric key from SHA-256 hash
        byte[] symetricKey = new byte[16];

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(key.getBytes());
        System.arraycopy(digest.digest(), 0, symetricKey, 0, symetricKey.length);

        SecretKeySpec secretKeySpec = new SecretKeySpec(symetricKey, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);

        byte[] decryptedDataArray = cipher.doFinal(dataToDecrypt);

        return new String(decryptedDataArray, "UTF-8");

    }
}
