package com.cydezo.module.awesome.model;

/**
 * One page of an anchor's videos shown by VodManagerView.
 */
public class VodManagerModel {
}
