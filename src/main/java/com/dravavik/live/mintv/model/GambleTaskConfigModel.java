/*
 * Response wrapper holding a list of task entries alongside errno, error and fingerprint fields.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;
import java.util.List;

public class GambleTaskConfigModel implements Serializable {

    public List<GambleTaskConfigListDtaModel> data;

    public int errno;

    public String error;

    public String fingerprint;

}
