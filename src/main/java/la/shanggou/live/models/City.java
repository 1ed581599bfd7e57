package la.shanggou.live.models;

/** A city by its code. */
public class City {

    public String code;
    public String name;
}
