/*
 * Holds one topic name in a public field, null until set.
 */
package la.shanggou.live.models;

public class Topic {

    public String name;
}
