package la.shanggou.live.models;

/** A city: its code and its name. */
public class City {

    public String code;
    public String city;
}
