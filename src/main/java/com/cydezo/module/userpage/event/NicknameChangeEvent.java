package com.cydezo.module.userpage.event;

/**
 * Posted after the nickname was changed on the server; the profile page shows the new name.
 */
public class NicknameChangeEvent {
    public boolean changed;
    public String nickname;
}
