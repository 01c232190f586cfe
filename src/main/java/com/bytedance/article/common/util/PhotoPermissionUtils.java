package com.bytedance.article.common.util;

/**
 * TtUtils under the name that part of the code calls it by.
 */
public class PhotoPermissionUtils extends TtUtils {
}
