package com.cydezo.biz.widget.trumpet;

/** The container of portrait trumpet views. */
public interface TrumpetViewContainer extends TrumpetContainer {
}
