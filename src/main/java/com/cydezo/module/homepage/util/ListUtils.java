package com.cydezo.module.homepage.util;

import java.util.List;

/**
 * List操作类
 */

public class ListUtils {
    /**
     * 列表(List)是否为空
     *
     * @param list 传进来的list
     * @return true 如果是null或者size==0;false否则
     */
    public static boolean isEmpty(List list) {
        // Null and size zero both count as empty, so callers need no separate null check.
        return list == null || list.size() <= 0;
    }
}
