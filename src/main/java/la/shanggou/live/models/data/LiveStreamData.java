/*
 * Holds a live stream's livekey and publish strings as public fields and prints them in toString.
 */
package la.shanggou.live.models.data;

public class LiveStreamData {

    public String livekey;
    public String publish;

    @Override
    public String toString() {
        return "Response{" +
                ", livekey='" + livekey + '\'' +
                ", stream='" + publish + '\'' +
                '}';
    }
}
