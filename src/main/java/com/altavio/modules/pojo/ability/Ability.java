package com.altavio.modules.pojo.ability;

import android.util.SparseArray;

import com.altavio.modules.network.param.AbilitySubmit;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the school's ability tree as the server sends it; leaves carry how they are evaluated
 * ("level": a score up to evaluation_max_score, "switch": achieved or not). isChecked and level are
 * the teacher's marking.
 */
public class Ability implements Serializable {
    public int id;
    public String name;
    public int parent;
    public List<Integer> child_ids;
    public String evaluation_type;
    public int evaluation_max_score;
    public boolean isChecked;
    public int level;
    public String pathName;
    public String secondAbilityName;

    public Ability setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setSecondAbilityName(String secondAbilityName) {
        this.secondAbilityName = secondAbilityName;
    }

    /** The names of the ancestors from the root down, e.g. "语言表达 > 口语表达". */
    public String getShowPathName(SparseArray<Ability> all) {
        String path = "";
        for (Ability a = all.get(parent); a != null; a = all.get(a.parent)) {
            path = path.isEmpty() ? a.name : a.name + " > " + path;
        }
        return path;
    }

    /** The name of the ancestor (or this) right below a root. */
    public String getSecondAbilityName(SparseArray<Ability> all) {
        Ability a = this;
        while (all.get(a.parent) != null && all.get(a.parent).parent != 0) {
            a = all.get(a.parent);
        }
        return a.name;
    }

    /** A switch scores its maximum when achieved; a level scores its level. */
    public AbilitySubmit toAbilityPostData() {
        return new AbilitySubmit(id, "switch".equals(evaluation_type) ? evaluation_max_score : level);
    }
}
