/*
 * Joins name/value pairs into a form-urlencoded string of the shape name=value&name=value.
 * encodeForm walks the list, and encode turns each name and value into URLEncoder output in the
 * given charset. An unsupported charset becomes an IllegalArgumentException inside encode, and the
 * loop catches it and drops that pair.
 */
package com.ss.android.http.legacy.client.encoding;

import com.ss.android.http.legacy.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 将一个{@link NameValuePair NameValuePair}列表内容
 * 执行一次URL特殊字符编码插入.
 */
public class UrlEncodedFormat {

    /**
     * 将一系列的Name/Value对转换为一个URL编码的字符串。编码失败的参数会被跳过.
     *
     * @param parameters 参数列表.
     * @param charset    需要加上的字符集(编码). 为null时使用ISO-8859-1编码方式.
     * @return URL编码后的参数字符串
     */

    public static String encodeForm(final List<? extends NameValuePair> parameters, final String charset) {
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair param : parameters) {

            String encodedName;
            try {
                // A null name or an unsupported charset throws here, and the pair is skipped
                // before any separator is written.
                encodedName = encode(param.getName(), charset);
            } catch (Throwable t) {
                continue;
            }
            String value = param.getValue();
            String encodedValue;
            try {
                // A null value is written as an empty string, so ("a", null) gives "a=". With
                // UTF-8, ("a b", "x&y") gives "a+b=x%26y".
                encodedValue = value != null ? encode(value, charset) : "";
            } catch (Throwable t) {
                continue;
            }
            // The separator is written before every pair except the first one kept, so skipped
            // pairs never leave a stray "&".
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(encodedName);
            result.append("=");
            result.append(encodedValue);
        }
        return result.toString();
    }

    private static String encode(final String content, final String charset) {
        try {
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
