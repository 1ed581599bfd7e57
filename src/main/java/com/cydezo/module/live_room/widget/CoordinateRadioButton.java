package com.cydezo.module.live_room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button that knows its row and column in a grid of choices (lines and qualities).
 */
public class CoordinateRadioButton extends RadioButton {

    private int row;
    private int column;

    public CoordinateRadioButton(Context context) {
        super(context);
    }

    public CoordinateRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoordinate(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
