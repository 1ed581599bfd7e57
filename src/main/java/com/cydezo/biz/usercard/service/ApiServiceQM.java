package com.cydezo.biz.usercard.service;

import androidx.annotation.Keep;

import tv.fennevel.api.ApiConfig;
import tv.fennevel.api.impl.env.QmEnvironment;

/**
 * Declares no endpoints and only binds the interface to QmEnvironment.
 */
@ApiConfig(QmEnvironment.class)
@Keep
public interface ApiServiceQM {
}
