/*
 * Keeps one draft per lesson and student as Gson JSON in the app's preferences. Each static update
 * reads the stored draft, or a fresh empty one when there is none. It changes one part and writes
 * the whole object back, so a text update keeps the selected media and the reverse. clearDraft
 * removes the key, after which getDraft answers an empty draft again.
 */
package com.altavio.modules.pojo.draft;

import com.altavio.MainApplication;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What a teacher has written for one student in a lesson's individual stories, kept as JSON in the
 * app's preferences until it is sent or given up.
 */
public class IndividualStoryDraft {
    public String text;
    public List<MediaBean> selectedMediaBeans = new ArrayList<>();

    /** The saved draft, or an empty one. */
    public static IndividualStoryDraft getDraft(int lessonId, int studentId) {
        String json = MainApplication.getSP().getString(key(lessonId, studentId), null);
        return json == null ? new IndividualStoryDraft() : new Gson().fromJson(json, IndividualStoryDraft.class);
    }

    public static void clearDraft(int lessonId, int studentId) {
        MainApplication.getSP().remove(key(lessonId, studentId));
    }

    public static void updateText(int lessonId, int studentId, String text) {
        IndividualStoryDraft draft = getDraft(lessonId, studentId);
        draft.text = text;
        draft.save(lessonId, studentId);
    }

    public static void updateSelectedMediaBean(int lessonId, int studentId, List<MediaBean> mediaBeans) {
        IndividualStoryDraft draft = getDraft(lessonId, studentId);
        draft.selectedMediaBeans = new ArrayList<>(mediaBeans);
        draft.save(lessonId, studentId);
    }

    public static void deleteSelectedMediaBean(int lessonId, int studentId, MediaBean mediaBean) {
        IndividualStoryDraft draft = getDraft(lessonId, studentId);
        for (Iterator<MediaBean> it = draft.selectedMediaBeans.iterator(); it.hasNext(); ) {
            // Matches by url, not identity, because the stored beans are fresh Gson copies. Every
            // entry with that url is removed, duplicates included.
            if (it.next().url.equals(mediaBean.url)) {
                it.remove();
            }
        }
        draft.save(lessonId, studentId);
    }

    private void save(int lessonId, int studentId) {
        MainApplication.getSP().putString(key(lessonId, studentId), new Gson().toJson(this));
    }

    /**
     * Joins the lesson and student ids with underscores; lesson 12 and student 7 give
     * "individual_story_draft_12_7".
     */
    private static String key(int lessonId, int studentId) {
        return "individual_story_draft_" + lessonId + "_" + studentId;
    }
}
