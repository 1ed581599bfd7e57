// Stand-in for the Tencent X5 (TBS) web view SDK: wraps the system android.webkit web view.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    enum MessageLevel { TIP, LOG, WARNING, ERROR, DEBUG }

    String message();

    String sourceId();

    int lineNumber();

    MessageLevel messageLevel();
}
