package com.altavio.modules.pojo.org;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A user: a parent, a child or a teacher. Gson fills it from the server's JSON; the id the server
 * gives is kept in column "uid", apart from the table's own row id.
 */
@Table(name = "USER")
public class User extends Model {

    @Column(name = "uid")
    public int id;

    @Column(name = "name")
    public String name;

    @Column(name = "nick_name")
    public String nick_name;

    @Column(name = "avatar")
    public String avatar;

    @Column(name = "gender")
    public String gender;

    @Column(name = "birthday")
    public String birthday;

    @Column(name = "role")
    public String role;

    @Column(name = "school_id")
    public int school_id;
}
