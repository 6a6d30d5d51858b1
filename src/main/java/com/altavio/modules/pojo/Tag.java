/*
 * A note's tag that can travel between Android components either as a Parcel or through Java
 * serialization. writeToParcel and CREATOR must keep the same field order.
 */
package com.altavio.modules.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A tag of a note.
 */
public class Tag implements Parcelable, Serializable {
    public int id;
    public String name;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            // Reads must follow writeToParcel's order, the int id first and then name; reading
            // name first would misread the parcel.
            Tag tag = new Tag();
            tag.id = in.readInt();
            tag.name = in.readString();
            return tag;
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
