package com.altavio.modules.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A chosen hierarchy tag.
 */
public class TagNode implements Parcelable, Serializable {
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

    public static final Creator<TagNode> CREATOR = new Creator<TagNode>() {
        @Override
        public TagNode createFromParcel(Parcel in) {
            TagNode node = new TagNode();
            node.id = in.readInt();
            node.name = in.readString();
            return node;
        }

        @Override
        public TagNode[] newArray(int size) {
            return new TagNode[size];
        }
    };
}
