package com.cydezo.biz.core.model;

import java.io.Serializable;

/** The viewer's fans medal in the current room, as the server answers it. */
public class MedalStatusModel implements Serializable {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {
        /** Owner (anchor) id of the medal worn, as text; empty when none. */
        public String currentOwId;
        /** Medal level, as text. */
        public String currentOwLevelNew;
        /** Medal (fan club) name. */
        public String owHonorName;
        /** True when the medal is shown greyed out (inactive). */
        public boolean gray;
        /** True when the medal is worn. */
        public boolean wear;
        /** The viewer's number in the fan club, as text. */
        public String number;
    }
}
