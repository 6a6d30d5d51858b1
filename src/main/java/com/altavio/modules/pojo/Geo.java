package com.altavio.modules.pojo;

import java.io.Serializable;

/**
 * A place: a school's address, a note's location.
 */
public class Geo implements Serializable {
    public int id;
    public String address;
}
