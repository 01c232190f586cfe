package com.bytedance.article.common.error;

import com.bytedance.article.common.util.TtUtils;

/**
 * TtUtils under the name that part of the code calls it by, for the message of an error code.
 */
public class ErrorResolver extends TtUtils {
}
