/*
 * Version, download link, file name and MD5 checksum of one patch.
 */
package com.dravavik.live.mintv.model;

public class PatchModel {
    public String version;
    public String patchUrl;
    public String patchName;
    public String patchMd5;

    public PatchModel() {
    }
}
