/*
 * Mutable single int value, set at construction and freely reassignable afterwards.
 */
package com.cydezo.biz.core.model2;

/**
 * 放置整数的通用数据持有者
 */
public class IntHolder {
  public int value;

  public IntHolder(int value) {
    this.value = value;
  }
}
