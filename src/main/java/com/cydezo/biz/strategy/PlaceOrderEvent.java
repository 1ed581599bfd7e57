package com.cydezo.biz.strategy;

/** Posted when an order was placed, so order notices can close. */
public class PlaceOrderEvent {
}
