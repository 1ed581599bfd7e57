/*
 * Value key made of an owner id and a level, with equals and hashCode both built on the two ints
 * so it can key a map or set.
 */
package com.dravavik.live.mintv.model;

public class FansMedalId {

    public final int owid;
    public final int level;

    public FansMedalId(int owid, int level) {
        this.owid = owid;
        this.level = level;
    }

    @Override
    public int hashCode() {
        // Example: owid 2 and level 5 give 2*31+5 = 67; pairs such as (0,31) and (1,0) both hash
        // to 31, and equals tells them apart.
        return (owid*31) + level;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Requires the exact same class, so a subclass instance never equals a FansMedalId.
        if ((other == null) || (FansMedalId.class != other.getClass())) return false;

        FansMedalId id = (FansMedalId)other;
        if (owid != id.owid) return false;
        if (level != id.level) return false;
        return true;
    }

}
