package com.altavio.modules.pojo;

import java.io.Serializable;

public class Geo implements Serializable {
    public int id;
}
