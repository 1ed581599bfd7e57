/*
 * Serializable update info: versionName plus update, tips and link strings.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class CheckUpdate implements Serializable {
    public String versionName;
    public String update;
    public String tips;
    public String link;
}
