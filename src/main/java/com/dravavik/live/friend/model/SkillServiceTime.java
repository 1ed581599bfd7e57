package com.dravavik.live.friend.model;

/** The hours a user takes orders today and tomorrow ("HH:mm" times). */
public class SkillServiceTime {
    public ServiceDay today;
    public ServiceDay tomorrow;

    public static class ServiceDay {
        public String date;
        public String start_time;
        public String end_time;
    }
}
