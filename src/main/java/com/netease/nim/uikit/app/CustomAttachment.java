/*
 * Carries one custom chat payload chosen by an integer message type. The type decides which single
 * payload field read fills from incoming JSON, and which payloads write turns back into JSON text.
 * The two-argument constructor parses at once, so at most the field matching the type is non-null.
 * Failures caught in read leave that field null instead of throwing. toJson wraps the written text
 * in an object holding the type number and a json string.
 */
package com.netease.nim.uikit.app;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.cydezo.biz.core.model.AudioCallInfoMessage;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.SkillOrderMessage;

import la.shanggou.live.models.GiftProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAttachment implements MsgAttachment {
    public static final int MSG_TYPE_GIFT = 1;
    public static final int MSG_TYPE_OFFCIAL = 2;
    public static final int MSG_TYPE_GIF_EMOJI = 3;
    public static final int MSG_TYPE_SKILL_ORDER = 4;
    public static final int MSG_TYPE_GIFT_STAR = 1011;


    /**
     * Also takes the audio call codes 1012–1015, 1020–1023, 1030 and 1050, which have no named
     * constant here.
     */
    private int msgType;
    private GiftProvider.Gift gift;
    private OffcialMessage offcialMessage;
    private GifEmojiMessage gifEmojiMessage;
    private SkillOrderMessage skillOrderMessage;
    private AudioCallInfoMessage audioCallInfoMessage;
    private StarGiftMessage starGiftMessage;


    public CustomAttachment(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Parses json right away into the field matching msgType; an unlisted type leaves every
     * payload null.
     */
    public CustomAttachment(int msgType, String json) {
        this.msgType = msgType;
        read(msgType, json);
    }

    /**
     * Builds a gift attachment without parsing; the literal 1 is MSG_TYPE_GIFT.
     */
    public static CustomAttachment ofGift(GiftProvider.Gift gift) {
        CustomAttachment customAtt = new CustomAttachment(1);
        customAtt.setGift(gift);
        return customAtt;


    }

    /**
     * Each case swallows its error and returns, so bad JSON leaves the target field null rather
     * than failing construction; types not listed, such as 0, parse nothing.
     */
    private void read(int type, String json) {
        switch (type) {
            default:
                return;
            case MSG_TYPE_GIFT_STAR:
                try {
                    starGiftMessage = JsonUtil.fromJson(json, StarGiftMessage.class);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
                try {
                    this.offcialMessage = JsonUtil.fromJson(json, OffcialMessage.class);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                try {
                    Gson gson = new Gson();
                    this.gifEmojiMessage = gson.fromJson(json, GifEmojiMessage.class);
                    return;
                } catch (Exception e) {
                    return;
                }
            // Gift JSON goes through JSONObject into GiftImpl, and only JSONException is caught
            // here.
            case 1:
                try {
                    JSONObject object = new JSONObject(json);
                    this.gift = new GiftImpl(object);
                    return;
                } catch (JSONException e) {
                    return;
                }
            // Type 4 shares this branch but goes to skillOrderMessage; every other code here is
            // parsed as an audio call message after a warning log.
            case 1030:
            case 1050:
            case 4:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1020:
            case 1021:
            case 1022:
            case 1023:
                try {
                    if (type == 4) {
                        this.skillOrderMessage = JsonUtil.fromJson(json, SkillOrderMessage.class);
                        return;
                    }

                    Logger.tagWarn("dev", "dealAudioCallMsg MsgType = " + type + ";audioCallInfoMessage  = " + json, new Object[0]);
                    this.audioCallInfoMessage = JsonUtil.fromJson(json, AudioCallInfoMessage.class);

                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }

    /**
     * Only gift (1) and GIF emoji (3) are serialized; every other type yields an empty string, so
     * a type 2 attachment sends json as "". A JSONException partway returns the keys added so far.
     */
    private String write(int type) {
        // Requires gift to be set, since its getters are called without a null check.
        if (type == 1) {
            JSONObject object = new JSONObject();
            try {
                object.put("text", this.gift.getText());
                object.put("image", this.gift.getImage());
                object.put("price", this.gift.getPrice());
                object.put("exp", this.gift.getExp());
                object.put("starlight", this.gift.getStarlight());
                return object.toString();
            } catch (JSONException e) {
                return object.toString();
            }
        } else {
            // Requires gifEmojiMessage to be set; its src, h and w go out under the same keys.
            if (type == 3) {
                JSONObject object = new JSONObject();
                try {
                    object.put("src", this.gifEmojiMessage.src);
                    object.put("h", this.gifEmojiMessage.h);
                    object.put("w", this.gifEmojiMessage.w);
                    return object.toString();
                } catch (JSONException e) {
                    return object.toString();
                }
            }
        }
        return "";

    }

    public AudioCallInfoMessage getAudioCallInfoMessage() {
        return this.audioCallInfoMessage;
    }

    public GifEmojiMessage getGifEmojiMessage() {
        return this.gifEmojiMessage;
    }

    public GiftProvider.Gift getGift() {
        return this.gift;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public OffcialMessage getOffcialMessage() {
        return this.offcialMessage;
    }

    public SkillOrderMessage getSkillOrderMessage() {
        return this.skillOrderMessage;
    }

    public StarGiftMessage getStarGiftMessage() {
        return starGiftMessage;
    }

    public void setGifEmojiMessage(GifEmojiMessage gifEmojiMessage) {
        this.gifEmojiMessage = gifEmojiMessage;
    }

    public void setGift(GiftProvider.Gift gift) {
        this.gift = gift;
    }

    /**
     * The payload is nested as a JSON string, not an object: a type 3 emoji gives
     * {"type":3,"json":"{\"src\":...}"}. A failing put is printed and the partial object is still
     * returned.
     */
    @Override
    public String toJson(boolean flag) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", this.msgType);
            object.put("json", write(this.msgType));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
