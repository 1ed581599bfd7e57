/*
 * Collects process-wide bridge settings: the JS engine and loader, a KeyValueStore, a logger
 * supplier, URL patterns and a name-to-Type map. Instances come only from BridgeConfigBuilder,
 * whose build() publishes the config into ConfigHolder; until then ConfigHolder.getInstance()
 * returns null. NativeBridge and UrlFilter read the logger supplier from that holder when they are
 * constructed, so build() must run before either is created. applyUrlPatterns hands the stored
 * patterns to the UrlFilter singleton, and putType and putTypes let callers add type mappings
 * after building.
 */
package com.cydezo.bridge;

import androidx.annotation.NonNull;

import com.cydezo.bridge.filter.UrlFilter;
import com.cydezo.bridge.js.engine.JsEngine;
import com.cydezo.bridge.js.engine.JsLoader;
import com.cydezo.bridge.provider.Supplier;
import com.cydezo.bridge.util.KeyValueStore;
import com.cydezo.bridge.util.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * require init before {@link NativeBridge} is initialized.
 */
public class BridgeConfig {

    public static final String TAG = "JsBridge";

    /**
     * Shared by every bridge through ConfigHolder; a later entry with the same key replaces the
     * earlier Type.
     */
    public Map<String, Type> typeMap = new HashMap<>();

    /**
     * Null until the builder's urlPatterns() is called; applyUrlPatterns passes it straight to
     * addAll, which throws NullPointerException on null, so it must be set before that call.
     */
    private Set<Pattern> urlPatterns;

    private JsEngine jsEngine;

    private KeyValueStore logger;

    private JsLoader jsLoader;

    /**
     * Returns a logger that drops every message; it stays the logger supplier unless
     * loggerSupplier() replaces it.
     */
    private static Supplier defaultSupplier = new Supplier() {
        // Each call builds a new no-op Logger, so every bridge and filter that asks gets its own
        // instance.
        @Override
        public Object get() {
            return new Logger() {
                @Override
                public void d(String tag, String msg) {
                }

                @Override
                public void e(String tag, String msg) {
                }

                @Override
                public void i(String tag, String msg) {
                }

                @Override
                public void v(String tag, String msg) {
                }

                @Override
                public void w(String tag, String msg) {
                }

                @Override
                public void log(String tag, Throwable throwable) {
                }

                @Override
                public void d(String tag, String msg, Throwable throwable) {
                }

                @Override
                public void e(String tag, String msg, Throwable throwable) {
                }

                @Override
                public void i(String tag, String msg, Throwable throwable) {
                }

                @Override
                public void v(String tag, String msg, Throwable throwable) {
                }

                @Override
                public void w(String tag, String msg, Throwable throwable) {
                }
            };
        }
    };

    private Supplier<Logger> loggerSupplier = defaultSupplier;


    public JsEngine getJsEngine() {
        return jsEngine;
    }

    public Supplier<Logger> getLoggerSupplier() {
        return loggerSupplier;
    }

    public KeyValueStore getLogger() {
        return logger;
    }

    /**
     * Adds to the filter's existing patterns rather than replacing them, so calling it twice keeps
     * both sets.
     */
    public void applyUrlPatterns() {
        UrlFilter.FilterHolder.getInstance().addPatterns(urlPatterns);
    }

    /**
     * Private so that instances come only from BridgeConfigBuilder.
     */
    private BridgeConfig() {
    }

    public void putTypes(@NonNull Map<String, Type> map) {
        typeMap.putAll(map);
    }

    public void putType(@NonNull String key, @NonNull Type type) {
        typeMap.put(key, type);
    }

    public static class ConfigHolder {

        /**
         * Written only by BridgeConfigBuilder.build(); each build replaces the previous config for
         * later readers.
         */
        private static BridgeConfig instance;

        public static BridgeConfig getInstance() {
            return instance;
        }

    }

    public JsLoader getJsLoader() {
        return jsLoader;
    }

    /**
     * Builder: {@link BridgeConfig}
     */
    public static class BridgeConfigBuilder {

        private final BridgeConfig config;

        public BridgeConfigBuilder() {
            config = new BridgeConfig();
        }

        public BridgeConfigBuilder jsLoader(@NonNull JsLoader loader) {
            config.jsLoader = loader;
            return this;
        }

        public BridgeConfigBuilder jsEngine(@NonNull JsEngine engine) {
            config.jsEngine = engine;
            return this;
        }

        public BridgeConfigBuilder logger(KeyValueStore store) {
            config.logger = store;
            return this;
        }

        public BridgeConfigBuilder loggerSupplier(@NonNull Supplier<Logger> supplier) {
            config.loggerSupplier = supplier;
            return this;
        }

        public BridgeConfigBuilder urlPatterns(@NonNull Set<Pattern> patterns) {
            config.urlPatterns = patterns;
            return this;
        }

        /**
         * Merges into the existing map rather than replacing it; an entry with an existing key
         * overwrites the old Type.
         */
        public BridgeConfigBuilder typeMap(Map<String, Type> typeMap) {
            config.typeMap.putAll(typeMap);
            return this;
        }

        /**
         * Repeated calls return the same object and publish it again; bridges and filters that
         * already fetched a logger keep the one they got.
         */
        public BridgeConfig build() {
            BridgeConfig.ConfigHolder.instance = config;
            return config;
        }
    }
}
