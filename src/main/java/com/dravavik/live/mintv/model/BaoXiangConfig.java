/*
 * Holds a version number and a list of box entries. Each entry is Parcelable, so it can be written
 * into a Parcel and rebuilt from one. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order with the same types. A field added to one without the other shifts
 * every value read after it.
 */
package com.dravavik.live.mintv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaoXiangConfig {

    public int version;
    public List<BaoXiangConfigList> list;

    public static class BaoXiangConfigList implements Parcelable {

        public int id;
        public String name;
        public String appIcon;
        public String md5;
        public int version;
        public String backgroundNum;
        public String backgroundWords;
        public String appIconSvga;
        public String md5Svga;
        public String appIconOpen;
        public String appIconClose;

        /**
         * Prints only the first eight fields; the svga and open or close icon fields are left out.
         */
        @Override
        public String toString() {
            return "BaoXiangConfigList{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", appIcon='" + appIcon + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", version=" + version +
                    ", backgroundNum='" + backgroundNum + '\'' +
                    ", backgroundWords='" + backgroundWords + '\'' +
                    '}';
        }

        /**
         * Returns 0 because the entry writes only ints and strings, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order is id, name, appIcon, md5, version, backgroundNum, backgroundWords,
         * appIconSvga, md5Svga, appIconOpen, appIconClose; the Parcel constructor must read in
         * exactly this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.appIcon);
            dest.writeString(this.md5);
            dest.writeInt(this.version);
            dest.writeString(this.backgroundNum);
            dest.writeString(this.backgroundWords);
            dest.writeString(this.appIconSvga);
            dest.writeString(this.md5Svga);
            dest.writeString(this.appIconOpen);
            dest.writeString(this.appIconClose);
        }

        /**
         * Declared explicitly because adding the Parcel constructor removes the implicit
         * no-argument constructor.
         */
        public BaoXiangConfigList() {
        }

        /**
         * Reads in exactly the order writeToParcel writes, since a Parcel has no field names and
         * is read by position alone.
         */
        protected BaoXiangConfigList(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.appIcon = in.readString();
            this.md5 = in.readString();
            this.version = in.readInt();
            this.backgroundNum = in.readString();
            this.backgroundWords = in.readString();
            this.appIconSvga = in.readString();
            this.md5Svga = in.readString();
            this.appIconOpen = in.readString();
            this.appIconClose = in.readString();
        }

        /**
         * The static CREATOR field is what the Parcelable mechanism uses to rebuild single entries
         * and arrays of them.
         */
        public static final Creator<BaoXiangConfigList> CREATOR = new Creator<BaoXiangConfigList>() {
            @Override
            public BaoXiangConfigList createFromParcel(Parcel source) {
                return new BaoXiangConfigList(source);
            }

            @Override
            public BaoXiangConfigList[] newArray(int size) {
                return new BaoXiangConfigList[size];
            }
        };
    }
}
