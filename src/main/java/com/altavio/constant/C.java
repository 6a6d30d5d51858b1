package com.altavio.constant;

import com.altavio.MainApplication;
import com.altavio.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class C {

    /**
     * The story filters: by creator role, sent as created_by_role. KEY_ARRAY in the order of the
     * filter list; TEXT_ARRAY labels the count, FILTER_TEXT_ARRAY the list rows, both by key.
     */
    public static class StoryFilterType {
        public static final List<String> KEY_ARRAY = Arrays.asList("parent,teacher", "teacher", "parent");
        public static final Map<String, String> TEXT_ARRAY = texts(R.array.story_filter_labels);
        public static final Map<String, String> FILTER_TEXT_ARRAY = texts(R.array.story_filter_texts);

        private static Map<String, String> texts(int arrayId) {
            String[] texts = MainApplication.getInstance().getResources().getStringArray(arrayId);
            Map<String, String> map = new LinkedHashMap<>();
            for (int i = 0; i < texts.length; i++) {
                map.put(KEY_ARRAY.get(i), texts[i]);
            }
            return map;
        }
    }
}
