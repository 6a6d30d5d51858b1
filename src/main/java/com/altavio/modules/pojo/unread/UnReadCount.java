package com.altavio.modules.pojo.unread;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "unread_count")
public class UnReadCount extends Model {
}
