package com.cydezo.module.userpage.model;

import java.util.List;

/**
 * Price of a nickname change and the tips shown on the edit page.
 */
public class ModifyNickConfig {
    public int cost;
    public List<String> tips;
}
