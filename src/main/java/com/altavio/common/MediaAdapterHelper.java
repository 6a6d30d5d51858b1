/*
 * Keeps a Context and offers static helpers for media adapters: one picks a view type from a book
 * flag, the other builds a ratings summary from the org user cache.
 */
package com.altavio.common;

import android.content.Context;

import com.altavio.MainApplication;
import com.altavio.R;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.pojo.Rating;
import com.altavio.modules.pojo.org.User;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaAdapterHelper {
    public static final int VIEW_TYPE_IMAGE = 0;
    public static final int VIEW_TYPE_BOOKS = 1;

    private Context mContext;

    public MediaAdapterHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Only isBook decides the result: true gives VIEW_TYPE_BOOKS (1), false gives VIEW_TYPE_IMAGE
     * (0).
     */
    public static int getViewType(List medias, boolean isBook) {
        if (isBook)
            return VIEW_TYPE_BOOKS;
        return VIEW_TYPE_IMAGE;
    }

    /**
     * The count covers every rating, but names come only from users found in OrgCache, each listed
     * once in first-seen order; e.g. ratings by users 5, 5 and 8 named Ann and Bo give "3" + label
     * + "Ann,Bo". Null or empty input gives "".
     */
    public static String getRatingText(List<Rating> ratings) {
        String ratingsText = "";
        if (ratings != null && !ratings.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append(ratings.size()).append(MainApplication.getInstance().getString(R.string.hint_rating_label));
            Set<Integer> userIdSet = new HashSet<>();
            for (int i = 0; i < ratings.size(); i++) {
                Rating rating = ratings.get(i);
                User user = OrgCache.THIS.getUserCacheById(rating.created_by);
                if (user != null) {
                    if (!userIdSet.contains(user.id)) {
                        // A comma goes only between names, so the list never starts with one.
                        if (!userIdSet.isEmpty())
                            builder.append(",");
                        builder.append(user.name);
                        userIdSet.add(user.id);
                    }
                }
            }
            ratingsText = builder.toString();
        }
        return ratingsText;
    }

    public Context getContext() {
        return mContext;
    }
}
