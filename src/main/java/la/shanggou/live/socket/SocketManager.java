package la.shanggou.live.socket;

import java.util.List;

import com.cydezo.biz.strategy.config.AppConfigManager;

import la.shanggou.live.proto.gateway.LoginResp;
import la.shanggou.live.socket.model.ProtocolUtil;
import la.shanggou.live.socket.util.DelayedRunner;

/**
 * Keeps the app logged in to the chat gateway: picks a gateway address, connects, logs in with the
 * current user and, after a failure, tries the next address.
 */
public class SocketManager implements SocketThreadController.LoginCallback<LoginResp> {

    /** System property "host:port" that, when set, replaces the configured gateway addresses. */
    public static final String SERVER_PROPERTY = "chat.server";
    private static final long RETRY_DELAY_MS = 3000;

    private static final SocketManager INSTANCE = new SocketManager();
    private boolean started;
    private int addressIndex;
    private final Runnable retryTask = this::connect;

    public static SocketManager getInstance() {
        return INSTANCE;
    }

    /** Registers the message codecs (once) and connects. */
    public synchronized void start() {
        if (!started) {
            started = true;
            ProtocolUtil.init();
        }
        connect();
    }

    public boolean isConnected() {
        return LinkStateManager.getInstance().getState() == 2;
    }

    public synchronized void connect() {
        if (!started) {
            start();
            return;
        }
        if (LinkStateManager.getInstance().getState() != 0) {
            return;
        }
        ChatServerAddress address = nextAddress();
        if (address == null) {
            return;
        }
        LinkStateManager.getInstance().setState(1);
        SocketThreadController.getInstance().connect(this, address.host, address.port);
    }

    public void disconnect() {
        DelayedRunner.removeCallbacks(retryTask);
        SocketThreadController.getInstance().disconnect();
        LinkStateManager.getInstance().setState(0);
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    /** Starts over from the first address. */
    public void reset() {
        addressIndex = 0;
    }

    /** Connects again if the link is down. */
    public void resume() {
        if (!isConnected()) {
            connect();
        }
    }

    /** Logs in again, e.g. after the user changed. */
    public void refresh() {
        reconnect();
    }

    private ChatServerAddress nextAddress() {
        String override = System.getProperty(SERVER_PROPERTY);
        if (override != null && override.lastIndexOf(':') > 0) {
            int colon = override.lastIndexOf(':');
            return new ChatServerAddress(override.substring(0, colon), Integer.parseInt(override.substring(colon + 1)));
        }
        List<ChatServerAddress> addresses = AppConfigManager.getInstance().getChatGroups();
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        return addresses.get(addressIndex++ % addresses.size());
    }

    @Override
    public Object getLoginRequest(SocketThreadController controller) {
        return SocketMessages.buildLoginRequest();
    }

    @Override
    public void onLoginSucceed() {
        DelayedRunner.removeCallbacks(retryTask);
    }

    @Override
    public void onFailed(int reason, String message) {
        DelayedRunner.removeCallbacks(retryTask);
        DelayedRunner.postDelayed(retryTask, RETRY_DELAY_MS);
    }

    @Override
    @CallHandlerMethod
    public boolean onVerifyLogin(LoginResp authResult) {
        return authResult.code != null && authResult.code == 0;
    }
}
