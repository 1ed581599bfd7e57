/*
 * Parcelable description of one home tab and its sub-categories, so a tab can be passed between
 * Android components. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, and CateListBean does the same for each nested category. CREATOR is how Android
 * rebuilds both.
 */
package com.cydezo.module.homepage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A home tab: cateType picks the page kind, the other fields its content. */
public class TabBean implements Parcelable {
    public int tabId;
    public String title;
    public int cateType;
    public String cateId;
    public String slug;
    public String img;
    public String link;
    public String defaultX;
    public List<CateListBean> cateList;

    public TabBean() {
    }

    /**
     * Builds a fixed tab with just a title and id; every other field keeps its default of 0 or
     * null.
     */
    public TabBean(String title, int tabId) {
        this.title = title;
        this.tabId = tabId;
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; a swapped pair would
     * shift every later field.
     */
    protected TabBean(Parcel in) {
        tabId = in.readInt();
        title = in.readString();
        cateType = in.readInt();
        cateId = in.readString();
        slug = in.readString();
        img = in.readString();
        link = in.readString();
        defaultX = in.readString();
        // A null cateList is written by writeTypedList as a null marker and comes back here as
        // null, not as an empty list.
        cateList = in.createTypedArrayList(CateListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabId);
        dest.writeString(title);
        dest.writeInt(cateType);
        dest.writeString(cateId);
        dest.writeString(slug);
        dest.writeString(img);
        dest.writeString(link);
        dest.writeString(defaultX);
        dest.writeTypedList(cateList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    /**
     * Android looks this static field up by name to rebuild tabs from a Parcel; newArray serves
     * typed array reads.
     */
    public static final Creator<TabBean> CREATOR = new Creator<TabBean>() {
        @Override
        public TabBean createFromParcel(Parcel in) {
            return new TabBean(in);
        }

        @Override
        public TabBean[] newArray(int size) {
            return new TabBean[size];
        }
    };

    /** A second-level category under a tab. */
    public static class CateListBean implements Parcelable {
        public int cateId;
        public String name;
        public String slug;

        /**
         * This is the only constructor in this code; it reads in the order writeToParcel writes:
         * cateId, name, slug.
         */
        protected CateListBean(Parcel in) {
            cateId = in.readInt();
            name = in.readString();
            slug = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(cateId);
            dest.writeString(name);
            dest.writeString(slug);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CateListBean> CREATOR = new Creator<CateListBean>() {
            @Override
            public CateListBean createFromParcel(Parcel in) {
                return new CateListBean(in);
            }

            @Override
            public CateListBean[] newArray(int size) {
                return new CateListBean[size];
            }
        };
    }
}
