package com.cydezo.module.setting.model;

/**
 * An anchor's income over a date range.
 */
public class HostIncome {
    private Starlight starlight;

    public Starlight getStarlight() {
        return starlight;
    }

    public static class Starlight {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
