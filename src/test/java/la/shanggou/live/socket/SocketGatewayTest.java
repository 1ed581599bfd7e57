/*
 * Plays the chat gateway on a loopback ServerSocket and checks the client singletons
 * SocketThreadController, LinkStateManager and MessageDispatcher. readFrame and writeFrame write
 * the header as four ints in the big-endian order that DataInputStream and DataOutputStream use.
 * Link state is set to 1 before connecting. The tests wait for 2 after an accepted login and for 0
 * after a refused or failed one. tearDown disconnects and resets the state because the singletons
 * outlive each test. The client sends from the main looper, so every wait idles Robolectric's
 * paused looper between short sleeps.
 */
package la.shanggou.live.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydezo.biz.core.util.UrlUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.LoginReq;
import la.shanggou.live.proto.gateway.LoginResp;
import la.shanggou.live.proto.gateway.RoomAttr;
import la.shanggou.live.proto.gateway.User;
import la.shanggou.live.socket.model.ProtocolUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat gateway client: the test plays the gateway on 127.0.0.1 and checks the frames
 * (16-byte header: sequence, length, service = CRC32 of the message name, CRC32 of the payload).
 */
@RunWith(RobolectricTestRunner.class)
public class SocketGatewayTest {

    /**
     * A new server per test, bound to a free loopback port.
     */
    private ServerSocket server;
    /**
     * Filled by ChatHandler; this is an instance field so each test starts with an empty list.
     */
    private final List<ChatNotify> received = new ArrayList<>();

    /**
     * Not static, so its handler method writes into this test instance's list.
     */
    public class ChatHandler {
        @CallHandlerMethod
        public void onChat(ChatNotify notify) {
            received.add(notify);
        }
    }

    /** Logs in with the app's login request and accepts code 0, as the app's socket manager does. */
    public static class Login implements SocketThreadController.LoginCallback<LoginResp> {
        /**
         * Reason codes passed to onFailed, in order.
         */
        final List<Integer> failures = new ArrayList<>();

        @Override
        public Object getLoginRequest(SocketThreadController controller) {
            return SocketMessages.buildLoginRequest();
        }

        @Override
        public void onLoginSucceed() {
        }

        @Override
        public void onFailed(int reason, String message) {
            failures.add(reason);
        }

        @Override
        @CallHandlerMethod
        public boolean onVerifyLogin(LoginResp authResult) {
            // A response with no code is refused, and so is any nonzero code such as 401.
            return authResult.code != null && authResult.code == 0;
        }
    }

    private final Login login = new Login();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and 5 is the backlog. The 10-second accept
        // timeout turns a client that never connects into a failure instead of a hang.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
        ProtocolUtil.init();
    }

    @After
    public void tearDown() throws IOException {
        // The client is shut down before the server socket is closed, and the link state is put
        // back to 0 for the next test.
        SocketThreadController.getInstance().disconnect();
        LinkStateManager.getInstance().setState(0);
        server.close();
    }

    private void connect() {
        // The link state is set to 1 before connect; the tests then wait for it to reach 2 or 0.
        LinkStateManager.getInstance().setState(1);
        SocketThreadController.getInstance().connect(login, "127.0.0.1", server.getLocalPort());
    }

    @Test
    public void logsInThenCarriesChatBothWays() throws Exception {
        connect();
        try (Socket gateway = server.accept()) {
            gateway.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(gateway.getInputStream());
            DataOutputStream out = new DataOutputStream(gateway.getOutputStream());

            LoginReq login = LoginReq.ADAPTER.decode(readFrame(in, "Gateway.Login.Req"));
            assertEquals("android", login.platform);
            assertNotNull(login.token);
            // The sign is the MD5 hex of uid, timestamp and token joined as strings; for example
            // uid 5, timestamp 1000 and token "t" give md5Hex("51000t").
            assertEquals(UrlUtils.md5Hex(login.uid + "" + login.timestamp + login.token), login.sign);

            writeFrame(out, "Gateway.Login.Resp", new LoginResp.Builder().setCode(0).build().encode());
            // A code of 0 passes onVerifyLogin, and the link then reaches state 2.
            waitFor(() -> LinkStateManager.getInstance().getState() == 2);

            MessageDispatcher.getInstance().register(new ChatHandler());
            // An unknown service goes first, to show the client skips it and still delivers the
            // chat frame that follows.
            writeFrame(out, "Gateway.Unknown.Notify", new byte[]{1, 2, 3});
            writeFrame(out, "Gateway.Chat.Notify", chat(0, "hello room").encode());
            waitFor(() -> !received.isEmpty());
            assertEquals("hello room", received.get(0).txt);

            // send returns true while the link is up, and the frame it writes is read back to
            // check its service id, CRC and text.
            assertTrue(SocketMessages.send(new ChatUp.Builder().setTxt("hi").build()));
            assertEquals("hi", ChatUp.ADAPTER.decode(readFrame(in, "Gateway.Chat.Up")).txt);
        }
    }

    @Test
    public void refusedLoginDropsLink() throws Exception {
        connect();
        try (Socket gateway = server.accept()) {
            gateway.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(gateway.getInputStream());
            readFrame(in, "Gateway.Login.Req");
            writeFrame(new DataOutputStream(gateway.getOutputStream()), "Gateway.Login.Resp",
                    new LoginResp.Builder().setCode(401).build().encode());
            // After a refused login the client closes the socket, so the next read gets -1 for end
            // of stream and send reports false.
            waitFor(() -> LinkStateManager.getInstance().getState() == 0);
            assertEquals(-1, in.read());
            assertTrue(!SocketMessages.send(new ChatUp.Builder().setTxt("lost").build()));
            // The first failure recorded must be the verify error, not a connection error.
            assertEquals(SocketThreadController.LoginCallback.ERROR_VERIFY, (int) login.failures.get(0));
        }
    }

    @Test
    public void unreachableGatewayIsReportedAsConnectionError() throws Exception {
        // The port is taken and then closed, so the connect hits a closed port and is reported as
        // ERROR_CONNECTION, with the state back at 0.
        int port = server.getLocalPort();
        server.close();
        LinkStateManager.getInstance().setState(1);
        SocketThreadController.getInstance().connect(login, "127.0.0.1", port);
        waitFor(() -> !login.failures.isEmpty());
        assertEquals(SocketThreadController.LoginCallback.ERROR_CONNECTION, (int) login.failures.get(0));
        assertEquals(0, LinkStateManager.getInstance().getState());
    }

    @Test
    public void roomHandlerGetsOnlyItsRoomsMessages() {
        SocketThreadController controller = SocketThreadController.getInstance();
        ChatHandler handler = new ChatHandler();
        // The handler is bound to owid 100. A chat for room 200 is filtered out, room 100 is
        // delivered, and owid 0 reaches every handler. After removeHandler nothing arrives, so two
        // entries are expected.
        controller.registerHandler(handler, 100);
        int service = SocketThreadController.computeServiceId("Gateway.Chat.Notify");
        controller.dispatch(service, chat(200, "other room"));
        controller.dispatch(service, chat(100, "this room"));
        controller.dispatch(service, chat(0, "everyone"));
        // Dispatch hands delivery to the main looper, so the looper is idled before anything is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        controller.removeHandler(handler);
        controller.dispatch(service, chat(0, "after leaving"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals("this room", received.get(0).txt);
        assertEquals("everyone", received.get(1).txt);
    }

    /** Reads one frame; the main looper runs meanwhile, since the client sends from there. */
    private static byte[] readFrame(DataInputStream in, String expectedService) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 s, for bytes to arrive; idling lets the client's
        // queued send run.
        for (int i = 0; i < 250 && in.available() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The sequence number is read and ignored.
        in.readInt();
        int length = in.readInt();
        int service = in.readInt();
        int crc = in.readInt();
        // The length from the header sizes the buffer, and readFully blocks until all of it has
        // arrived, within the socket's 10-second timeout.
        byte[] payload = new byte[length];
        in.readFully(payload);
        assertEquals(SocketThreadController.computeServiceId(expectedService), service);
        assertEquals(crc32(payload), crc);
        return payload;
    }

    private static void writeFrame(DataOutputStream out, String service, byte[] payload) throws IOException {
        // Frames written by the test always carry sequence number 1.
        out.writeInt(1);
        out.writeInt(payload.length);
        out.writeInt(SocketThreadController.computeServiceId(service));
        out.writeInt(crc32(payload));
        out.write(payload);
        out.flush();
    }

    private static ChatNotify chat(int owid, String txt) {
        return new ChatNotify.Builder().setOwid(owid).setRoomAttr(new RoomAttr.Builder().build())
                .setUser(new User.Builder().setUid(9).build()).setType(0).setTxt(txt).build();
    }

    private static int crc32(byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data);
        // getValue holds an unsigned 32-bit value in a long; the cast keeps its low 32 bits, so it
        // matches the signed int on the wire, for example 0xFFFFFFFF becomes -1.
        return (int) crc.getValue();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s. The final assertion makes a timeout fail the
        // test instead of letting it pass silently.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
