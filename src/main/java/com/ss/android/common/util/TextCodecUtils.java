/*
 * Decodes Base64 text to a UTF-8 string and computes whole-number percentages.
 */
package com.ss.android.common.util;

import android.util.Base64;

import com.bytedance.common.utility.StringUtils;

public class TextCodecUtils {

    public static String decodeBase64(String encodeText){
        String decodeText="";
        // Empty input, bad Base64 or any decoding error all yield "".
        if(!StringUtils.isEmpty(encodeText)){
            try {
                byte[] result = Base64.decode(encodeText, Base64.DEFAULT);
                decodeText=new String(result,"utf-8");
            } catch (Throwable e) {
                decodeText="";
            }
        }
        return decodeText;
    }

    public static int toPercent(long trueValue, long totalValue){
        int result=0;
        if(totalValue>0){
            // Truncated toward zero: 1 of 3 gives 33. A total of 0 or less gives 0.
            result=(int)((double) trueValue * 1.0 / totalValue * 100);
        }
        return result;
    }
}
