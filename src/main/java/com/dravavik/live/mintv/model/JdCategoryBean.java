/*
 * A serializable pair of a string id and an address for one category.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class JdCategoryBean implements Serializable {

    public String id;

    public String address;

}
