/*
 * Holds one shared set of compiled regular expressions and reports whether a lower-cased URL
 * contains a match for any of them. The single instance is built when FilterHolder is first used,
 * and that reads BridgeConfig's logger supplier, so a config must be built before then.
 */
package com.cydezo.bridge.filter;

import androidx.annotation.NonNull;

import com.cydezo.bridge.BridgeConfig;
import com.cydezo.bridge.util.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlFilter {

    private Set<Pattern> patterns;

    private Logger logger;

    public void addPattern(@NonNull String pattern) {
        // The pattern is not lower-cased, so a literal such as Ads can never match the lower-cased
        // URL.
        Pattern realPattern = Pattern.compile(pattern);
        patterns.add(realPattern);
    }

    public boolean isFiltered(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        if (patterns == null) {
            return false;
        }
        final String lowerUrl = url.toLowerCase();
        for (Pattern pattern : patterns) {
            // find() looks for a match anywhere, so the pattern ads flags any URL that contains
            // ads.
            if (pattern.matcher(lowerUrl).find()) {
                logger.d(BridgeConfig.TAG, TAG + "filter matched, url: " + url);
                return true;
            }
        }
        logger.d(BridgeConfig.TAG, TAG + "filter no matched, url: " + url);
        return false;
    }

    private static final String TAG = "--Filter--";

    private UrlFilter() {
        logger = BridgeConfig.ConfigHolder.getInstance().getLoggerSupplier().get();
        patterns = new HashSet<>();
    }


    public static class FilterHolder {
        private static UrlFilter instance = new UrlFilter();

        public static UrlFilter getInstance() {
            return instance;
        }

    }

    public void addPatterns(@NonNull Set<Pattern> patterns) {
        // Pattern does not override equals, so the same regex added twice is kept twice.
        this.patterns.addAll(patterns);
    }
}
