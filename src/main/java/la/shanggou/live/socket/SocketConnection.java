/*
 * Opens a blocking TCP socket and reports the outcome to a ConnectionListener. It then loops on
 * the connecting thread, splitting the stream into header-plus-payload frames for a DataListener.
 * send writes from any thread under the object's lock. disconnect clears and closes the socket,
 * which makes the loop's blocked read fail and end. The volatile socket field is shared between
 * these threads, and the read loop compares it with its own socket so an old connection's failure
 * does not tear down or report on a newer one.
 */
package la.shanggou.live.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * One TCP connection to the chat gateway. Frames are a 16-byte header (sequence, payload length,
 * service, crc; big endian) and the payload; each received frame goes whole to the DataListener.
 */
public class SocketConnection {

    private static final int HEADER_LENGTH = 16;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public interface ConnectionListener {
        void onConnectSucceed();

        void onConnectionError();
    }

    public interface DataListener {
        void onDataReceived(ByteBuf buffer);
    }

    private final ConnectionListener connectionListener;
    private String host;
    private int port;
    private volatile Socket socket;
    private volatile boolean connecting;
    private volatile long connectionTime;

    public SocketConnection(String host, int port, ConnectionListener listener) {
        this.host = host;
        this.port = port;
        this.connectionListener = listener;
    }

    public void setAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** When the current connection was made (ms), 0 if none. */
    public long getConnectionTime() {
        return connectionTime;
    }

    /** Connects and then reads frames on the calling thread until the connection ends. */
    public void connect(DataListener dataListener) {
        Socket s = new Socket();
        connecting = true;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            socket = s;
            connectionTime = System.currentTimeMillis();
        } catch (IOException e) {
            connecting = false;
            connectionListener.onConnectionError();
            return;
        }
        connecting = false;
        connectionListener.onConnectSucceed();
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[HEADER_LENGTH];
            while (true) {
                in.readFully(header);
                // Bytes 4 to 7 of the header are the payload length, read big endian; for example
                // 00 00 01 02 gives 258.
                int length = ((header[4] & 0xff) << 24) | ((header[5] & 0xff) << 16) | ((header[6] & 0xff) << 8) | (header[7] & 0xff);
                // A set top bit makes the int negative. It is turned into an IOException here,
                // before any array is allocated, so it ends the loop through the normal error
                // path.
                if (length < 0) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] payload = new byte[length];
                in.readFully(payload);
                // Header and payload are wrapped into one buffer without copying, so the listener
                // gets the whole frame, header included.
                dataListener.onDataReceived(Unpooled.wrappedBuffer(header, payload));
            }
        } catch (IOException e) {
            // Only acts while this socket is still current. After disconnect or a newer connect,
            // the failing read belongs to a dead socket and must not report an error.
            if (socket == s) {
                disconnect();
                connectionListener.onConnectionError();
            }
        }
    }

    public synchronized void send(ByteBuf buffer) {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            byte[] bytes = new byte[buffer.readableBytes()];
            buffer.readBytes(bytes);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            try {
                // Closing the socket here makes the blocked read in connect throw, and that path
                // disconnects and reports the error.
                s.close();
            } catch (IOException ignored) {
            }
        } finally {
            // Once the bytes are copied or the write has failed, the buffer is released, so
            // callers must not use it after send.
            buffer.release();
        }
    }

    public void disconnect() {
        Socket s = socket;
        socket = null;
        connectionTime = 0;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
