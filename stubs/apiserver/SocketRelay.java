// Stand-in for the app's chat and live socket server (can't be had): a minimal RFC 6455
// WebSocket server (handshake, text frames, masking, ping and close). A client sends
// {"sendStatus": 1 enter | 2 send | 3 exit | 4 close room, "room_id", "user_id", "message"}
// (ChatSocketClient); the server passes "message", the text that the live screens read as a chat
// entry, to every client in the same room, the sender included (a screen shows its own lines as
// they come back).
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class SocketRelay {

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final List<Client> clients = new ArrayList<>();
    private ServerSocket server;

    void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread thread = new Thread(() -> new Client(socket).run(), "socket-relay-client");
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "socket-relay");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
            synchronized (clients) {
                for (Client client : clients) {
                    client.socket.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class Client {
        final Socket socket;
        OutputStream out;
        String room = "";

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                if (!handshake(in)) {
                    socket.close();
                    return;
                }
                synchronized (clients) {
                    clients.add(this);
                }
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int head = in.readUnsignedByte();
                    int second = in.readUnsignedByte();
                    long length = second & 0x7f;
                    if (length == 126) {
                        length = in.readUnsignedShort();
                    } else if (length == 127) {
                        length = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    // Unlike RFC 6455, which has a server fail the connection when a client frame
                    // comes unmasked, an unmasked frame is read here and handled like a masked
                    // one.
                    if ((second & 0x80) != 0) {
                        in.readFully(mask);
                    }
                    byte[] payload = new byte[(int) length];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    int opcode = head & 0x0f;
                    if (opcode == 8) {
                        send(8, payload);
                        break;
                    } else if (opcode == 9) {
                        send(10, payload);
                    } else if (opcode == 0 || opcode == 1) {
                        message.write(payload);
                        if ((head & 0x80) != 0) {
                            received(new String(message.toByteArray(), StandardCharsets.UTF_8));
                            message.reset();
                        }
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                synchronized (clients) {
                    clients.remove(this);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private boolean handshake(DataInputStream in) throws IOException {
            String key = null;
            // Only Sec-WebSocket-Key is read here; the request line and the Upgrade, Connection
            // and Sec-WebSocket-Version headers that RFC 6455 has a server check are not looked
            // at, so any request that carries a key is upgraded.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (key == null) {
                return false;
            }
            String accept;
            try {
                accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                        .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return true;
        }

        private void received(String text) throws IOException {
            JsonObject frame;
            try {
                JsonElement parsed = JsonParser.parseString(text);
                if (!parsed.isJsonObject()) {
                    return;
                }
                frame = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            String status = Store.text(frame, "sendStatus");
            String roomId = Store.text(frame, "room_id");
            if ("1".equals(status)) {
                room = roomId;
            }
            String message = Store.text(frame, "message");
            List<Client> inRoom = new ArrayList<>();
            synchronized (clients) {
                for (Client client : clients) {
                    if (!roomId.isEmpty() && roomId.equals(client.room)) {
                        inRoom.add(client);
                    }
                }
            }
            for (Client client : inRoom) {
                client.send(1, message.getBytes(StandardCharsets.UTF_8));
                if ("4".equals(status)) {
                    client.room = "";
                }
            }
            if ("3".equals(status) || "4".equals(status)) {
                room = "";
            }
        }

        private void send(int opcode, byte[] payload) throws IOException {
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
                for (int shift = 56; shift >= 0; shift -= 8) {
                    frame.write((int) ((long) payload.length >> shift));
                }
            }
            frame.write(payload);
            synchronized (this) {
                out.write(frame.toByteArray());
                out.flush();
            }
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("closed during handshake");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
