/*
 * Checked exception with no members; only its type carries meaning.
 */
package com.ralvotix.proxyserver;

class SocketWriteException extends Exception {
}
