/*
 * Exposes ScreenUtil2's screen helpers under another class name and adds nothing.
 */
package com.cydezo.lib.util;

public class ScreenUtil extends ScreenUtil2 {
}
