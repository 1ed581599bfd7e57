package tv.fennevel.cache;

import java.util.Arrays;

/** Names a request (service, method, arguments) for its cache entry. */
public class RequestKey {

    private final Class<?> service;
    private final String method;
    private final Object[] args;

    public RequestKey(Class<?> service, String method, Object... args) {
        this.service = service;
        this.method = method;
        this.args = args;
    }

    @Override
    public String toString() {
        return service.getName() + "#" + method + Arrays.deepToString(args);
    }
}
