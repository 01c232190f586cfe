// Stands in for the maker's network base library: the network-state helper a screen keeps; its
// callers only hold one.
package com.bytedance.frameworks.baselib.network.http.util;

public class NetworkHelper {
}
