package com.altavio.modules.pojo.org;

/**
 * A school.
 */
public class School {
}
