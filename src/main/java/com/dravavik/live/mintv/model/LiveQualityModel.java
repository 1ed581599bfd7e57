/*
 * Serializable pair of a CDN name and a name, with plain accessors.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class LiveQualityModel implements Serializable {

    /**
     * Both fields start null, and the setters store any value, null included, without checks.
     */
    private String cdnName;
    private String name;

    public String getCdnName() {
        return cdnName;
    }

    public void setCdnName(String cdnName) {
        this.cdnName = cdnName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
