// Stands in for the maker's ttnet: what the answer's signature check records on a request.
package com.bytedance.ttnet.model;

public class RequestContext {
    public String decodedChecksum;
    public String computedChecksum;
    public boolean bodyIsJson;
    public long checksumCostMs;
}
