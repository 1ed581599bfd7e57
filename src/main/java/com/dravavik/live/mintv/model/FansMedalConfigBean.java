/*
 * Holds one fan medal template as plain strings behind bean accessors: a category, a room, a
 * template name, number and weight, a width and height, and eight picture slots and eight text
 * slots numbered 1 to 8. Every value, including size and weight, is kept as text, so any numeric
 * use needs parsing by the caller. The public position field sits outside the accessor pattern and
 * is read and written directly.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class FansMedalConfigBean implements Serializable {

    private String cata;

    /**
     * Height is stored as a string like width, and no conversion happens here, so a non-numeric
     * value only fails where the caller parses it.
     */
    private String height;

    private String mould_name;

    private String mould_no;

    /**
     * Kept as text like every other template value; nothing in this class compares or parses it.
     */
    private String mould_weight;

    /**
     * pic_1 to pic_8 and text_1 to text_8 are separate fields rather than an array, so code that
     * walks all slots must name each one in turn.
     */
    private String pic_1;

    private String pic_2;

    private String pic_3;

    private String pic_4;

    private String pic_5;

    private String pic_6;

    private String pic_7;

    private String pic_8;

    private String room;

    private String text_1;

    private String text_2;

    private String text_3;

    private String text_4;

    private String text_5;

    private String text_6;

    private String text_7;

    private String text_8;

    private String width;

    /**
     * Has no getter or setter and defaults to 0; it is not transient, so it is serialized along
     * with the other fields.
     */
    public int position;

    /**
     * The accessors only read or assign the field with no checks, so null or empty strings pass
     * straight through.
     */
    public String getCata ()
    {
        return cata;
    }

    public void setCata (String cata)
    {
        this.cata = cata;
    }

    public String getHeight ()
    {
        return height;
    }

    public void setHeight (String height)
    {
        this.height = height;
    }

    public String getMould_name ()
    {
        return mould_name;
    }

    public void setMould_name (String mould_name)
    {
        this.mould_name = mould_name;
    }

    public String getMould_no ()
    {
        return mould_no;
    }

    public void setMould_no (String mould_no)
    {
        this.mould_no = mould_no;
    }

    public String getMould_weight ()
    {
        return mould_weight;
    }

    public void setMould_weight (String mould_weight)
    {
        this.mould_weight = mould_weight;
    }

    /**
     * Returns the stored string unchanged; a slot that was never set reads as null.
     */
    public String getPic_1 ()
    {
        return pic_1;
    }

    public void setPic_1 (String pic_1)
    {
        this.pic_1 = pic_1;
    }

    public String getPic_2 ()
    {
        return pic_2;
    }

    public void setPic_2 (String pic_2)
    {
        this.pic_2 = pic_2;
    }

    public String getPic_3 ()
    {
        return pic_3;
    }

    public void setPic_3 (String pic_3)
    {
        this.pic_3 = pic_3;
    }

    public String getPic_4 ()
    {
        return pic_4;
    }

    public void setPic_4 (String pic_4)
    {
        this.pic_4 = pic_4;
    }

    public String getPic_5 ()
    {
        return pic_5;
    }

    public void setPic_5 (String pic_5)
    {
        this.pic_5 = pic_5;
    }

    public String getPic_6 ()
    {
        return pic_6;
    }

    public void setPic_6 (String pic_6)
    {
        this.pic_6 = pic_6;
    }

    public String getPic_7 ()
    {
        return pic_7;
    }

    public void setPic_7 (String pic_7)
    {
        this.pic_7 = pic_7;
    }

    public String getPic_8 ()
    {
        return pic_8;
    }

    public void setPic_8 (String pic_8)
    {
        this.pic_8 = pic_8;
    }

    public String getRoom ()
    {
        return room;
    }

    public void setRoom (String room)
    {
        this.room = room;
    }

    public String getText_1 ()
    {
        return text_1;
    }

    public void setText_1 (String text_1)
    {
        this.text_1 = text_1;
    }

    public String getText_2 ()
    {
        return text_2;
    }

    public void setText_2 (String text_2)
    {
        this.text_2 = text_2;
    }

    public String getText_3 ()
    {
        return text_3;
    }

    public void setText_3 (String text_3)
    {
        this.text_3 = text_3;
    }

    public String getText_4 ()
    {
        return text_4;
    }

    public void setText_4 (String text_4)
    {
        this.text_4 = text_4;
    }

    public String getText_5 ()
    {
        return text_5;
    }

    public void setText_5 (String text_5)
    {
        this.text_5 = text_5;
    }

    public String getText_6 ()
    {
        return text_6;
    }

    public void setText_6 (String text_6)
    {
        this.text_6 = text_6;
    }

    public String getText_7 ()
    {
        return text_7;
    }

    public void setText_7 (String text_7)
    {
        this.text_7 = text_7;
    }

    public String getText_8 ()
    {
        return text_8;
    }

    public void setText_8 (String text_8)
    {
        this.text_8 = text_8;
    }

    /**
     * Width is text, so a value such as "48" must be parsed to the number 48 before any
     * arithmetic.
     */
    public String getWidth ()
    {
        return width;
    }

    public void setWidth (String width)
    {
        this.width = width;
    }

}
