package com.bytedance.common.utility.async;

/**
 * Stand-in for the maker's AsyncTaskRunner under com.bytedance.common.utility.async (not served):
 * the concurrent one under the name that part of the code uses.
 */
public class AsyncTaskRunner extends com.bytedance.common.utility.concurrent.AsyncTaskRunner {
}
