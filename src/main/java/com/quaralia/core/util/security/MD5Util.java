/*
 * Turns bytes into a 32-character lowercase hexadecimal MD5 digest. The password helper first
 * encodes the text as UTF-8 and runs it through the same digest.
 */
package com.quaralia.core.util.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Util {

    /**
     * 密码发送前的处理：UTF-8编码后MD5，小写十六进制（服务端按同样方式校验）
     */
    public static String authPassword(String password) {
        return md5(password.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * 小写十六进制的MD5
     */
    public static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned so %02x always writes two digits: byte
                // -1 becomes 255, written ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
