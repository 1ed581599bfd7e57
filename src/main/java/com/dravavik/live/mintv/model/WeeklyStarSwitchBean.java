/*
 * Holds one weekly star switch flag as a String, not an int.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class WeeklyStarSwitchBean implements Serializable{

   public String weekstar ;//":"1":表示打开开关  “0”：表示关闭开关

}
