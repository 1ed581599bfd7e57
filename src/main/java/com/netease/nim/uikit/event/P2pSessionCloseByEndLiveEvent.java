package com.netease.nim.uikit.event;

/** The live show ended: open chat panels of the room close. */
public class P2pSessionCloseByEndLiveEvent {
}
