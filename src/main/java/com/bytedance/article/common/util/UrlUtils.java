package com.bytedance.article.common.util;

/**
 * TtUtils under the name that part of the code calls it by.
 */
public class UrlUtils extends TtUtils {
}
