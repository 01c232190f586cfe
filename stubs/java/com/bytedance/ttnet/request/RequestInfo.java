// Stands in for the maker's ttnet: one request's timings with where it went.
package com.bytedance.ttnet.request;

import com.bytedance.ttnet.model.RequestTiming;

public class RequestInfo extends RequestTiming {
    public String remoteIp;
    public Object extraInfo;
    public boolean downloadFile;
}
