/*
 * A chosen tag-tree node that can travel as a Parcel or through Java serialization. CREATOR
 * delegates to the protected Parcel constructor, which reads the fields back in the order
 * writeToParcel writes them.
 */
package com.altavio.modules.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A chosen tag of the tag tree; name holds its path, e.g. "身心状况 · 情绪安定愉快".
 */
public class TagNode implements Parcelable, Serializable {
    public int id;
    public String name;

    public TagNode() {
    }

    protected TagNode(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match TagNode(Parcel): id, then name.
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagNode> CREATOR = new Creator<TagNode>() {
        @Override
        public TagNode createFromParcel(Parcel in) {
            return new TagNode(in);
        }

        @Override
        public TagNode[] newArray(int size) {
            return new TagNode[size];
        }
    };
}
