package com.cydezo.module.userpage.model;

/**
 * The default skill offered on the data entry page (user/skill/default-skill).
 */
public class UserDataBean {
    public Skill list;

    public static class Skill {
        public String name;
        public int price;
        public String unit;
    }
}
