/*
 * Turns a Users record, whose numbers mostly arrive as strings, into a User. Scalar fields go
 * through the long positional constructor first. Noble, room, vip and the contributor list are
 * then set on the result in turn. Every numeric string is parsed with the same pattern: parse it
 * when non-empty, use 0 otherwise.
 */
package la.shanggou.live.models;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.dravavik.live.mintv.model.Noble;

import java.util.ArrayList;
import java.util.List;

public class UserConversion {

    /**
     * An empty string becomes 0. A null field throws NullPointerException on length(), and
     * non-numeric text throws NumberFormatException. noble and contribute must be present, while
     * room may be null. diamond is parsed as a long, matching its long target.
     */
    public static User getUserConversion(Users base) {

        // Arguments are positional and must follow the User constructor's order. exp and
        // dynamicCount are already numeric in Users and pass through unparsed. String fields such
        // as no, nickname and portrait are passed as they are, null included.
        User bean = new User(
                base.uid.length() > 0 ? Integer.parseInt(base.uid) : 0,
                base.no,
                base.noType.length() > 0 ? Integer.parseInt(base.noType) : 0,
                base.nickname,
                base.gender.length() > 0 ? Integer.parseInt(base.gender) : 0,
                base.authed.length() > 0 ? Integer.parseInt(base.authed) : 0,
                base.verified.length() > 0 ? Integer.parseInt(base.verified) : 0,
                base.portrait,
                base.status.length() > 0 ? Integer.parseInt(base.status) : 0,
                base.exp,
                base.diamond.length() > 0 ? Long.parseLong(base.diamond) : 0,
                base.starlight.length() > 0 ? Long.parseLong(base.starlight) : 0,
                base.fight.length() > 0 ? Integer.parseInt(base.fight) : 0,
                base.fans.length() > 0 ? Integer.parseInt(base.fans) : 0,
                base.follows.length() > 0 ? Integer.parseInt(base.follows) : 0,
                base.description,
                base.verifiedInfo,
                base.birth,
                base.emotion.length() > 0 ? Integer.parseInt(base.emotion) : 0,
                base.city,
                base.position,
                base.profession,
                base.level.length() > 0 ? Integer.parseInt(base.level) : 0,
                base.rider.length() > 0 ? Integer.parseInt(base.rider) : 0,
                base.newPortrait,
                base.nickColor,
                base.paymentMedal.length() > 0 ? Integer.parseInt(base.paymentMedal) : 0,
                base.isfollow.length() > 0 ? Integer.parseInt(base.isfollow) : 0,
                base.isblock.length() > 0 ? Integer.parseInt(base.isblock) : 0,
                base.dynamicCount,
                base.voice);

        // A fresh Noble takes the place of anything set earlier. endTime is copied as a long; for
        // example a weight of "5" becomes 5 and a weight of "" becomes 0.
        Noble noble = new Noble();
        noble.endTime = base.noble.endTime;
        noble.level = base.noble.level.length() > 0 ? Integer.parseInt(base.noble.level) : 0;
        noble.weight = base.noble.weight.length() > 0 ? Integer.parseInt(base.noble.weight) : 0;
        noble.status = base.noble.status.length() > 0 ? Integer.parseInt(base.noble.status) : 0;

        bean.noble = noble;

        NewRoomInfoModel room;
        // Without a room, bean.room stays null, so isLiving on the result is false.
        if (base.room != null) {
            room = new NewRoomInfoModel(
                    base.room.categoryId.length() > 0 ? Integer.parseInt(base.room.categoryId) : 0,
                    base.room.landscape.length() > 0 ? Integer.parseInt(base.room.landscape) : 0,
                    base.room.playerType.length() > 0 ? Integer.parseInt(base.room.playerType) : 0,
                    base.room.status.length() > 0 ? Integer.parseInt(base.room.status) : 0,
                    base.room.weight.length() > 0 ? Integer.parseInt(base.room.weight) : 0,
                    base.room.livekey, base.room.categoryName, base.room.slug, base.room.title, base.room.intro,
                    base.room.startTime,
                    base.room.online.length() > 0 ? Integer.parseInt(base.room.online) : 0,
                    base.room.position,
                    base.room.isInvite.length() > 0 ? Integer.parseInt(base.room.isInvite) : 0,
                    base.room.uid.length() > 0 ? Integer.parseInt(base.room.uid) : 0,
                    base.room.stream,
                    base.room.view);
            bean.room = room;
        }

        // Only the VipBean reference is assigned, so base and the result share one object and
        // changes through either are seen by both.
        bean.vip = base.vip;

        // Each contributor keeps only uid and portrait. For example, uid "42" with portrait p
        // yields User(42) carrying p, and uid "" yields uid 0, which equals any other contributor
        // with uid 0.
        List<User> contribute = new ArrayList<>();
        for (Users.ContributeBean s : base.contribute) {
            User list = new User(s.uid.length() > 0 ? Integer.parseInt(s.uid) : 0);
            list.setPortrait(s.portrait);
            contribute.add(list);
        }
        bean.contribute = contribute;
        return bean;
    }
}
