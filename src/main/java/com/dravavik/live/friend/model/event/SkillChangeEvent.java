/*
 * Event carrying one skill edit. The shorter constructors chain to the six-argument one and pass
 * null for whatever they leave out, so a receiver reads changeAttri to know which field holds the
 * new value.
 */
package com.dravavik.live.friend.model.event;

import java.util.ArrayList;

/**
 * Posted by the skill editors: which attribute changed (MySkillEditActivity.SKILL_ATTRI_* bit) and its new value.
 */
public class SkillChangeEvent {
    public int skillId;
    public int changeAttri;
    public String trait;
    public String detail;
    /**
     * The list is stored as passed, not copied, so later changes by the sender show in the event.
     */
    public ArrayList<String> picture;
    public String voice;

    /**
     * Example: new SkillChangeEvent(5, bit, "x") leaves detail, picture and voice null.
     */
    public SkillChangeEvent(int skillId, int changeAttri, String trait) {
        this(skillId, changeAttri, trait, null, null, null);
    }

    public SkillChangeEvent(int skillId, int changeAttri, String trait, String detail) {
        this(skillId, changeAttri, trait, detail, null, null);
    }

    public SkillChangeEvent(int skillId, int changeAttri, String trait, String detail, ArrayList<String> picture) {
        this(skillId, changeAttri, trait, detail, picture, null);
    }

    public SkillChangeEvent(int skillId, int changeAttri, String trait, String detail, ArrayList<String> picture, String voice) {
        this.skillId = skillId;
        this.changeAttri = changeAttri;
        this.trait = trait;
        this.detail = detail;
        this.picture = picture;
        this.voice = voice;
    }
}
