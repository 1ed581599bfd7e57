/*
 * Measures and truncates a string by the UTF-16 bytes from getBytes("Unicode"), which start with a
 * 2-byte mark; a null string is caught and yields 0 or null.
 */
package com.cydezo.module.homepage.util;

import java.io.UnsupportedEncodingException;

/**
 * Unicode 文本处理工具
 */

public class UnicodeText {

    /**
     * 原始字符串
     */
    private String byteLength;

    /**
     * 构造函数
     *
     * @param bytes 原始的字符串
     */
    public UnicodeText(String bytes) {
        byteLength = bytes;
    }

    /**
     * 获取原字符串的Unicode编码字节数
     *
     * @return 原字符串Unicode编码后的字节数
     */
    public int getByteLength() {
        try {
            // The count includes the 2-byte mark, so "ab" gives 6.
            byte[] unicodeBytes = byteLength.getBytes("Unicode");
            return unicodeBytes.length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 截取原字符串特定长度
     *
     * @param length 欲取的字符串长度
     * @return 截取后的字符串
     */
    public String truncateToLength(int length) {
        try {
            byte[] unicodeBytes = byteLength.getBytes("Unicode");
            // 第零和第一字节为unicode码标识,不会影响字符串长度统计,因此从第二位开始循环读取,
            int byteNum = 0;
            int index;
            for (index = 2; index < unicodeBytes.length && byteNum < length; index++) {
                // 奇数位字节总计入长度, 偶数位字节不为0时才计入
                if (index % 2 == 1 || unicodeBytes[index] != 0) {
                    byteNum++;
                }
            }

            // 若最后一个字符是半个字符的话,就舍去最后一个字符
            if (index % 2 == 1) {
                if (unicodeBytes[index - 1] != 0) {
                    index--;
                } else {
                    index++;
                }
            }
            return new String(unicodeBytes, 0, index, "Unicode");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

}
