// Stands in for the maker's Retrofit fork: what onRequest of an interceptor is handed.
package com.bytedance.retrofit2;

public class RequestInfo extends Request {
}
