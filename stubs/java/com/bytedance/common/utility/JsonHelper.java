package com.bytedance.common.utility;

/**
 * Stand-in for the maker's JsonHelper (com.bytedance.common.utility, not served): JsonUtils under the
 * name that part of the code uses.
 */
public class JsonHelper extends JsonUtils {
}
