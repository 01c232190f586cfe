/*
 * Runs the proxy server on one thread. It binds a loopback listening socket on a system-chosen
 * port and, when enabled is set, checks that the socket answers a ping. It then accepts
 * connections and hands each one to a request handler on the server's executor until state leaves
 * 1. Failures and the end of the loop call shutdown.
 */
package com.ralvotix.proxyserver;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Future;

import static com.ralvotix.proxyserver.util.ProxyUtils.closeQuietly;

class AcceptLoop implements Runnable {
    final ProxyServer proxyServer;

    AcceptLoop(ProxyServer proxyServer) {
        this.proxyServer = proxyServer;
    }

    @Override
    public void run() {
        try {
            proxyServer.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            e.printStackTrace();
            ProxyStats.recordSocketCreateError("proxy_server_log_key");
            proxyServer.shutdown();
            return;
        }
        // getLocalPort returns -1 for an unbound socket, which is handled like a creation failure.
        proxyServer.port = proxyServer.serverSocket.getLocalPort();
        if (proxyServer.port == -1) {
            ProxyStats.recordSocketBoundError("proxy_server_log_key");
            proxyServer.shutdown();
            return;
        }
        if (proxyServer.enabled) {
            // The ping client must be submitted before handlePing, because handlePing blocks in
            // accept on this thread until that client connects; false or any exception from the
            // client tears the server down.
            ProxyServer.PingTask pingTask = new ProxyServer.PingTask("127.0.0.1", proxyServer.port);
            Future<Boolean> future = proxyServer.executor.submit(pingTask);
            proxyServer.handlePing();
            try {
                boolean ok = future.get();
                if (!ok) {
                    Log.e("TAG_PROXY_ProxyServer", "Ping error");
                    ProxyStats.recordPingError("proxy_server_log_key");
                    proxyServer.shutdown();
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ProxyStats.recordPingError("proxy_server_log_key");
                proxyServer.shutdown();
                return;
            }
        }

        Socket socket;
        int acceptRetry = 0;

        // Shutdown sets state to 2 and closes the socket, so accept throws and the loop condition
        // ends the loop.
        proxyServer.state = 1;
        try {
            while (proxyServer.state == 1) {
                try {
                    socket = proxyServer.serverSocket.accept();
                } catch (IOException e) {
                    e.printStackTrace();
                    ProxyStats.recordSocketAcceptError("proxy_server_log_key");
                    // The counter is never reset after a successful accept, so failures add up
                    // over the loop's life: the first three continue, and the fourth gives 4 > 3
                    // and breaks.
                    acceptRetry++;
                    if (acceptRetry > 3) {
                        break;
                    }
                    continue;
                }
                // Without storage and cache there is nothing to serve from, so the connection is
                // closed at once.
                if (proxyServer.storage != null && proxyServer.cache != null) {
                    ProxyRequestHandler task = new ProxyRequestHandler(proxyServer, proxyServer.executor, socket,
                            proxyServer.storage, proxyServer.cache, proxyServer.taskListener);
                    proxyServer.executor.execute(task);
                    synchronized (proxyServer.tasks) {
                        proxyServer.tasks.add(task);
                    }
                } else {
                    closeQuietly(socket);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("TAG_PROXY_ProxyServer", "proxy server crashed!");
        }
        proxyServer.shutdown();
    }
}
