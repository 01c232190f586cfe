/*
 * Formats counts and measures or cuts text by display width, counting half-width characters as one
 * column and all others as two.
 */
package com.ss.android.common.util;

public class TextWidthUtils {

    public static String formatCount(int count){
        if(count <= 0){
            return "";
        }
        String result = String.valueOf(count);
        // Counts only whole ten-thousands, truncated, so 25999 gives "2万". Zero or a negative
        // count gives "".
        if(count>=10000){
            result= String.valueOf(count/10000)+"万";
        }
        return result;
    }

    /**
     * 判断当前字符是否为半角字符
     *
     * @param c
     * @return
     */
    public static boolean isHalfWidthChar(char c) {
        // Covers printable ASCII plus DEL and the U+FF61 to U+FF9F range. Control characters below
        // the space count as two columns.
        return c >= '\u0020' && c <= '\u007F' || c >= '\uFF61' && c <= '\uFF9F';
    }

    /**
     * 获取字符串显示宽度
     *
     * @param text
     * @return
     */
    public static int getDisplayWidth(String text) {
        int width = 0;
        // text must not be null. "ab中" gives 4.
        for(int index = 0; index < text.length(); index++) {
            if(isHalfWidthChar(text.charAt(index))) {
                width += 1;
            }
            else {
                width += 2;
            }
        }
        return width;
    }

    /**
     * 按字符长度截取字符串（中文为2， 英文为一）
     *
     * @param text
     * @param length
     * @return
     */
    public static String truncateByWidth(String text, int length) {
        int Width = getDisplayWidth(text);
        if(Width>length) {
            String temp="";
            char[] ch = text.toCharArray();
            int temp_len=0;
            // Stops before a character that would pass the limit, so the result can fall one
            // column short: "ab中文" with length 5 gives "ab中", width 4.
            for (int i=0;i<ch.length;i++){
                int char_len=isHalfWidthChar(ch[i])?1:2;
                if (temp_len+char_len>length){
                    break;
                }
                else{
                    temp_len+=char_len;
                    temp+=ch[i];

                    if (temp_len==length)
                        break;
                }
            }
            return temp;
        }
        return text;
    }
}
