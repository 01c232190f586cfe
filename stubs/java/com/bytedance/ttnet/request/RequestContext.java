// Stands in for the maker's ttnet: what a caller hands with a request (forceHttp, checkSign) and
// reads back after it: the answer's headers in extraInfo, the scheme used, the time taken, and
// what the answer's signature check records (ssSign, localSign, bodyIsJson, decodeTime).
package com.bytedance.ttnet.request;

import org.json.JSONObject;

public class RequestContext {
    public JSONObject extraInfo;
    public boolean forceHttp;
    public boolean usingHttps;
    public boolean checkSign;
    public String localSign;
    public String ssSign;
    public boolean bodyIsJson;
    public long httpQuestTime;
    public long decodeTime;
}
