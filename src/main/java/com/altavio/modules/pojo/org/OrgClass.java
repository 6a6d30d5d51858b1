package com.altavio.modules.pojo.org;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A class of a school.
 */
@Table(name = "CLASS")
public class OrgClass extends Model {

    @Column(name = "cid")
    public int id;

    @Column(name = "name")
    public String name;

    /**
     * A member of a class.
     */
    @Table(name = "class_user")
    public static class ClassUser extends Model {
    }
}
