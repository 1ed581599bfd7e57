/*
 * Mutable request outcome: success flag, code and message, defaulting to false, 0 and null.
 */
package com.cydezo.biz.core.model2;

/**
 * 请求结果通用信息描述
 */
public class ResultInfo {

  public boolean success;
  public int code;
  public String message;
}
