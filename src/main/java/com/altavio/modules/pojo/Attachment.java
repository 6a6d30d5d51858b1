package com.altavio.modules.pojo;

/**
 * A file attached to a note or a record; the app only looks at whether there are any.
 */
public class Attachment {
}
