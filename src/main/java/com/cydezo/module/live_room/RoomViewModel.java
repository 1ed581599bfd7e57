/*
 * Keeps the state of one live room and wraps ApiRepository requests as RxJava Observables for the
 * room screen. That state covers the room id, number, category, URLs, password, attributes, link
 * states, anchor level, cached room info and fans medal. Every chain hands its Disposable to the
 * inherited add through doOnSubscribe and delivers on the Android main thread via observeOn. Some
 * chains also write fields or post to lazily created LiveData inside their map step, so those side
 * effects happen only when the Observable is subscribed and emits. getPortalList reads roomId and
 * categoryId, so these should be set first by the setters or by getRoomInfoAndCache.
 */
package com.cydezo.module.live_room;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cydezo.biz.core.model.DanmuColorConfigModel;
import com.cydezo.biz.core.model.NewRoomInfoExtendModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model.NoviceRewardModel;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.module.live_room.api_service.ApiServiceSY;
import com.cydezo.module.live_room.model.ActivityBannerTxt;
import com.cydezo.module.live_room.model.ApplyLinkResult;
import com.cydezo.module.live_room.model.BigActionModel;
import com.cydezo.module.live_room.model.GuessBetResult;
import com.cydezo.module.live_room.model.PortalListResponse;
import com.cydezo.module.live_room.model.RichInfo;
import com.cydezo.module.live_room.model.RoomLottoUserDetailModel;
import com.cydezo.module.live_room.model.VoiceLinkData;
import com.cydezo.module.live_room.model.bean.SingleFansMedalBean;
import com.dravavik.live.mintv.model.AnchorVodList;
import com.dravavik.live.mintv.model.FansMedalConfigBean;
import com.dravavik.live.mintv.model.MedalConfigBean;
import com.dravavik.live.mintv.model.MountModel;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;
import com.dravavik.live.mintv.model.NobleWelcomeBean;
import com.dravavik.live.mintv.model.RoomLottoResultModel;
import com.dravavik.live.mintv.model.SceneAnimationConfigBean;
import com.dravavik.live.mintv.model.StickerSetModel;
import com.dravavik.live.mintv.model.TrumpetCountModel;
import com.dravavik.live.mintv.model.bean.NewDanmuHistoryModel;
import com.dravavik.live.mintv.model.bean.UserFansMedalBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import la.shanggou.live.models.BagInfo;
import la.shanggou.live.models.RoomFansMedalBean;
import la.shanggou.live.models.UpgradeInfo;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.RoomAttr;

import retrofit2.http.Query;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.model.ListData;
import tv.fennevel.arch.BaseViewModel;

public class RoomViewModel extends BaseViewModel {
    /**
     * Created on first access by its getter and posted to by getRoomInfoAndCache.
     */
    private MutableLiveData<NewRoomInfoModel> roomInfoLiveData;
    /**
     * Created on first access and posted to by getRoomInfoExtend.
     */
    private MutableLiveData<NewRoomInfoExtendModel> roomInfoExtendLiveData;
    /**
     * Created on first access and posted to by getDanmuHistory.
     */
    private MutableLiveData<NewDanmuHistoryModel> danmuHistoryLiveData;
    /**
     * Created on first access; nothing in this class posts to it, so its values come from callers.
     */
    private MutableLiveData<NoviceRewardModel> noviceRewardLiveData;
    /**
     * Holds the last model stored by getRoomInfoAndCache; it is null until that chain emits.
     */
    private NewRoomInfoModel roomInfo;
    private RoomAttr roomAttr;
    private String roomPassword;
    /**
     * Set by fetchFansMedal; null before its first successful emission.
     */
    private RoomFansMedalBean fansMedal;

    /**
     * Holds -1 until setLinkStatus stores a value.
     */
    private int linkStatus = -1;
    private int voiceLinkState;
    private int anchorLevel;

    private int roomId;    // 房间ID
    private int roomNo;      // 署名号
    private int categoryId;      // 分区ID
    private String liveUrl;
    private String playUrl;
    public static final String ERROR_PLAYER_TYPE = "errorPlayerType";

    /**
     * Returns whatever setPlayUrl stored; this class never derives the play URL itself.
     */
    public String getPlayUrl() {
        return playUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setLiveUrl(String s) {
        liveUrl = s;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getRoomNo() {
        return roomNo;
    }

    /**
     * Unwraps response.data. A null user is thrown inside map, which RxJava delivers as onError
     * instead of an item.
     */
    public Observable<User> getUserInfo(int roomId, int uid) {
        return ApiRepository.getInstance().getUserInfo(roomId, uid)
                .map(response -> {
                    User user = response.data;
                    if (user == null) {
                        throw new Exception("getUserInfo data is null!");
                    }
                    return user;
                }).doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the wrapped response unchanged, so callers must check its data themselves;
     * getRichInfo below does the same.
     */
    public Observable<GeneralResponse<User.Rich>> getRichUser() {
        return ApiRepository.getInstance().getRich()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<RichInfo>> getRichInfo() {
        return ApiRepository.getInstance().getRichInfo()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }


    public int getRoomId() {
        return roomId;
    }


    public RoomAttr getRoomAttr() {
        return roomAttr;
    }


    /**
     * Created on the first call, after which every caller gets the same instance to observe.
     */
    public MutableLiveData<NewDanmuHistoryModel> getDanmuHistoryLiveData() {
        if (danmuHistoryLiveData == null) {
            danmuHistoryLiveData = new MutableLiveData<>();
        }
        return danmuHistoryLiveData;
    }

    public RoomFansMedalBean getFansMedal() {
        return fansMedal;
    }

    public void setCategoryId(int id) {
        categoryId = id;
    }

    public void setRoomNo(int no) {
        roomNo = no;
    }

    public void setLinkStatus(int status) {
        linkStatus = status;
    }

    public void setRoomId(int roomId){
        this.roomId = roomId;
    }

    public void setVoiceLinkState(int state) {
        voiceLinkState = state;
    }

    public void setAnchorLevel(int level) {
        anchorLevel = level;
    }

    /**
     * Sends the repository's wearHonor request with the given value and returns its raw response.
     */
    public Observable<GeneralResponse<Object>> getRoomSetting(int value){
        return ApiRepository.getInstance().wearHonor(value)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }


    public int getAnchorLevel() {
        return anchorLevel;
    }

    /**
     * Returns the wrapped response unchanged, with no null check on its data.
     */
    public Observable<GeneralResponse<UpgradeInfo>> getUpgradeInfo() {
        return ApiRepository.getInstance().getUpgradeInfo()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Calls the repository's getMyUserInfo and returns the wrapped response unchanged.
     */
    public Observable<GeneralResponse<User>> getCurrentUser() {
        return ApiRepository.getInstance().getMyUserInfo()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setRoomPassword(String password) {
        roomPassword = password;
    }

    /**
     * Returns "" for both null and empty, so callers never receive null.
     */
    public String getRoomPassword() {
        if (roomPassword == null || TextUtils.isEmpty(roomPassword)) {
            return "";
        }
        return roomPassword;
    }

    /**
     * Unwraps the page of users; null data becomes onError.
     */
    public Observable<ListData<User>> getOnlineUsers(@Query("roomId") int roomId, int page) {
        return ApiRepository.getInstance().getOnlineUsers(roomId, page)
                .map(listDataGeneralResponse -> {
                    ListData<User> listData = listDataGeneralResponse.data;
                    if (listData == null) {
                        throw new Exception("getOnlineUsers listDataGeneralResponse.data is null");
                    }
                    return listData;
                }).doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rejects both a null model and a model without a user, so subscribers can read model.user
     * directly. It touches no cached field.
     */
    public Observable<NewRoomInfoModel> getRoomInfo(int roomId) {
        return ApiRepository.getInstance().getRoomInfo(roomId)
                .map(newRoomInfoModelGeneralResponse -> {
                    NewRoomInfoModel model = newRoomInfoModelGeneralResponse.data;
                    if (model == null || model.user == null) {
                        throw new Exception("getRoomInfo data is null");
                    }
                    return model;
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Makes the same request with the same checks as getRoomInfo. On success it also stores the
     * model, copies its no and categoryId into roomNo and categoryId, and posts it to
     * roomInfoLiveData.
     */
    public Observable<NewRoomInfoModel> getRoomInfoAndCache(int roomId) {
        return ApiRepository.getInstance().getRoomInfo(roomId)
                .map(newRoomInfoModelGeneralResponse -> {
                    NewRoomInfoModel model = newRoomInfoModelGeneralResponse.data;
                    if (model == null || model.user == null) {
                        throw new Exception("getRoomInfo data is null");
                    }
                    // roomId itself is not updated here; only the number and category follow the
                    // fetched model.
                    roomInfo = model;
                    roomNo = roomInfo.no;
                    categoryId = roomInfo.categoryId;
                    // postValue is used because map runs before observeOn, on whatever thread the
                    // repository emits on, and unlike setValue it may be called off the main
                    // thread.
                    getRoomInfoLiveData().postValue(model);
                    return model;
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Matches getRoomInfo except for the error message; nothing is cached.
     */
    public Observable<NewRoomInfoModel> getRoomInfoNoCache(int roomId) {
        return ApiRepository.getInstance().getRoomInfo(roomId)
                .map(newRoomInfoModelGeneralResponse -> {
                    NewRoomInfoModel model = newRoomInfoModelGeneralResponse.data;
                    if (model == null || model.user == null) {
                        throw new Exception("getRoomInfoNoCache data is null");
                    }
                    return model;
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public MutableLiveData<NewRoomInfoExtendModel> getRoomInfoExtendLiveData() {
        if (roomInfoExtendLiveData == null) {
            roomInfoExtendLiveData = new MutableLiveData<>();
        }
        return roomInfoExtendLiveData;
    }

    /**
     * Fed by getRoomInfoAndCache, which posts each accepted model here.
     */
    public MutableLiveData<NewRoomInfoModel> getRoomInfoLiveData() {
        if (roomInfoLiveData == null) {
            roomInfoLiveData = new MutableLiveData<>();
        }
        return roomInfoLiveData;
    }

    /**
     * Returns the model cached by getRoomInfoAndCache, or null if that chain has not emitted yet.
     */
    public NewRoomInfoModel getRoomInfoModel() {
        return roomInfo;
    }

    public MutableLiveData<NoviceRewardModel> getNoviceRewardLiveData() {
        if (noviceRewardLiveData == null) {
            noviceRewardLiveData = new MutableLiveData<>();
        }
        return noviceRewardLiveData;
    }

    /**
     * Calls the repository's getSend and returns the untyped response.
     */
    public Observable<GeneralResponse> getRoomStatus() {
        return ApiRepository.getInstance().getSend()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public int getVoiceLinkState() {
        return voiceLinkState;
    }

    public void setRoomAttr(RoomAttr attr) {
        roomAttr = attr;
    }


    /**
     * Passes userId, roomId as a string and type straight to the repository.
     */
    public Observable<GeneralResponse<BagInfo>> getBagInfo(int userId, String roomId, int type) {
        return ApiRepository.getInstance().getBagInfo(userId,roomId, type)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards rid, page, limit and state unchanged and emits the repository model as is.
     */
    public Observable<AnchorVodList> getAnchorVodList(String rid, int page, int limit, int state) {
        return ApiRepository.getInstance().getAnchorVodList(rid, page, limit, state)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards page and limit to the repository's quitLink call.
     */
    public Observable<GeneralResponse> getActivityStatus(int page, int limit) {
        return ApiRepository.getInstance().quitLink(page, limit)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts non-null data to roomInfoExtendLiveData and then emits it. Null data ends the stream
     * with an error and posts nothing.
     */
    public Observable<NewRoomInfoExtendModel> getRoomInfoExtend(int linkId){
        return ApiRepository.getInstance().getRoomInfoExtend(linkId)
                .map(response -> {
                    if (response.data == null) {
                        throw new Exception("getRoomInfoExtend data null");
                    }
                    getRoomInfoExtendLiveData().postValue(response.data);
                    return response.data;
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the wrapped sticker set list without unwrapping it.
     */
    public Observable<GeneralResponse<List<StickerSetModel>>> getStickerSets() {
        return ApiRepository.getInstance().getStickerSetData()
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Caches the medal in fansMedal before emitting it, so getFansMedal returns it afterwards. A
     * null payload fails the stream and leaves the previous value in place.
     */
    public Observable<RoomFansMedalBean> fetchFansMedal(int value) {
        return ApiRepository.getInstance().getFansMedal(value)
                .map(roomFansMedalBeanGeneralResponse -> {
                    RoomFansMedalBean response = roomFansMedalBeanGeneralResponse.data;
                    if (response == null) {
                        throw new Exception("getFansMedal data null");
                    }
                    fansMedal = response;
                    return fansMedal;
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls the repository's getLinkApplayNobleList with anchorId.
     */
    public Observable<GeneralResponse<VoiceLinkData>> getVoiceLinkData(int anchorId) {
        return ApiRepository.getInstance().getLinkApplayNobleList(anchorId)
               .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards both ids to the repository's cancelLink call.
     */
    public Observable<GeneralResponse> requestVoiceLink(int linkId, int anchorId) {
        return ApiRepository.getInstance().cancelLink(linkId, anchorId)
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Null data ends the stream with an error; otherwise the history is posted to
     * danmuHistoryLiveData first and then emitted.
     */
    public Observable<NewDanmuHistoryModel> getDanmuHistory(int roomId) {
        return ApiRepository.getInstance().getDanMuList(roomId)
                .map(newDanmuHistoryModelGeneralResponse -> {
                    if (newDanmuHistoryModelGeneralResponse.data == null) {
                        throw new Exception("getRoomInfoExtend data null");
                    }

                    getDanmuHistoryLiveData().postValue(newDanmuHistoryModelGeneralResponse.data);
                    return newDanmuHistoryModelGeneralResponse.data;
                })
                .doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the repository model directly, without unwrapping or checks.
     */
    public Observable<DanmuColorConfigModel> getDanmuColorConfig(int roomId){
        return ApiRepository.getInstance().getDanmuColorConfig(roomId)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the repository's addHisView request for roomId.
     */
    public Observable<GeneralResponse<Object>> getRoomExtraInfo(int roomId) {
        return ApiRepository.getInstance().addHisView(roomId)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls the repository's getHonorSingle for userId.
     */
    public Observable<GeneralResponse<SingleFansMedalBean>> getSingleFansMedal(int userId) {
        return ApiRepository.getInstance().getHonorSingle(userId)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The map step returns response.data with no null check. In RxJava 2 a mapper returning null
     * fails the stream with NullPointerException, so a response without data arrives as onError.
     * The same holds for the other map(response -> response.data) chains below.
     */
    public Observable<List<NobleWelcomeBean>> getNobleWelcome(Map<String, String> map) {
        return ApiRepository.getInstance().getNobleWelcomeUdata(map)
                .map(response -> response.data)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<SceneAnimationConfigBean>> getSceneAnimationConfig(Map<String, String> map) {
        return ApiRepository.getInstance().getSceneAnimationUdata(map)
                .map(response -> response.data)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the repository's unfollow request for the given user id.
     */
    public Observable<GeneralResponse<Object>> getRoomObject(String userId) {
        return ApiRepository.getInstance().unfollow(userId)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the repository's follow request for aduserId.
     */
    public Observable<GeneralResponse<Object>> getRoomDetail(int aduserId){
        return ApiRepository.getInstance().follow(aduserId)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<List<MedalConfigBean>> getMedalConfig(Map<String, String> map) {
        return ApiRepository.getInstance().getMedalConfigUdata(map)
                .map(response -> response.data)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Emits the repository model as is.
     */
    public Observable<BigActionModel> getBigAction(int roomId, int actionType) {
        return ApiRepository.getInstance().getBigAction(roomId, actionType)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Goes straight to an ApiServiceSY instance from ApiFactory instead of ApiRepository, with the
     * same subscription and thread handling.
     */
    public Observable<GeneralResponse<ApplyLinkResult>> applyLink2(int toUid,int type){
        return ApiFactory.create(ApiServiceSY.class).applyLink(toUid, type)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Passes the map through and emits the repository model unchanged.
     */
    public Observable<MountModel> getMountModel(Map<String, String> map) {
        return ApiRepository.getInstance().getMountData(map)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds query fields from the current roomId and categoryId as strings. For example, roomId
     * 123 and categoryId 5 give roomId=123 and categoryId=5, while unset fields give "0". A null
     * body or list ends the stream with an error.
     */
    public Observable<LinkedList<PortalListResponse.PortalResponse>> getPortalList() {
        Map<String, String> fields = new HashMap<>();
        fields.put("roomId", "" + roomId);
        fields.put("categoryId", "" + categoryId);
        return ApiRepository.getInstance().getPortalList(fields)
                .map(response -> {
                    PortalListResponse data = response.data;
                    if (data == null || data.list == null) {
                        throw new Exception("getPortalList data is null");
                    }
                    return data.list;
                })
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards type to the repository's exchangeGoldIngot call.
     */
    public Observable<GeneralResponse> getRoomTask(int type) {
        return ApiRepository.getInstance().exchangeGoldIngot(type)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<NobleOpenAnimationBean>> getNobleOpenAnimation(Map<String, String> map) {
        return ApiRepository.getInstance().getNobleOpenUdata(map)
                .map(response -> response.data)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes lotteryId, uid and offset unchanged.
     */
    public Observable<GeneralResponse<RoomLottoResultModel>> getRoomLottoResult(int lotteryId, int uid, int offset) {
        return ApiRepository.getInstance().getLottoResult(lotteryId,uid,offset)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the repository's closeLink request with uid and type.
     */
    public Observable<GeneralResponse> getRoomRecord(int uid,int type) {
        return ApiRepository.getInstance().closeLink(uid,type)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards the guess id, option id, odds and amount to guessCall.
     */
    public Observable<GeneralResponse<GuessBetResult>> guessBet(int guessId, int optionId, float odds, int amount ) {
        return ApiRepository.getInstance().guessCall(guessId,optionId,odds,amount)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes the four filter ints to getHonorList in the same order.
     */
    public Observable<GeneralResponse<ListData<UserFansMedalBean>>> getUserFansMedals(
            int alive,int rank,int sort,int recent){
        return ApiRepository.getInstance().getHonorList(alive,rank,sort,recent).doOnSubscribe(this::add)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls the repository's getUserLottoData with owid and uid.
     */
    public Observable<GeneralResponse<RoomLottoUserDetailModel>> getRoomLottoUserDetail(String owid,int uid){
        return ApiRepository.getInstance().getUserLottoData(owid,uid)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends the repository's createOrderCustom request with the diamond count, payment and owid.
     */
    public Observable<GeneralResponse<Order>> createOrder(int diamond ,String payment ,int owid ) {
        return ApiRepository.getInstance().createOrderCustom(diamond,payment,owid)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards platform and client and emits the repository model unchanged.
     */
    public Observable<TrumpetCountModel> getTrumpetCount(int platform, String client) {
        return ApiRepository.getInstance().getTrumpetCount(platform,client)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Follows the same null-data rule as getNobleWelcome.
     */
    public Observable<List<FansMedalConfigBean>> getFansMedalConfig(Map<String,String> map) {
        return ApiRepository.getInstance().getFansMedalConfigUdata(map)
                .map(respose -> respose.data)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<GeneralResponse<ActivityBannerTxt>> getActivityBanner(
            String type,int owid,String txt
    ){
        // Sends the repository's setBannerTxt request with type, owid and txt.
        return ApiRepository.getInstance().setBannerTxt(type,owid,txt)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the same four arguments as guessBet but sends them to guessBank, and the response is
     * left untyped.
     */
    public Observable<GeneralResponse> getRoomGift(int guessId, int optionId, float odds ,int amount){
        return ApiRepository.getInstance().guessBank(guessId,optionId,odds,amount)
                .doOnSubscribe(this::add).observeOn(AndroidSchedulers.mainThread());

    }
    
}
