// Stand-in for the NetEase IM cloud SDK (com.netease.nimlib.sdk): messages are carried in-process between the app's own accounts.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, image, audio, video, location, file, avchat, notification, tip, robot, custom
}
