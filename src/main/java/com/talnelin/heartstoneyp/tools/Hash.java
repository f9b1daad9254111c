/*
 * Turns a string of up to 30 bytes into a 64-character hex string. The output holds a byte mixing
 * the length with a key offset, then the offset, then the input bytes XORed with the key from that
 * offset onward, then random padding. The offset and the padding depend on the current time, so
 * the same input gives different output on each call.
 */
package com.talnelin.heartstoneyp.tools;

import java.util.Date;
import java.util.Random;

public class Hash {
    // 加密密钥
    private static byte[] key = new byte[32];

    /**
     * hash函数 @param input 输入字符串，编码后不能超过30个字节 @return 生成字符串，前4个十六进制字符保存长度和密钥偏移，后60个十六进制字符为加密数据和随机补齐字节
     */
    public static String hash(String input) {
        // 最多只接受32字节的key
        if (key.length > 32)
            return "";

        // getBytes uses the platform default charset, so the 30-byte limit counts encoded bytes,
        // not characters. Longer input returns an empty string.
        byte[] instr = input.getBytes();
        int inlen = instr.length;

        if (inlen > 30)
            return "";

        long lk = new Date().getTime();
        int t = (int) ((lk + inlen) % key.length);

        // The offset t falls in 0..31. For example, an input length of 5 and t = 3 give a first
        // byte of 5 ^ 24 = 0x1d, followed by "03".
        String output = "";
        // 保存输入字串的长度
        output += String.format("%02x", inlen ^ (t * 8));

        // 密钥偏移
        output += String.format("%02x", t);
        // 输入字串加密
        for (int i = 0; i < inlen; i++) {
            int kk = 0xFF & instr[i];
            output += String.format("%02x", (kk ^ (key[t])) & 0xff);

            t++;
            // The key index wraps, so the offset walks around the 32-byte key.
            t = t % key.length;
        }
        // 补齐数据
        Random r = new Random(new Date().getTime());

        // Padding always fills up to 30 data bytes, so the output is 4 + 60 hex characters
        // whatever the input length.
        for (int i = inlen; i < 30; i++) {
            // 产生随机数
            output += String.format("%02x", (r.nextInt() % 256) & 0xff);
        }

        return output;

    }
}
