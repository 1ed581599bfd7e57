/*
 * Describes a dialog button with its label, url, action code and colors. The constructor sets only
 * button, url and action.
 */
package com.dravavik.live.mintv.model;

public class DialogButtonModel {
    public String button;
    public String url;
    public int action;//0表示不用登录 1表示需要登录
    public String btnBorderC;
    public String btnTitleC;
    public String btnBackC;
    public boolean needLogin;

    public DialogButtonModel(String button, String url, int action) {
        this.button = button;
        this.url = url;
        this.action = action;
    }

}
