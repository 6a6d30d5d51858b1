package com.altavio.modules.pojo;

/**
 * One page of the story timeline.
 */
public class Story {
}
