/*
 * Holds a color and text pair and turns template strings into values read from a BannerNotify by
 * reflection. getRealText takes the name inside braces and reads that declared field from the
 * notify, or for "a.b" reads field b of the User stored in field a. Every lookup failure produces
 * an empty string instead of an exception.
 */
package com.dravavik.live.mintv.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;

import la.shanggou.live.proto.gateway.BannerNotify;
import la.shanggou.live.proto.gateway.User;

public class ColorModel implements Serializable {
    public String color;
    public String text;

    /**
     * Reads a declared field by name, private or not. A missing field, a null value or any other
     * exception leaves the result as "".
     */
    private static String getClassField(BannerNotify bannerNotify, String fieldName) {
        String msg = "";

        try {
            Class taClass = bannerNotify.getClass();
            Field field = taClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            msg = field.get(bannerNotify).toString();
        } catch (Exception e) {
        }

        return msg;
    }

    /**
     * Casts the first field's value to User. A different type, a null value or a missing field is
     * caught and gives "".
     */
    private static String getUserClassField(BannerNotify b, String classIName,
                                            String fieldName) {
        String msg = "";

        try {
            Class taClass = b.getClass();

            Field field = taClass.getDeclaredField(classIName);
            field.setAccessible(true);
            User user = (User) field.get(b);

            Class taaClass = user.getClass();

            Field userField = taaClass.getDeclaredField(fieldName);
            userField.setAccessible(true);
            msg = userField.get(user).toString();
        } catch (Exception e) {

        }

        return msg;
    }

    public static String getRealText(BannerNotify bannerNotify, String data) {
        String msg = "";

        try {
            if (TextUtils.isEmpty(data)) {
                return msg;
            }

            // Only the text between the last "{" and the first "}" is used, so "Hi {nickname}!"
            // returns just the field value. For "{a}{b}" the start index is 4 and the end index is
            // 2, so substring throws and the outer catch returns "".
            if (data.contains("{")) {
                // {uid}或{owid}
                int fm = data.lastIndexOf("{") + 1;
                int last = data.indexOf("}");
                String ta = data.substring(fm, last);

                if (ta.contains(".")) {
                    // Splits on a literal dot and uses only the first two parts, so
                    // "user.nickname.x" still reads nickname.
                    String[] parm = ta.split("\\.");
                    msg = getUserClassField(bannerNotify, parm[0], parm[1]);
                } else {
                    msg = getClassField(bannerNotify, ta);
                }
            } else {
                // Text without "{" is returned unchanged.
                msg = data;
            }
        } catch (Exception e) {
            msg = "";
        }

        return msg;
    }

    @Override
    public String toString() {
        return "ColorModel{" +
                "color='" + color + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
