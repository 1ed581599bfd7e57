/*
 * Orders blocks by position, so sorting a list of them puts them in ascending splice order.
 * DynamicItem exposes getters only, so its fields have no setter to fill them.
 */
package com.cydezo.module.homepage.entity;

import java.util.List;

/** A block of friends' dynamics spliced into a room list at a 1-based position. */
public class ListDynamicData implements Comparable<ListDynamicData> {
    public int position;
    public String name;
    public List<String> icon;
    public List<String> color;
    public List<DynamicItem> list;

    @Override
    public int compareTo(ListDynamicData o) {
        // Integer.compare avoids overflow. For example, positions 3 and 1 give a positive result,
        // so the block at 1 sorts first.
        return Integer.compare(position, o.position);
    }

    public static class DynamicItem {
        private int id;
        private int uid;
        private String dynamic_pic;
        private String skill_name;

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public String getDynamic_pic() {
            return dynamic_pic;
        }

        public String getSkill_name() {
            return skill_name;
        }
    }
}
