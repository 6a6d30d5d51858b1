/*
 * ActiveAndroid row class for table "media_storage", with no columns of its own.
 */
package com.altavio.modules.pojo.media;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "media_storage")
public class MediaStorage extends Model {
}
