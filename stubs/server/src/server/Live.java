/*
 * Small replacement of the backend's live channel: a Java-WebSocket server on a free port of 127.0.0.1.
 * A client connects to webSocketUrl() + "?token=AUTH-TOKEN"; the server pushes JSON text frames
 * {"action": ..., "data": ...} to the connected users they concern.
 */
package server;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Live extends WebSocketServer {
    private final StandInServer server;
    private final CountDownLatch started = new CountDownLatch(1);

    Live(StandInServer server) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        setReuseAddr(true);
    }

    void begin() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || getPort() == 0) throw new IllegalStateException("live channel did not start");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Matcher m = Pattern.compile("[?&]token=([^&]*)").matcher(handshake.getResourceDescriptor());
        Integer userId = m.find() ? server.userOfToken(m.group(1)) : null;
        if (userId == null) {
            conn.close(CloseFrame.POLICY_VALIDATION, "invalid token");
        } else {
            conn.setAttachment(userId);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    boolean has(int userId) {
        for (WebSocket c : getConnections()) {
            if (c.isOpen() && Integer.valueOf(userId).equals(c.getAttachment())) return true;
        }
        return false;
    }

    void send(Collection<Integer> userIds, String text) {
        for (WebSocket c : getConnections()) {
            if (c.isOpen() && userIds.contains(c.<Integer>getAttachment())) c.send(text);
        }
    }
}
