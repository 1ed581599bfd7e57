/*
 * A list of task ids paired with their red-dot status strings.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;
import java.util.List;

public class RedSpotModel {
    public List<Task> task;

    public static class Task implements Serializable {
        public String taskId;
        public String status;
    }
}
