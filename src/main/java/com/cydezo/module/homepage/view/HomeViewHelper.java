package com.cydezo.module.homepage.view;

/** View helper slot of the all-live list; the list keeps no helper state yet. */
public class HomeViewHelper {
}
