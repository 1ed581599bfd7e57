package la.shanggou.live.models;

import java.util.ArrayList;
import java.util.List;

/** The push topics the user subscribes to (anchors with live reminders on). */
public class RemindList {

    public List<String> list = new ArrayList<>();
}
