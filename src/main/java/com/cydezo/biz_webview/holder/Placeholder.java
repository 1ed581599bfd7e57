/*
 * Declares an empty class with no fields or methods.
 */
package com.cydezo.biz_webview.holder;

public class Placeholder {
}
