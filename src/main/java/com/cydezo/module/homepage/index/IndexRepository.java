/*
 * Gives the home index screen its network calls as Rx observables. The recommend call goes through
 * the shared homepage repository. Room lists, followed rooms and guessed-like rooms go through
 * service interfaces built by ApiFactory. The class keeps no state of its own, and one instance is
 * held lazily by the holder idiom, though the public constructor still lets callers make more.
 */
package com.cydezo.module.homepage.index;

import com.cydezo.module.homepage.ApiServiceQM;
import com.cydezo.module.homepage.ApiServiceSY;
import com.cydezo.module.homepage.HomepageApiRepository;
import com.cydezo.module.homepage.entity.FollowRoomInfo;
import com.cydezo.module.homepage.entity.GuessLikeList;
import com.cydezo.module.homepage.entity.LiveRoomList;
import com.cydezo.module.homepage.entity.Recommend;

import io.reactivex.Observable;

import java.util.Map;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;

public class IndexRepository {

    public IndexRepository() {
    }

    /**
     * The JVM sets up the nested class, and so this instance, only on the first getInstance call,
     * and it does so once even across threads.
     */
    private static class SingletonHolder {
        static IndexRepository INSTANCE = new IndexRepository();
    }

    public static IndexRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Observable<GeneralResponse<Recommend>> fetchRecommend(Map<String, String> query) {
        // The fixed "index" key selects the screen, and the caller's query map is passed through
        // unchanged.
        return HomepageApiRepository.getInstance().fetchRecommend("index", query);
    }


    /**
     * 获取主播列表
     */
    public Observable<LiveRoomList> fetchRoomList(int page) {
        // The page number is sent as its decimal string, so 2 becomes "2".
        return ApiFactory.create(ApiServiceQM.class).fetchRoomList(page + "");
    }

    public Observable<GeneralResponse<ListData<FollowRoomInfo>>> fetchFollowRooms(int page) {
        return ApiFactory.create(ApiServiceSY.class).fetchAllFollow(page);
    }

    public Observable<GuessLikeList> fetchGuessLike() {
        return ApiFactory.create(ApiServiceQM.class).fetchGuessLike();
    }
}
