package com.cydezo.module.awesome.model;

/**
 * One noble tier with its buy and extend (renew) prices.
 */
public class NoblePriceModel {
    private int weight;
    private String title;
    private Price buy;
    private Price extend;

    public int getWeight() {
        return weight;
    }

    public String getTitle() {
        return title;
    }

    public Price getBuy() {
        return buy;
    }

    public Price getExtend() {
        return extend;
    }

    public static class Price {
        /** Diamond price. */
        private int coin;
        /** Cash price. */
        private int money;
        /** Diamonds given back. */
        private int giveback;

        public int getCoin() {
            return coin;
        }

        public int getMoney() {
            return money;
        }

        public int getGiveback() {
            return giveback;
        }
    }
}
