package com.altavio.modules.network.param;

import java.io.Serializable;

/**
 * One marked ability of a record as the server takes it.
 */
public class AbilitySubmit implements Serializable {
    public int id;
    public int score;

    public AbilitySubmit(int id, int score) {
        this.id = id;
        this.score = score;
    }
}
