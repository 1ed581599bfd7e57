package com.cydezo.biz.core.model2;

/**
 * 占位
 */
public class EmptyModelC {

}
