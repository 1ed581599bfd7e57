package la.shanggou.live.socket;

/** State of the chat gateway link: 0 down, 1 connecting, 2 logged in (ready to send). */
public class LinkStateManager {

    private static final LinkStateManager INSTANCE = new LinkStateManager();
    private volatile int state;

    public static LinkStateManager getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
