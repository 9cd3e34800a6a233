/*
 * Computes MD5 and SHA-256 hex digests of strings through static methods that delegate to one
 * shared private Hash instance. Each digest encodes the input as UTF-8, hashes it with the
 * platform MessageDigest, and turns the bytes into lowercase hex. If the algorithm or charset is
 * missing, it prints the stack trace and returns null. The nested Crypt type encrypts a string's
 * bytes with RSA under a given public key.
 */
package com.soldevan.sdk.union.util;

import com.soldevan.sdk.union.iapi.IHash;
import com.soldevan.sdk.union.iapi.IRSA;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * 哈希与加密
 */
public class Cryptography {
    /**
     * Hash keeps no state between calls, since each call gets its own MessageDigest, so one shared
     * instance serves every caller.
     */
    private static Hash hash = new Hash();
    private static Crypt crypt = new Crypt();

    /**
     * MD5 摘要
     * @param strIn 输入
     * @return 返回MD5摘要的十六进制字符串
     */
    public static String md5(String strIn) {
        return hash.md5(strIn);
    }

    /**
     * SHA-256 摘要
     * @param strIn 输入
     * @return SHA-256摘要的十六进制字符串
     */
    public static String sha256(String strIn) {
        return hash.sha256(strIn);
    }

    private static class Hash implements IHash{
        private static final char[] hexArray = "0123456789abcdef".toCharArray();

        /**
         * Each byte becomes two chars, high nibble first; masking with 0xFF stops sign extension,
         * so byte -1 gives v = 255 and "ff". An empty array gives an empty string.
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];
            int v;
            for ( int j = 0; j < bytes.length; j++ ) {
                v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }

        @Override
        public String md5(String strIn) {
            String strRes = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.reset();
                messageDigest.update(strIn.getBytes("UTF-8"));
                strRes = bytesToHex(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return strRes;
        }

        @Override
        public String sha256(String strIn) {
            String strRes = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.reset();
                messageDigest.update(strIn.getBytes("UTF-8"));
                strRes = bytesToHex(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return strRes;
        }

    }

    private static class Crypt implements IRSA{

        @Override
        public byte[] encrypt(String strIn, PublicKey publicKey) {
            byte[] bytes = null;
            try {
                Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                // The string is encoded with the platform default charset. Any failure, such as a
                // bad key or input too long for the key size, is printed and turns into a null
                // return.
                bytes = cipher.doFinal(strIn.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bytes;
        }

        @Override
        public PublicKey loadPublicKey(String publicKey) {
            return null;
        }

        @Override
        public byte[] sign(String data, PublicKey publicKey) {
            return new byte[0];
        }
    }

}
