// Stand-in for commontopbar (CommonTopBarClick).
package party.loveit.commontopbar;

public interface CommonTopBarClick {

    void onClickLeft();

    void onClickRight();
}
