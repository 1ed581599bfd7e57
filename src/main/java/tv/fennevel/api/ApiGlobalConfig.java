package tv.fennevel.api;

import io.reactivex.functions.Consumer;

/** Settings shared by every API client, given to ApiFactory.init. */
public class ApiGlobalConfig {

    public static class ApiParams {
        public boolean release;
        public String channel;
        public String appVersion;
        public boolean logEnabled;
    }

    public final ApiParams params;
    private Consumer<Throwable> errorHandler;

    public ApiGlobalConfig(ApiParams params) {
        this.params = params;
    }

    /** Sees every failed request first (e.g. to log out on an expired session). */
    public ApiGlobalConfig setErrorHandler(Consumer<Throwable> errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    public void onError(Throwable e) {
        if (errorHandler != null) {
            try {
                errorHandler.accept(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
