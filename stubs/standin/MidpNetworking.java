/*
 * Stand-in for the phone's own networking: a small MIDP networking extension for
 * MicroEmulator, registered with --impl. It serves "http" and "socket" the way MIDP says,
 * where MicroEmulator departs from it, and hands all else on to MicroEmulator's classes:
 * - http: a GET or DELETE goes out with its own method though its output stream was
 *   opened, and the body of an error answer can be read;
 * - socket: "socket://" opens a server socket on a port the system picks.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.StreamConnection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class MidpNetworking implements ImplementationInitialization {

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("http", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) throws IOException {
                return new HttpConnection().openConnection(name, mode, timeouts);
            }
        });
        ImplFactory.registerGCF("socket", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) throws IOException {
                if (name.equals("socket://")) {
                    return new ServerSocketConnectionImpl();
                }
                return new org.microemu.cldc.socket.Connection().open(name);
            }
        });
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    /** MicroEmulator's HttpConnection with the two MIDP behaviours above. */
    static class HttpConnection extends org.microemu.cldc.http.Connection {
        public Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
            super.openConnection(name, mode, timeouts);
            // MicroEmulator asks for output on every request, which makes a GET a POST
            cn.setDoOutput(false);
            return this;
        }

        public void setRequestMethod(String method) throws IOException {
            super.setRequestMethod(method);
            cn.setDoOutput(method.equals("POST") || method.equals("PUT"));
        }

        public OutputStream openOutputStream() throws IOException {
            if (!cn.getDoOutput()) {
                // Nothing is sent for a method without a body
                return new ByteArrayOutputStream();
            }
            return super.openOutputStream();
        }

        public InputStream openInputStream() throws IOException {
            if (getResponseCode() >= 400) {
                InputStream error = ((HttpURLConnection) cn).getErrorStream();
                return error != null ? error : new ByteArrayInputStream(new byte[0]);
            }
            return super.openInputStream();
        }
    }

    /** A server socket on a port the system picks. */
    static class ServerSocketConnectionImpl implements ServerSocketConnection {
        private final ServerSocket socket;

        ServerSocketConnectionImpl() throws IOException {
            socket = new ServerSocket(0);
        }

        public StreamConnection acceptAndOpen() throws IOException {
            // Unlike MIDP's ServerSocketConnection, whose acceptAndOpen waits for a client and
            // returns its connection, this one always throws, so the socket only holds a port.
            throw new IOException("Not served by this stand-in");
        }

        public String getLocalAddress() throws IOException {
            return socket.getInetAddress().getHostAddress();
        }

        public int getLocalPort() throws IOException {
            return socket.getLocalPort();
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
