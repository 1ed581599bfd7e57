package com.tm.sdk.model;

/** Where the SDK keeps its files, and whether it records its TCP connections. */
public class Settings {
    private final String directory;
    private final boolean recordEnabled;

    public Settings(String directory, boolean recordEnabled) {
        this.directory = directory;
        this.recordEnabled = recordEnabled;
    }

    public String getDirectory() {
        return directory;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }
}
