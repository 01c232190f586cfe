// Stands in for the websocket channel's server (the "frontier" host the channel connects to): a
// plain websocket server on loopback. It keeps each message a client sends and pushes to every
// connected client what a run or test hands to send(). The frontier urls that the app's settings
// give point at it (ws://127.0.0.1:PORT/...).
package com.example.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WsStandInServer {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket serverSocket;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final List<String> paths = new CopyOnWriteArrayList<>();

    private WsStandInServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public static WsStandInServer start() throws IOException {
        final WsStandInServer s = new WsStandInServer();
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                s.acceptLoop();
            }
        }, "WsStandIn-accept");
        accept.setDaemon(true);
        accept.start();
        return s;
    }

    /** The url a client connects to for that path. */
    public String url(String path) {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + path;
    }

    /** The messages the clients sent, oldest first (text messages as their UTF-8 bytes). */
    public List<byte[]> received() {
        return new ArrayList<>(received);
    }

    /** The request paths (with query) of the connections made so far. */
    public List<String> paths() {
        return new ArrayList<>(paths);
    }

    public int clientCount() {
        return clients.size();
    }

    /** Pushes one binary message to every connected client. */
    public void send(byte[] payload) throws IOException {
        for (Socket c : clients) {
            writeFrame(c, 0x2, payload);
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket c : clients) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "WsStandIn-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String key = null;
            String requestLine = readLine(in);
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            if (requestLine == null || key == null) {
                socket.close();
                return;
            }
            String[] parts = requestLine.split(" ");
            paths.add(parts.length > 1 ? parts[1] : "/");
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            clients.add(socket);
            readFrames(socket, new DataInputStream(in));
        } catch (Exception ignored) {
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void readFrames(Socket socket, DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0F;
            long len = b1 & 0x7F;
            if (len == 126) {
                len = in.readUnsignedShort();
            } else if (len == 127) {
                len = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) len];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            if (opcode == 0x8) {
                writeFrame(socket, 0x8, new byte[0]);
                return;
            } else if (opcode == 0x9) {
                writeFrame(socket, 0xA, payload);
            } else if (opcode == 0x0 || opcode == 0x1 || opcode == 0x2) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    received.add(message.toByteArray());
                    message.reset();
                }
            }
        }
    }

    private static void writeFrame(Socket socket, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) {
                frame.write((int) ((long) payload.length >> (8 * i)));
            }
        }
        frame.write(payload);
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(frame.toByteArray());
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int n = sb.length();
                return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
