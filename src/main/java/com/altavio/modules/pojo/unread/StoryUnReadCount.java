package com.altavio.modules.pojo.unread;

public class StoryUnReadCount {
    public int count;
}
