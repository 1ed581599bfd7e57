/*
 * Holds the noble-rank data for a room: a total and a list of entries for users with noble status.
 * Each entry can be filled from a gateway User with setDataIntoModel. Entries read through
 * getNoble, which never returns null, so the rank and status checks work even when no noble data
 * was set.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;
import java.util.List;

import la.shanggou.live.proto.gateway.User;

public class NobleBean implements Serializable {

    /**
     * Weight values for each noble rank, ascending from 50 to 600.
     */
    public static final int NOBLE_KNIGHT = 50;
    public static final int NOBLE_VISCOUNT = 100;
    public static final int NOBLE_EARL = 200;
    public static final int NOBLE_MARQUIS = 300;
    public static final int NOBLE_DUKE = 400;
    public static final int NOBLE_KING = 500;
    public static final int NOBLE_EMPEROR = 600;

    public int amount;
    public List<ListBean> list;

    public static class ListBean {
        public String nickname;
        public String portrait;
        public Noble noble;
        public String level;
        public int uid;
        public User user;

        /**
         * Copies only the non-null fields from the User, so values already set survive any field
         * the User leaves empty. A Noble object is created only when a weight is present.
         */
        public void setDataIntoModel(User user) {
            this.user = user;
            if (user.portrait != null) {
                this.portrait = user.portrait;
            }
            if (user.nickname != null) {
                this.nickname = user.nickname;
            }
            if (user.nobleInfo.weight != null) {
                this.noble = new Noble();
                this.noble.weight = user.nobleInfo.weight;
            }
            if (user.uid != null) {
                this.uid = user.uid;
            }
        }

        public boolean isNoble() {
            return getNoble().weight > 0;
        }

        public boolean statusIsNomal() {
            return getNoble().status == 0;
        }

        public boolean statusIsProtect() {
            return getNoble().status == 1;
        }

        public boolean statusIsDisabled() {
            return getNoble().status == 2;
        }

        /**
         * Falls back to a fresh Noble that is not stored, so changes made to the returned object
         * are lost while noble is null.
         */
        public Noble getNoble() {
            return noble == null ? new Noble() : noble;
        }

        public int getNobleWeight() {
            return noble == null ? 0 : noble.weight;
        }
    }
}
