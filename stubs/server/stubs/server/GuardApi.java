package stubs.server;

/**
 * Guards: a guard is a gift (user/gift/send, MoneyApi) whose count is the number of months, so
 * buying one charges its monthly price in diamonds per month and credits the anchor.
 */
final class GuardApi {

    /** The gold guard (守护神) and the silver guard (守护者), as the guard page sends them. */
    static final int GOLD = 34;
    static final int SILVER = 38;

    private final Store store;

    GuardApi(AppServer server) {
        this.store = server.store;
    }

    void register() {
        synchronized (store.gifts) {
            store.gifts.put(GOLD, new Store.Gift(GOLD, "守护神", 9999));
            store.gifts.put(SILVER, new Store.Gift(SILVER, "守护者", 999));
        }
    }
}
