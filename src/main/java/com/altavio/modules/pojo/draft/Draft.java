/*
 * ActiveAndroid row class for table "draft", with no columns of its own.
 */
package com.altavio.modules.pojo.draft;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "draft")
public class Draft extends Model {
}
