/*
 * Names of custom permissions for push messaging, kept as string constants under PushPermissions.
 * Android compares permission names exactly, so each value must equal the name under which its
 * permission is declared.
 */
package com.dravavik.live.mintv;

public final class Permissions {
  public static final class PushPermissions {
    public static final String MESSAGE = "com.dravavik.live.mintv.push.permission.MESSAGE";

    public static final String C2D_MESSAGE = "com.dravavik.live.mintv.permission.C2D_MESSAGE";

    public static final String RECEIVE_MSG = "com.dravavik.live.mintv.RECEIVE_MSG";

    public static final String PROCESS_PUSH_MSG = "com.dravavik.live.mintv.permission.PROCESS_PUSH_MSG";

    public static final String MIPUSH_RECEIVE = "com.dravavik.live.mintv.permission.MIPUSH_RECEIVE";

    public static final String GETUI_SERVICE = "getui.permission.GetuiService.com.tuji.live.mintv";
  }
}
