// Stands in for the maker's ttnet: the connection a request went over.
package com.bytedance.ttnet.model;

public class ConnectionInfo {
    public String remoteIp;
    public boolean ticketMismatched;
}
