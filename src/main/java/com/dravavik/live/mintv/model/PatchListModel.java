/*
 * Wraps the list of patch entries returned in a single response.
 */
package com.dravavik.live.mintv.model;

import java.util.List;

public class PatchListModel {
    public List<PatchModel> list;
    public PatchListModel() {
    }
}
