/*
 * ActiveAndroid row class for table "book", carrying a cover_id.
 */
package com.altavio.modules.pojo.book;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "book")
public class Book extends Model {
    public String cover_id;
}
