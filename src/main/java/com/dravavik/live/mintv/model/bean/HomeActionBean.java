/*
 * Five public strings describing an action entry: a name, pic, link and begin and end times kept
 * unparsed.
 */
package com.dravavik.live.mintv.model.bean;

public class HomeActionBean {

    public String name;
    public String pic;
    public String link;
    public String begin_time;
    public String end_time;

    /**
     * Wraps each field in single quotes; a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "HomeActionBean{" +
                "name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", link='" + link + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }
}
