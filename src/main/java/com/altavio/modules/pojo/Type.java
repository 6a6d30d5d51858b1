package com.altavio.modules.pojo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A record type of the school; id -1 is the individual learning story, kept apart from the others.
 */
public class Type implements MultiItemEntity, Serializable {

    private int id;
    private String name;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The checked ones of the list, in its order; null for a null list.
     */
    public static ArrayList<Type> getCheckedTypes(ArrayList<Type> types) {
        if (types == null) {
            return null;
        }
        ArrayList<Type> checked = new ArrayList<>();
        for (Type type : types) {
            if (type.checked) {
                checked.add(type);
            }
        }
        return checked;
    }
}
