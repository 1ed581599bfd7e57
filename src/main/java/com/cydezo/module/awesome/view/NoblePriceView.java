/*
 * View contract a presenter uses to deliver the list of noble price models for display.
 */
package com.cydezo.module.awesome.view;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.module.awesome.model.NoblePriceModel;

import java.util.List;

public interface NoblePriceView extends ActivityBridge {
    void showNoblePrices(List<NoblePriceModel> priceModels);
}
