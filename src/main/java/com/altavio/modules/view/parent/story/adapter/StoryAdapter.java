/*
 * Binds each Note to a timeline row. The row holds creator and child names from OrgCache, the text
 * or its translation, thumbnails, tags and place looked up in the source story, the day, a likes
 * line and comment rows. Every button and comment row forwards to the OnStoryActionListener with
 * the note and the row's current position, so setOnActionListener must be called before rows can
 * be tapped. At most one copy popup is open at a time: a new long press, or dismissCopySelectView,
 * closes the previous one.
 */
package com.altavio.modules.view.parent.story.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.common.MediaAdapterHelper;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.pojo.Comment;
import com.altavio.modules.pojo.Geo;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.pojo.Rating;
import com.altavio.modules.pojo.Story;
import com.altavio.modules.pojo.Tag;
import com.altavio.modules.pojo.media.Media;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.view.parent.story.listener.OnStoryActionListener;
import com.altavio.utils.DateTimeUtils;
import com.altavio.utils.DensityUtil;
import com.altavio.utils.GlideHelper;
import com.altavio.utils.UrlUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline rows: creator, children, text (or its translation), media, tags, place, day, likes,
 * comments, and buttons calling the listener. The source story holds the places and tags by id.
 * A long press on the text opens the copy view.
 */
public class StoryAdapter extends BaseQuickAdapter<Note, BaseViewHolder> {
    /**
     * Lookup source for tag and place ids; setSource replaces it.
     */
    private Story mStory = new Story();
    private boolean mDetailModel;
    private OnStoryActionListener mListener;
    /**
     * The open copy popup, or null.
     */
    private PopupWindow mCopySelectView;

    public StoryAdapter(Context context, List<Note> notes) {
        super(R.layout.story_adapter_item, notes);
        mContext = context;
    }

    public void setSource(Story story) {
        mStory = story;
    }

    /** The whole text in detail, its first lines in the timeline. */
    public void setDetailModel(boolean detailModel) {
        mDetailModel = detailModel;
    }

    public void setOnActionListener(OnStoryActionListener listener) {
        mListener = listener;
    }

    public void notifyDataAll() {
        notifyDataSetChanged();
    }

    public void notifyItemChange(int position) {
        notifyItemChanged(position);
    }

    public void notifyItemRemove(int position) {
        notifyItemRemoved(position);
    }

    private static String name(int userId) {
        User user = OrgCache.THIS.getUserCacheById(userId);
        // The nick name is preferred, falling back to the real name when it is empty; an uncached
        // user gives "".
        return user == null ? "" : TextUtils.isEmpty(user.nick_name) ? user.name : user.nick_name;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Note note) {
        final TextView text = helper.getView(R.id.story_tv_text);
        // Shows the translation when toggled, and the long-press copy takes whatever is shown.
        text.setText(note.isTranslateTextVisible ? note.translate_text : note.text);
        // Timeline rows are cut to 8 lines; detail mode shows all lines.
        text.setMaxLines(mDetailModel ? Integer.MAX_VALUE : 8);
        text.setOnLongClickListener(v -> showCopySelectView(text));
        StringBuilder tags = new StringBuilder();
        // Ids missing from the source's tag map add nothing. Example: tags 4 and 9 named "a" and
        // "b" give "#a #b ", trimmed to "#a #b".
        for (Integer tagId : note.tags) {
            Tag tag = mStory.tags.get(tagId);
            tags.append(tag == null ? "" : "#" + tag.name + " ");
        }
        Geo geo = mStory.geos.get(note.geo_id);
        String ratings = MediaAdapterHelper.getRatingText(note.ratings.results);
        // Read at bind time, and the click sends its opposite: a liked note asks to unlike. The
        // label flips only when the row is bound again.
        final boolean rated = ratedByMe(note);
        // The text and translate button are hidden when the original text is empty, even if a
        // translation exists.
        boolean hasText = !TextUtils.isEmpty(note.text);
        helper.setText(R.id.story_tv_creator, name(note.created_by))
                .setText(R.id.story_tv_children, OrgCache.THIS.getBehaviorNickNameString(new ArrayList<>(note.users)))
                .setText(R.id.story_tv_time, DateTimeUtils.formatUTCToyyyyMMddSlash(note.happened_at))
                .setGone(R.id.story_tv_text, hasText).setGone(R.id.story_tv_translate, hasText)
                .setText(R.id.story_tv_translate, note.isTranslateTextVisible ? R.string.story_view_original : R.string.story_translate)
                .setText(R.id.story_tv_tags, tags.toString().trim()).setGone(R.id.story_tv_tags, tags.length() > 0)
                .setText(R.id.story_tv_place, geo == null ? "" : geo.address).setGone(R.id.story_tv_place, geo != null)
                .setText(R.id.story_tv_ratings, ratings).setGone(R.id.story_tv_ratings, !ratings.isEmpty())
                .setText(R.id.story_tv_rating, rated ? R.string.story_unrate : R.string.story_rate);
        // Positions are read at click time, not at bind time, so they stay right after rows are
        // inserted or removed above.
        helper.getView(R.id.story_tv_translate).setOnClickListener(v -> {
            if (note.isTranslateTextVisible) {
                mListener.onViewOriginal(note, helper.getAdapterPosition());
            } else {
                mListener.onTranslate(note, helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.story_tv_rating).setOnClickListener(v -> mListener.onRating(note, helper.getAdapterPosition(), !rated));
        helper.getView(R.id.story_tv_comment).setOnClickListener(v -> mListener.onComment(note, helper.getAdapterPosition()));
        helper.getView(R.id.story_tv_more).setOnClickListener(v -> mListener.onActions(note, helper.getAdapterPosition()));

        LinearLayout medias = helper.getView(R.id.story_ll_medias);
        // Recycled rows keep their old child views, so the media and comment containers are
        // cleared before refilling.
        medias.removeAllViews();
        int size = DensityUtil.dip2px(mContext, 80);
        for (Media media : note.medias) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            medias.addView(image, size, size);
            GlideHelper.display(image, UrlUtils.getThumbnailUrl(media.media_id, 178), R.mipmap.bg_media_placeholder);
        }
        LinearLayout comments = helper.getView(R.id.story_ll_comments);
        comments.removeAllViews();
        // A null comment list is treated as empty.
        List<Comment> results = note.comments.results == null ? new ArrayList<>() : note.comments.results;
        for (int i = 0; i < results.size(); i++) {
            final Comment comment = results.get(i);
            final int commentPosition = i;
            TextView row = new TextView(mContext);
            row.setText(mContext.getString(R.string.story_comment_format, name(comment.created_by), replied(comment, results), comment.content));
            // Hands over the comment along with its index in the note's comment list.
            row.setOnClickListener(v -> mListener.onCommentActions(note, helper.getAdapterPosition(), comment, commentPosition));
            comments.addView(row);
        }
    }

    private static boolean ratedByMe(Note note) {
        // Without a cached profile, no note counts as liked by me.
        User me = OrgCache.THIS.getMyProfile();
        for (Rating rating : note.ratings.results) {
            if (me != null && rating.created_by == me.id) {
                return true;
            }
        }
        return false;
    }

    /** " 回复 <name>" for a reply, else "". */
    private String replied(Comment comment, List<Comment> comments) {
        for (Comment other : comments) {
            // A reply_comment_id of 0 means the comment is not a reply. The replied-to comment is
            // searched only among this note's listed comments, so a reply to an unlisted one gets
            // no suffix.
            if (comment.reply_comment_id != 0 && other.id == comment.reply_comment_id) {
                return " " + mContext.getString(R.string.reply) + " " + name(other.created_by);
            }
        }
        return "";
    }

    private boolean showCopySelectView(final TextView text) {
        dismissCopySelectView();
        TextView copy = new TextView(mContext);
        copy.setText(R.string.copy);
        copy.setBackgroundResource(R.drawable.shape_corner_bg_12dp);
        copy.setPadding(24, 16, 24, 16);
        copy.setOnClickListener(v -> {
            ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text.getText()));
            dismissCopySelectView();
        });
        // -2 is WRAP_CONTENT for both width and height, so the popup fits its label; it drops down
        // below the pressed text.
        mCopySelectView = new PopupWindow(copy, -2, -2);
        mCopySelectView.showAsDropDown(text);
        // Consumes the long press so no normal click follows.
        return true;
    }

    public void dismissCopySelectView() {
        if (mCopySelectView != null) {
            // Clearing the field makes repeat calls do nothing.
            mCopySelectView.dismiss();
            mCopySelectView = null;
        }
    }

    /** The list is new: no text is selected for copying. */
    public void resetCopySelectPosition() {
        dismissCopySelectView();
    }
}
