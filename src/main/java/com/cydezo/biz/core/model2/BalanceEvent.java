package com.cydezo.biz.core.model2;

/** Posted when the balance must be loaded again. */
public class BalanceEvent {
}
