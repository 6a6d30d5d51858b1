package com.altavio.modules.network.error;

import java.util.List;

/**
 * The server's error body: {"code": 100, "errors": [{...}]}. Gson leaves the elements of
 * {@link #errors} as maps; DataCallbackWithError.parseErrorContent turns them into E.
 */
public class Error<E> {
    public int code;
    public List<E> errors;
}
