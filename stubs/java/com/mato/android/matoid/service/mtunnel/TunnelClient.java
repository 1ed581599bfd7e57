// Stand-in for the mato tunnel SDK (com.mato.android.matoid): a tunnel connection is a plain socket to the proxy.
package com.mato.android.matoid.service.mtunnel;

import java.io.IOException;
import java.net.Socket;

public class TunnelClient {
    public static class Connection {
        private final Socket socket;

        public Connection(Socket socket) {
            this.socket = socket;
        }

        public Socket getSocket() {
            return socket;
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
