/*
 * Two lists of stream settings, one keyed by category and one by user.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

public class P2PConfig {
    public List<P2PStreamConfigBean> cateidList;
    public List<P2PStreamConfigBean> uidList;
}
