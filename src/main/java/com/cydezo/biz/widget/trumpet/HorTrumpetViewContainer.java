package com.cydezo.biz.widget.trumpet;

/** The container of landscape trumpet views. */
public interface HorTrumpetViewContainer extends TrumpetContainer {
}
