package com.altavio.modules.network;

import java.util.List;

/**
 * One page of a list: the total count, the address of the next page (null on the last) and the
 * page's items.
 */
public class PagingResponse<T> {
    public int count;
    public String next;
    public List<T> results;
}
