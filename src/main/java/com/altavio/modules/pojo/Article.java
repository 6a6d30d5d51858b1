/*
 * ActiveAndroid row class for table "article"; it declares no columns itself.
 */
package com.altavio.modules.pojo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "article")
public class Article extends Model {
}
