/*
 * ActiveAndroid row that links a child to one of its guardians. The server's relation id is kept
 * in column "rid", apart from the table's own row id, along with the relation label and a guardian
 * flag.
 */
package com.altavio.modules.pojo.org;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A child ({@link #user_id}) and one of its guardians ({@link #relation_user_id}).
 */
@Table(name = "user_relation")
public class UserRelation extends Model {

    @Column(name = "rid")
    public int id;

    @Column(name = "user_id")
    public int user_id;

    @Column(name = "relation_user_id")
    public int relation_user_id;

    @Column(name = "relation")
    public String relation;

    @Column(name = "is_guardian")
    public boolean is_guardian;
}
