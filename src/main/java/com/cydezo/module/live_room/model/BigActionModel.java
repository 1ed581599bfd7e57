package com.cydezo.module.live_room.model;

/**
 * The room's big action: an H5 page shown over the room.
 */
public class BigActionModel {
    public Data data;

    public static class Data {
        /** Page to load; nothing is shown without it. */
        public String link;
        /** Where it may show: bit 1 portrait, bit 2 landscape. */
        public int display_location;
    }
}
