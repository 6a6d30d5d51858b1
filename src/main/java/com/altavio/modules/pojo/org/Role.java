/*
 * ActiveAndroid row class for table "role", with no columns of its own.
 */
package com.altavio.modules.pojo.org;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "role")
public class Role extends Model {
}
