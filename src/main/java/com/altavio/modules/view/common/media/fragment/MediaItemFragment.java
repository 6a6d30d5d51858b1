/*
 * Keeps the media chosen for a post and shows them in a four-column grid. setMedias, a picker
 * result and a delete all change mMedias and then call refresh, which redraws the grid. refresh
 * shows the add cell as a footer only while the list is below mMaxSelector. takeMedias records the
 * image and video limits before starting the picker, and onActivityResult applies them to what
 * comes back.
 */
package com.altavio.modules.view.common.media.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.base.BaseSupportFragment;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.parent.story.activity.ChooseStoryMediaActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of chosen media, each with a delete mark, and an add cell while fewer than the maximum are
 * chosen. Picking goes through ChooseStoryMediaActivity, request 10001, whose result the host hands on
 * to onActivityResult.
 */
public class MediaItemFragment extends BaseSupportFragment {

    public interface OnMediaAdd {
        void onMediaAdd();
    }

    public interface OnMediaSelected {
        void onMediaSelected(List<MediaBean> selected);
    }

    public interface OnMediaDeleted {
        void onMediaDeleted(MediaBean bean);
    }

    /**
     * The adapter is built on this same list object, so every change has to be followed by refresh
     * to show up.
     */
    private final ArrayList<MediaBean> mMedias = new ArrayList<>();
    /**
     * With no limit set the add cell never hides, and takePictures asks for any number of photos.
     */
    private int mMaxSelector = Integer.MAX_VALUE;
    /**
     * The limits are kept from takeMedias until the result arrives; both are 0 until takeMedias
     * runs, and a result that arrives before then keeps nothing.
     */
    private int mMaxImage;
    private int mMaxVideo;
    private boolean mIsOriginal;
    private OnMediaAdd mOnMediaAdd;
    private OnMediaSelected mOnMediaSelected;
    private OnMediaDeleted mOnMediaDeleted;
    private BaseQuickAdapter<MediaBean, BaseViewHolder> mAdapter;
    private View mAddCell;

    public void setMaxSelector(int max) {
        mMaxSelector = max;
    }

    public void setOnMediaAdd(OnMediaAdd listener) {
        mOnMediaAdd = listener;
    }

    public void setOnMediaSelected(OnMediaSelected listener) {
        mOnMediaSelected = listener;
    }

    public void setOnMediaDeleted(OnMediaDeleted listener) {
        mOnMediaDeleted = listener;
    }

    public void isPhotoOriginal(boolean original) {
        mIsOriginal = original;
    }

    public boolean isPhotoOriginal() {
        return mIsOriginal;
    }

    /**
     * Returns the live list, not a copy, so a caller's change skips refresh.
     */
    public List<MediaBean> getMedias() {
        return mMedias;
    }

    /**
     * Copies into the existing list so the adapter keeps its reference. Before onCreateView,
     * refresh does nothing and the grid shows these items once it is created.
     */
    public void setMedias(ArrayList<MediaBean> medias) {
        mMedias.clear();
        mMedias.addAll(medias);
        refresh();
    }

    public void takePictures() {
        // Photos only: the photo limit is the selection limit, and no video is kept.
        takeMedias(mMaxSelector, 0);
    }

    /**
     * Opens the picker on the chosen media; of its result at most maxImage photos and maxVideo videos
     * are kept.
     */
    public void takeMedias(int maxImage, int maxVideo) {
        mMaxImage = maxImage;
        mMaxVideo = maxVideo;
        // Started from the activity rather than the fragment, so the result reaches the activity's
        // onActivityResult with code 10001 unchanged.
        getActivity().startActivityForResult(new Intent(getActivity(), ChooseStoryMediaActivity.class)
                .putExtra("selected_media", new ArrayList<>(mMedias))
                .putExtra("is_photo_original", mIsOriginal), 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10001 || resultCode != Activity.RESULT_OK) {
            return;
        }
        mIsOriginal = data.getBooleanExtra("is_photo_original", false);
        int images = 0;
        int videos = 0;
        mMedias.clear();
        // Counts run over the whole result in order and grow even for dropped items. With limits
        // of 2 images and 0 videos, the result image, video, image, image keeps the first two
        // images: the video fails 0<0, and the last image fails 2<2.
        for (MediaBean bean : (List<MediaBean>) data.getSerializableExtra("selected_media")) {
            boolean fits = bean.isVideo() ? videos++ < mMaxVideo : images++ < mMaxImage;
            if (fits && mMedias.size() < mMaxSelector) {
                mMedias.add(bean);
            }
        }
        refresh();
        if (mOnMediaSelected != null) {
            // The listener gets a copy, so later deletions here do not change what it holds.
            mOnMediaSelected.onMediaSelected(new ArrayList<>(mMedias));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_media_item;
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        mAdapter = new BaseQuickAdapter<MediaBean, BaseViewHolder>(R.layout.item_media, mMedias) {
            @Override
            protected void convert(BaseViewHolder helper, MediaBean item) {
                item.show(helper.<ImageView>getView(R.id.media_thumb));
                // The delete mark is always shown and the video badge only for videos; registering
                // the delete child click is what lets the item-child listener below fire.
                helper.setGone(R.id.media_video, item.isVideo()).setGone(R.id.media_delete, true).addOnClickListener(R.id.media_delete);
            }
        };
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            // The add cell is a footer after the items, so child positions match indexes in
            // mMedias. The removed bean goes to the listener after the grid is redrawn.
            MediaBean bean = mMedias.remove(position);
            refresh();
            if (mOnMediaDeleted != null) {
                mOnMediaDeleted.onMediaDeleted(bean);
            }
        });
        RecyclerView grid = (RecyclerView) view;
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The add cell reuses the item layout: its thumbnail becomes the add icon and its video
        // label becomes the add text.
        mAddCell = getLayoutInflater().inflate(R.layout.item_media, grid, false);
        ((ImageView) mAddCell.findViewById(R.id.media_thumb)).setImageResource(R.mipmap.icon_media_add);
        TextView addWord = mAddCell.findViewById(R.id.media_video);
        addWord.setText(R.string.media_add);
        addWord.setVisibility(View.VISIBLE);
        mAddCell.setOnClickListener(v -> {
            if (mOnMediaAdd != null) {
                // The cell only notifies; starting the picker, for example through takeMedias, is
                // up to the listener.
                mOnMediaAdd.onMediaAdd();
            }
        });
        grid.setAdapter(mAdapter);
        refresh();
    }

    private void refresh() {
        // Null before onCreateView; onCreateView calls refresh itself, so earlier changes still
        // show.
        if (mAdapter != null) {
            // The footer is removed before it is re-added, so it never appears twice.
            mAdapter.removeAllFooterView();
            if (mMedias.size() < mMaxSelector) {
                mAdapter.addFooterView(mAddCell);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
