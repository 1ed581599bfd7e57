package la.shanggou.live.models;

import java.util.List;

/** The user's progress on upgradable gifts. */
public class UpgradeInfo {

    public List<UpgradeList> list;

    public static class UpgradeList {
        public int gid;
        public int level;
        public String progress;
        /** What the next level needs. */
        public String next;
        /** The gift's levels. */
        public List<Level> group;
    }

    /** One level of an upgradable gift: its gift attr and what reaching it takes. */
    public static class Level {
        public int attrId;
        public int level;
        public String upgrade;
    }
}
