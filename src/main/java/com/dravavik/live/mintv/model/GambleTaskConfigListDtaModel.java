/*
 * One task entry with an image, a name and a string task id.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class GambleTaskConfigListDtaModel implements Serializable {

    public String image;

    public String name;

    public String taskId;

}
