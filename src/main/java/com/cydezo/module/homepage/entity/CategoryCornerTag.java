package com.cydezo.module.homepage.entity;

import java.io.Serializable;

/** The category corner label of a room as the room list sends it; the client reads none of it. */
public class CategoryCornerTag implements Serializable {
}
