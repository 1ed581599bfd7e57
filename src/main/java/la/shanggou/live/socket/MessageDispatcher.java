/*
 * Gives one shared object through which handler objects are added to and removed from the
 * SocketThreadController's handler set. It keeps no state of its own.
 */
package la.shanggou.live.socket;

/** Registers objects whose @CallHandlerMethod methods receive the gateway messages. */
public class MessageDispatcher {

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Object target) {
        SocketThreadController.getInstance().registerHandler(target);
    }

    public void unregister(Object target) {
        SocketThreadController.getInstance().removeHandler(target);
    }
}
