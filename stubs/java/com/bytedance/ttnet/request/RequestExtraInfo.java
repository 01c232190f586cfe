// Stands in for the maker's ttnet: which try of a request this was (index) and over which host
// (httpIndex); both count from 1, 0 when not retried.
package com.bytedance.ttnet.request;

public class RequestExtraInfo {
    public int index;
    public int httpIndex;
}
