package la.shanggou.live.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The user's bag: the props held and how many in all. */
public class BagInfo implements Serializable {

    public int totalNum;
    public List<PropBean> propList = new ArrayList<>();

    public int getTotalNum() {
        return totalNum;
    }

    public List<PropBean> getPropList() {
        return propList;
    }
}
