/*
 * Turns a response string into a list of ColorModel objects through QMJSONHelper's list parsing.
 */
package com.cydezo.biz.strategy.room;

import com.dravavik.live.mintv.model.ColorModel;

import java.util.List;

public class ColorListParser {
    public static List<ColorModel> parseColorList(String responseStr) {
        return new QMJSONHelper(responseStr).parseList(ColorModel.class);
    }
}
