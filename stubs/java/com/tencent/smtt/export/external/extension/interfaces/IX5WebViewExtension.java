// Stand-in for the Tencent X5 (TBS) web view SDK: wraps the system android.webkit web view.
package com.tencent.smtt.export.external.extension.interfaces;

/** The X5 core's extension; never present with the system web view. */
public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
