/*
 * Holds one skill listing with its media, price and state ints, and moves it between Android
 * components through a Parcel or Java serialization. The companion keeps the int codes for skill
 * types, statuses and switch states, plus the CREATOR the platform uses to rebuild instances.
 * writeToParcel and the Parcel constructor must list fields in the same order.
 */
package com.dravavik.live.friend.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable
import java.util.ArrayList

/**
 * Equality covers order_total too, and it is parcelled so a copy matches its source.
 */
data class SkillItemInfo(
    @JvmField var skill_id: Int = 0,
    @JvmField var config_id: Int = 0,
    @JvmField var icon: String? = null,
    @JvmField var name: String? = null,
    @JvmField var is_online: Int = 0,
    @JvmField var status: Int = 0,
    @JvmField var user_apply_status: Int = 0,
    @JvmField var trait: String? = null,
    @JvmField var detail: String? = null,
    @JvmField var pic_data: ArrayList<String>? = null,
    @JvmField var voice: String? = null,
    @JvmField val price: Int = 0,
    @JvmField val unit: String? = "首",
    @JvmField val skill_type: Int = 0,
    @JvmField val order_total: Int = 0
) : Parcelable, Serializable {

    companion object {

        /**
         * These are JvmField vals rather than const, so Java reads them as static fields of the
         * class.
         */
        @JvmField val SKILL_TYPE_ORDER = 1
        @JvmField val SKILL_TYPE_VOICE = 2
        @JvmField val SKILL_TYPE_CLOSE = 3

        @JvmField val SKILL_STATUS_VERIFED = 1
        @JvmField val SKILL_STATUS_VERIFYING = 0
        @JvmField val SKILL_STATUS_VERIFY_FAIL = 2
        @JvmField val SKILL_STATUS_FROZEN = 3
        @JvmField val SKILL_STATUS_NOVERIFY = -1

        @JvmField val SKILL_SWITCH_STATUS_OPEN = 1
        @JvmField val SKILL_SWITCH_STATUS_CLOSE = 0

        @JvmField val CREATOR: Parcelable.Creator<SkillItemInfo> = object : Parcelable.Creator<SkillItemInfo> {
            override fun createFromParcel(source: Parcel): SkillItemInfo = SkillItemInfo(source)
            override fun newArray(size: Int): Array<SkillItemInfo?> = arrayOfNulls(size)
        }
    }

    // order_total is read last, after skill_type
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    /**
     * Shows a fixed fallback label when name is null.
     */
    override fun toString(): String {
        return name ?: "未知技能"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in exactly the order the Parcel constructor reads; reordering one side shifts every
     * later value into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(skill_id)
        dest.writeInt(config_id)
        dest.writeString(icon)
        dest.writeString(name)
        dest.writeInt(is_online)
        dest.writeInt(status)
        dest.writeInt(user_apply_status)
        dest.writeString(trait)
        dest.writeString(detail)
        // A null pic_data is written as null and comes back null from createStringArrayList.
        dest.writeStringList(pic_data)
        dest.writeString(voice)
        dest.writeInt(price)
        // A null unit is restored as null, not the default, because the Parcel constructor passes
        // every read value explicitly.
        dest.writeString(unit)
        dest.writeInt(skill_type)
        dest.writeInt(order_total)
    }
}
