package la.shanggou.live.models;

/** The fans medal of a room. */
public class RoomFansMedalBean {

    public String name;
}
