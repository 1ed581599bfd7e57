package com.cydezo.module.homepage.entity;

import java.util.List;

/** All categories the user can pick from, and the ones picked. */
public class AllCategoryBean {
    public List<CategoryBean> userCate;
    public List<CategoryBean> allCate;
}
