package com.cydezo.module.money.model;

/**
 * One starlight exchange option: how much starlight gives how many diamonds.
 */
public class ExchangeConfig {
    public int starlight;
    public int diamond;
}
