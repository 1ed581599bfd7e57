/*
 * Manages a single socket connection as a singleton: it connects, runs an optional login
 * handshake, frames outgoing messages and routes incoming frames to listeners. Outgoing objects
 * are sent only in link state 2. Their encoder and service id are looked up by class, and the
 * payload is encrypted and written after a 16-byte header. Incoming frames are parsed, decrypted
 * and decoded by service id. While a login reply is pending it is handed to the login callback
 * first; otherwise it goes to every listener. Handlers registered through registerHandler use
 * reflection to call single-argument @CallHandlerMethod methods whose parameter type matches the
 * packet. Encoders and decoders must be registered before traffic of that type flows.
 */
package la.shanggou.live.socket;

import android.os.Looper;
import android.util.SparseArray;

import com.Tuji.SockEncrptier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import la.shanggou.live.socket.util.DelayedRunner;

public class SocketThreadController implements SocketConnection.ConnectionListener, SocketConnection.DataListener {
    private static final String TAG = "SocketThreadController";
    private static final int NETWORK_TIMEOUT_MS = 5000;
    private static final int AUTH_TIMEOUT_MS = 5000;
    private static final int NETWORK_CHECK_INTERVAL_MS = 2500;
    private static final int AUTH_CHECK_INTERVAL_MS = 2500;
    /**
     * Frame counter shared by all frames; incremented once per written frame and wraps to negative
     * past Integer.MAX_VALUE.
     */
    private static int sequence;
    /**
     * Four big-endian ints: sequence, payload length, service id, CRC.
     */
    private static final int HEADER_LENGTH = 16;
    private static volatile SocketThreadController instance;
    /**
     * Guards listeners only; handlersByTarget is not accessed under it.
     */
    private static final Object LISTENER_LOCK = new Object();
    private volatile SocketConnection connection;
    private volatile LoginCallback loginCallback;
    private ReceiveCallback receiveCallback;
    private long lastNetworkTime;
    private long lastAuthTime;
    /**
     * True from the moment the login request is sent until its reply is handled.
     */
    private volatile boolean authPending = false;
    /**
     * Runs NETWORK_TIMEOUT_MS after startNetworkTimeout. If at least NETWORK_CHECK_INTERVAL_MS has
     * passed since lastNetworkTime, it drops the connection, reports a network timeout and sets
     * state 0; otherwise it checks again later. With a 5000 ms first delay and a 2500 ms
     * threshold, a first run after a fresh start already meets the condition.
     */
    private Runnable networkTimeoutTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (now >= lastNetworkTime + NETWORK_CHECK_INTERVAL_MS) {
                disconnect();
                if (loginCallback != null) {
                    loginCallback.onFailed(LoginCallback.ERROR_TIMEOUT_NETWORK, "ERROR_TIMEOUT_NETWORK");
                }
                LinkStateManager.getInstance().setState(0);
            } else {
                DelayedRunner.postDelayed(this, NETWORK_CHECK_INTERVAL_MS);
            }
        }
    };
    /**
     * Same scheme for the login reply. handleAuthResponse cancels it once a reply is verified or
     * rejected.
     */
    private Runnable authTimeoutTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (now >= lastAuthTime + AUTH_CHECK_INTERVAL_MS) {
                disconnect();
                if (loginCallback != null) {
                    loginCallback.onFailed(LoginCallback.ERROR_TIMEOUT_AUTH, "ERROR_TIMEOUT_AUTHENTICATE");
                }
                LinkStateManager.getInstance().setState(0);
            } else {
                DelayedRunner.postDelayed(this, AUTH_CHECK_INTERVAL_MS);
            }
        }
    };

    private SocketThreadController() {
    }

    private void startNetworkTimeout() {
        lastNetworkTime = System.currentTimeMillis();
        // Removing before posting leaves only one pending check and restarts the window on a
        // repeated connect.
        DelayedRunner.removeCallbacks(networkTimeoutTask);
        DelayedRunner.postDelayed(networkTimeoutTask, NETWORK_TIMEOUT_MS);
    }

    private void startAuthTimeout() {
        lastAuthTime = System.currentTimeMillis();
        DelayedRunner.removeCallbacks(authTimeoutTask);
        DelayedRunner.postDelayed(authTimeoutTask, AUTH_TIMEOUT_MS);
    }

    public static SocketThreadController getInstance() {
        // Double-checked creation; instance is volatile so a thread that reads it as non-null also
        // sees a fully constructed object.
        if (instance == null) {
            synchronized (SocketThreadController.class) {
                if (instance == null) {
                    instance = new SocketThreadController();
                }
            }
        }
        return instance;
    }

    @Override
    public void onConnectionError() {
        // Cancelling the network timer keeps a failed connect from being reported a second time as
        // a timeout.
        DelayedRunner.removeCallbacks(networkTimeoutTask);
        if (loginCallback != null) {
            loginCallback.onFailed(LoginCallback.ERROR_CONNECTION, "onConnectionError");
        }
        LinkStateManager.getInstance().setState(0);
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public long getConnectionTime() {
        if (connection == null) {
            return 0L;
        } else {
            return connection.getConnectionTime();
        }
    }

    protected boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    // Returns true if the packet should go on to the listeners; a pending login consumes it.
    private boolean handleAuthResponse(Object result) {
        // onVerifyLogin takes a typed parameter, so a packet of another type raises
        // ClassCastException through the raw call. authPending then stays set and the next packet
        // is tried.
        if (authPending && loginCallback != null) {
            try {
                boolean verified = loginCallback.onVerifyLogin(result);
                DelayedRunner.getHandler().removeCallbacks(authTimeoutTask);
                if (verified) {
                    loginCallback.onLoginSucceed();
                    LinkStateManager.getInstance().setState(2);
                } else {
                    disconnect();
                    loginCallback.onFailed(LoginCallback.ERROR_VERIFY, "verify failed");
                    LinkStateManager.getInstance().setState(0);
                }
                authPending = false;
                // Undoes the registerHandler(loginCallback) made in onConnectSucceed; clearing
                // loginCallback afterwards stops later timeouts or errors from reporting to it.
                removeHandler(loginCallback);
                loginCallback = null;
            } catch (ClassCastException e) {
                return false;
            }
            return false;
        }
        return true;
    }

    private byte[] encodeMessage(Object request) throws IOException {
        // Lookup uses the exact runtime class, so an instance of a subclass of a registered class
        // is not found.
        Encoder encoder = encoderByClass.get(request.getClass());
        if (encoder == null) {
            throw new RuntimeException("No Encoder(Encoder for Object)");
        }
        return encoder.encode(request);
    }

    public boolean send(Object message) {
        int link = LinkStateManager.getInstance().getState();
        // State 2 is set only after login succeeds, or when no login is required. Until then
        // messages are dropped with false, and the login request itself goes through sendPacket to
        // avoid this check.
        if (link != 2) {
            String tip = "Not able to send, link isn't ready.\tSTATE=" + link;
            return false;
        }
        sendPacket(message);
        return true;
    }

    private void sendPacket(Object request) {
        try {
            int seviceId = getServiceId(request);
            writeFrame(seviceId, encodeMessage(request));
            String tip = "SENT: service=" + seviceId + ",\tobject=" + request;
        } catch (IOException e) {
            // Encoding errors surface as unchecked exceptions, as do a missing encoder or service
            // id, so send can throw rather than return false.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Any current connection is closed first; the SocketConnection object is reused with the new
     * address when it already exists.
     */
    public synchronized void connect(LoginCallback callback, String host, int port) {
        disconnect();
        loginCallback = callback;
        if (host == null || port <= 0) {
            throw new RuntimeException("Invalid Host or PORT");
        }
        String tip = "connect serverIp:" + host + ", port:" + port;
        try {
            if (connection == null) {
                connection = new SocketConnection(host, port, this);
            } else {
                connection.setAddress(host, port);
            }
            // While an earlier attempt is still connecting, no new thread or timer starts, though
            // the new callback has already replaced the old one.
            if (connection.isConnecting()) return;
            // Armed before the connecting thread starts: a connection made at once cancels it in
            // onConnectSucceed, which must not run before it is armed.
            startNetworkTimeout();
            // connection.connect runs on its own thread; the outcome comes back through
            // onConnectSucceed or onConnectionError.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connection.connect(SocketThreadController.this);
                }
            }).start();
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(LoginCallback.SUCCESS, e.getMessage());
            }
            LinkStateManager.getInstance().setState(0);
        }
    }

    protected void sendBuffer(ByteBuf buffer) {
        if (!isConnected()) {
            // A connection that is neither open nor mid-connect is torn down; in both cases the
            // link drops to state 0 and this buffer is discarded.
            if (connection != null && !connection.isConnecting()) {
                disconnect();
            }
            LinkStateManager.getInstance().setState(0);
            return;
        }
        connection.send(buffer);
    }

    private int getServiceId(Object request) {
        Integer serviceId = serviceIdByClass.get(request.getClass());
        if (serviceId == null) {
            throw new RuntimeException("No Encoder(ServiceId for Object)");
        }
        return serviceId;
    }

    /**
     * For example, if encryption yields n bytes, the buffer holds 16 + n bytes. The CRC is cast to
     * int, so values above Integer.MAX_VALUE are written as negatives with the same 32 bits.
     */
    protected void writeFrame(int service, byte[] content) {
        // Counted before sendBuffer, so frames that sendBuffer then discards are counted too.
        SocketStats.getInstance().onPacketSent();
        byte[] data = SockEncrptier.encrypt(content);
        // Header: sequence, payload length, service id, CRC32 of the encrypted payload
        ByteBuf buffer = Unpooled.buffer(HEADER_LENGTH + data.length).order(ByteOrder.BIG_ENDIAN);
        buffer.writeInt(sequence++);
        buffer.writeInt(data.length);
        buffer.writeInt(service);
        CRC32 crc = new CRC32();
        crc.update(data);
        buffer.writeInt((int) crc.getValue());
        buffer.writeBytes(data);
        sendBuffer(buffer);
    }

    @Override
    public void onConnectSucceed() {
        DelayedRunner.removeCallbacks(networkTimeoutTask);
        // The login request is built and sent from DelayedRunner's handler rather than from the
        // connecting thread.
        DelayedRunner.post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) {
                    Object requestLogin = loginCallback.getLoginRequest(SocketThreadController.this);
                    String tip = "onConnectSucceed, requestLogin = " + requestLogin;
                    if (requestLogin != null) {
                        // authPending and the auth timer are set before the request goes out, so
                        // even a fast reply is treated as the login answer.
                        authPending = true;
                        registerHandler(loginCallback);
                        startAuthTimeout();
                        sendPacket(requestLogin);
                    } else {
                        // A null login request means no handshake, and the link becomes ready at
                        // once.
                        loginCallback.onLoginSucceed();
                        LinkStateManager.getInstance().setState(2);
                    }
                }
            }
        });
    }

    private void dispatchPacket(final int service, Object obj) {
        if (obj == null) {
            return;
        }
        if (handleAuthResponse(obj)) {
            List<PacketListener> list;
            synchronized (LISTENER_LOCK) {
                // Iterating a copy lets listeners add or remove listeners inside onPacket, and
                // keeps the lock released during callbacks.
                list = new LinkedList<>(listeners);
            }
            for (final PacketListener listener : list) {
                listener.onPacket(service, obj);
            }
        }
    }

    public interface ReceiveCallback {
        void onReceive();
    }

    public void setReceiveCallback(ReceiveCallback receiveCallback) {
        this.receiveCallback = receiveCallback;
    }

    @Override
    public void onDataReceived(ByteBuf bufferIn) {
        bufferIn.order(ByteOrder.BIG_ENDIAN);
        // Header fields are read in the order writeFrame writes them; the buffer must start at a
        // frame boundary.
        int tick = bufferIn.readInt();
        int payloadLength = bufferIn.readInt();
        int service = bufferIn.readInt();
        int crc = bufferIn.readInt();
        // One-shot notice: fires on the first frame after being set, then clears itself.
        if (receiveCallback != null) {
            receiveCallback.onReceive();
            receiveCallback = null;
        }
        // A negative length, or one larger than what is left, drops the frame; e.g. a header
        // claiming 100 bytes with 60 remaining returns here.
        if (payloadLength < 0 || payloadLength > bufferIn.readableBytes()) {
            return;
        }
        byte[] buff = new byte[payloadLength];
        bufferIn.readBytes(buff);
        // A null result, from a missing decoder or a decode failure, stops the frame here.
        Object result = decode(service, SockEncrptier.decrypt(buff));
        if (result == null) {
            return;
        }
        String tip = "RECEIVE: service=" + service + ",\tresult=" + result;
        dispatchPacket(service, result);
    }

    private List<PacketListener> listeners = new LinkedList<>();

    /**
     * Maps each registered target to its wrapper so removeHandler can find the listener that
     * stands for it.
     */
    private Map<Object, PacketListener> handlersByTarget = new HashMap<>();

    public void removeListener(PacketListener listener) {
        synchronized (LISTENER_LOCK) {
            listeners.remove(listener);
        }
    }

    public void removeHandler(Object lis) {
        // For an unregistered target the map yields null, and removing null from listeners changes
        // nothing because addListener never stores null.
        removeListener(handlersByTarget.remove(lis));
    }

    public Object decode(int service, byte[] val) {
        Decoder decoder = decoderByServiceId.get(service);
        if (decoder == null) {
            String tip = "No decoder for service " + service;
            return null;
        }
        try {
            // Any throwable from the decoder yields null, so one bad payload loses only its own
            // frame.
            return decoder.decode(val);
        } catch (Throwable e) {
            String tip = "decode failed: service=" + service;
            return null;
        }
    }

    public void dispatch(int service, Object obj) {
        // Lets callers inject an already-decoded object; it passes the same pending-login check as
        // received frames.
        dispatchPacket(service, obj);
    }

    public void registerDecoder(String service, Decoder decoder) {
        // The name becomes an id by the same CRC32 as computeServiceId, so it matches only if the
        // peer derives ids the same way.
        int serviceId = computeServiceId(service);
        registerDecoder(serviceId, decoder);
    }

    public void registerDecoder(int service, Decoder decoder) {
        decoderByServiceId.put(service, decoder);
    }

    public <T> void registerEncoder(String service, Class<T> clazz, Encoder<T> encoder) {
        int serviceId = computeServiceId(service);
        registerEncoder(serviceId, clazz, encoder);
    }

    public <T> void registerEncoder(int service, Class<T> clazz, Encoder<T> encoder) {
        // Registering a class again replaces both its service id and encoder; several classes may
        // share one service id.
        serviceIdByClass.put(clazz, service);
        encoderByClass.put(clazz, encoder);
    }

    private HashMap<Class, Integer> serviceIdByClass = new HashMap<>();
    private HashMap<Class, Encoder> encoderByClass = new HashMap<>();
    /**
     * Keyed by int service id, including negative ids produced by computeServiceId.
     */
    private SparseArray<Decoder> decoderByServiceId = new SparseArray<>();

    public static int computeServiceId(String name) {
        CRC32 crc = new CRC32();
        // getBytes uses the platform default charset; the 32-bit CRC is then cast to int, e.g.
        // 0xFFFFFFFF becomes -1.
        crc.update(name.getBytes());
        return (int) crc.getValue();
    }

    public void addListener(PacketListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (LISTENER_LOCK) {
            // contains uses equals, and MethodCallHandler compares by target, so a second wrapper
            // of the same class for the same target counts as a duplicate.
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
    }

    public void registerHandler(Object target) {
        if (target == null) {
            return;
        }
        // Removing first replaces any earlier wrapper for this target, such as an owid-filtered
        // one.
        removeHandler(target);
        MethodCallHandler handler = new MethodCallHandler(target);
        handlersByTarget.put(target, handler);
        addListener(handler);
    }

    private Object getFieldValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the runtime class itself, not its superclasses; an absent
        // field throws NoSuchFieldException.
        Field idField = object.getClass().getDeclaredField(fieldName);
        idField.setAccessible(true);
        return idField.get(object);
    }

    public void registerHandler(Object target, int owid) {
        removeHandler(target);
        // Delivers only packets whose owid field equals this owid, is 0, or is null or absent.
        OwidFilteredHandler handler = new OwidFilteredHandler(target, owid);
        handlersByTarget.put(target, handler);
        addListener(handler);
    }

    public interface PacketListener {
        void onPacket(int service, Object object);
    }

    public interface Decoder<T> {
        T decode(byte[] val) throws IOException;
    }

    public interface Encoder<T> {
        byte[] encode(T val) throws IOException;
    }

    private class OwidFilteredHandler extends MethodCallHandler {
        private int owid;

        public OwidFilteredHandler(Object target, int owid) {
            super(target);
            this.owid = owid;
        }

        @Override
        public void onPacket(int service, Object object) {
            // Starting at 0 means that when reading the field fails for any reason, the packet is
            // delivered.
            Integer thisOwid = 0;
            try {
                // A field that is not an Integer throws ClassCastException, which the catch below
                // also absorbs.
                thisOwid = (Integer) getFieldValue(object, "owid");
            } catch (Exception e) {
            }
            // Packets without an owid, or with owid 0, reach every room handler
            if (thisOwid == null || thisOwid == 0 || thisOwid.equals(owid)) {
                super.onPacket(service, object);
            }
        }
    }

    /**
     * Wraps one target and maps each annotated method's single parameter type to that method.
     */
    private class MethodCallHandler implements PacketListener {
        private Object target;
        private HashMap<Class, Method> handlersByType = new HashMap<>();
        private Map<Method, ThreadMode> threadModeCache = new ConcurrentHashMap<>();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing classes keeps an OwidFilteredHandler and a plain handler for the same
            // target unequal.
            if (o == null || getClass() != o.getClass()) return false;

            MethodCallHandler that = (MethodCallHandler) o;

            return target.equals(that.target);

        }

        @Override
        public int hashCode() {
            return target.hashCode();
        }

        public MethodCallHandler(Object target) throws RuntimeException {
            this.target = target;
            // getMethods returns public methods including inherited ones; if two annotated methods
            // take the same type, the one seen later replaces the earlier.
            Method[] methods = target.getClass().getMethods();
            for (Method method : methods) {
                CallHandlerMethod handler = method.getAnnotation(CallHandlerMethod.class);
                if (handler != null) {
                    @SuppressWarnings("unused")
                    Annotation[] annotation = method.getAnnotations();
                    @SuppressWarnings("unused")
                    Annotation[] declaredAnnotations = method.getDeclaredAnnotations();
                    Class<?>[] parameters = method.getParameterTypes();
                    // Any annotated method without exactly one parameter makes construction throw,
                    // so registerHandler fails for that target.
                    if (parameters == null || parameters.length <= 0 || parameters.length > 1) {
                        throw new RuntimeException("Wrong Handler Parameters, parameter size can " +
                                "only be 1");
                    }
                    handlersByType.put(parameters[0], method);
                }
            }
        }

        @Override
        public void onPacket(int service, Object object) {
            // Exact class match: a packet whose class is a subtype of a method's parameter type is
            // ignored.
            Method method = handlersByType.get(object.getClass());
            if (method == null) {
                return;
            }
            try {
                boolean onMainThread = (Looper.getMainLooper() == Looper.myLooper());
                ThreadMode mode = getThreadMode(target, method);
                // Every mode except POSTING, including the MAIN default, runs inline when already
                // on the main looper and is otherwise posted through DelayedRunner. POSTING always
                // runs on the calling thread.
                if (mode.threadMode != ThreadMode.POSTING) {
                    if (onMainThread) {
                        method.invoke(target, object);
                    } else {
                        DelayedRunner.post(new MethodInvokeTask(method, target, object));
                    }
                } else {
                    method.invoke(target, object);
                }
            } catch (Exception e) {
                String tip = "invoke failed: target = " + target.getClass().getSimpleName() + " " +
                        ",cause: " + e.getCause() + " ,packet = " + object;
            }
        }

        private ThreadMode getThreadMode(Object target, Method method) {
            ThreadMode mode = threadModeCache.get(method);
            if (mode == null) {
                // Checked again under the lock so concurrent callers resolve and cache a method's
                // mode only once.
                synchronized (this) {
                    mode = threadModeCache.get(method);
                    if (mode != null) {
                        return mode;
                    }
                    try {
                        // Re-resolved on the target's class so the annotation read belongs to the
                        // method as declared there.
                        Method m = target.getClass().getMethod(method.getName(),
                                method.getParameterTypes());
                        CallHandlerMethod handlerMethod = m.getAnnotation(CallHandlerMethod.class);
                        if (handlerMethod == null) {
                            mode = ThreadMode.DEFAULT;
                        } else {
                            mode = new ThreadMode(handlerMethod.threadMode());
                        }
                        threadModeCache.put(method, mode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return mode;
        }
    }

    /**
     * Holds the threadMode value read from a CallHandlerMethod annotation; a handler without one
     * gets MAIN.
     */
    private static class ThreadMode {
        public static final int POSTING = 0;
        public static final int MAIN = 1;

        static final ThreadMode DEFAULT = new ThreadMode();

        ThreadMode(int threadMode) {
            this.threadMode = threadMode;
        }

        private ThreadMode() {
        }

        int threadMode = MAIN;
    }

    /**
     * Carries a deferred handler call onto DelayedRunner; exceptions there are printed rather than
     * propagated.
     */
    private static class MethodInvokeTask implements Runnable {
        private final Method method;
        private final Object target;
        private final Object object;

        MethodInvokeTask(Method method, Object target, Object object) {
            this.method = method;
            this.target = target;
            this.object = object;
        }

        @Override
        public void run() {
            try {
                method.invoke(target, object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Login contract: getLoginRequest returning null skips the handshake. Otherwise onVerifyLogin
     * receives each packet while the login is pending, and returning true completes the login.
     * onFailed receives one of the codes below.
     */
    public static interface LoginCallback<T> {
        public static final int SUCCESS = 0;
        public static final int ERROR_CONNECTION = -1;
        public static final int ERROR_VERIFY = -2;
        public static final int ERROR_TIMEOUT_NETWORK = -3;
        public static final int ERROR_TIMEOUT_AUTH = -4;

        public Object getLoginRequest(SocketThreadController controller);

        public void onLoginSucceed();

        public void onFailed(int reason, String message);

        @CallHandlerMethod
        public boolean onVerifyLogin(T authResult);
    }
}
