package la.shanggou.live.models;

/** Supplies the gifts that can be sent in IM chats. */
public interface GiftProvider {

    boolean isGiftEnable();

    /** A gift as an IM message carries it. */
    interface Gift {
        String getId();

        String getImage();

        int getStarlight();

        long getPrice();

        String getText();

        int getExp();
    }
}
