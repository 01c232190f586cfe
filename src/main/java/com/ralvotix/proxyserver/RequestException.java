/*
 * IOException that carries only a message, for failures tied to a request.
 */
package com.ralvotix.proxyserver;

import java.io.IOException;

class RequestException extends IOException {

    public RequestException(String message) {
        super(message);
    }
}
