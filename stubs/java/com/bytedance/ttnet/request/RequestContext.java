// Stands in for the maker's ttnet: what a caller hands with a request (extraInfo) and reads back
// after it (timings, scheme, signatures).
package com.bytedance.ttnet.request;

public class RequestContext {
    public Object extraInfo;
    public boolean forceHttp;
    public boolean usingHttps;
    public boolean checkSign;
    public String localSign;
    public String ssSign;
    public boolean bodyIsJson;
    public long httpQuestTime;
    public long decodeTime;
}
