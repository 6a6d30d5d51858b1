/*
 * Lets the user pick photos and videos within the limits set in the fragment arguments. onCreate
 * seeds the selection and registers on the event bus. onCreateView wires the camera, finish button
 * and grid, then scans the DCIM and Pictures folders on an io thread and hands the sorted list to
 * the adapter. Taps and outside events both go through toggle, which checks the per-type limit,
 * redraws the grid and tells the listener. onDestroy disposes the scan and unregisters.
 */
package com.altavio.modules.view.common.selector.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.altavio.R;
import com.altavio.base.BaseSupportFragment;
import com.altavio.modules.pojo.slientupload.SlientUploadStatus;
import com.altavio.modules.view.common.selector.activity.CameraActivity;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.common.selector.bean.MediaEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The photos and videos of the device's camera folders, newest first (files uploaded before marked,
 * if asked), and the camera; the selection keeps within the limits of images and videos.
 */
public class MediaSelectorFragment extends BaseSupportFragment {

    public interface MediaSelectorListener {
        void onFinishSelect(List<MediaBean> medias);

        void onMediaSelect(boolean selected, MediaBean bean);
    }

    /**
     * Keyed by url, so each url is selected at most once; insertion order makes the finish result
     * follow the order of choosing.
     */
    private final LinkedHashMap<String, MediaBean> mSelected = new LinkedHashMap<>();
    /**
     * Source paths of media recorded as uploaded, filled during the scan before its list reaches
     * the adapter; it stays empty when show_uploaded is false.
     */
    private final Set<String> mUploaded = new HashSet<>();
    private MediaSelectorListener mListener;
    private BaseQuickAdapter<MediaBean, BaseViewHolder> mAdapter;
    private TextView mFinish;
    private Disposable mScan;

    public void setMediaSelectorListener(MediaSelectorListener listener) {
        mListener = listener;
    }

    public List<MediaBean> getAllSelectedMedias() {
        return new ArrayList<>(mSelected.values());
    }

    /**
     * Returns the live map, unlike getAllSelectedMedias, which copies.
     */
    public LinkedHashMap<String, MediaBean> getAllSelectedMediaMap() {
        return mSelected;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_media_selector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MediaBean> selected = getArguments().getParcelableArrayList("selected");
        // A missing argument leaves the selection empty; a repeated url keeps only the last bean.
        for (MediaBean bean : selected == null ? new ArrayList<MediaBean>() : selected) {
            mSelected.put(bean.url, bean);
        }
        // Registered for the whole fragment life, matching the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateView(View view, Bundle savedInstanceState) {
        // the camera's photo comes back to the host activity as request code 0
        view.findViewById(R.id.media_selector_camera).setOnClickListener(v ->
                getActivity().startActivityForResult(new Intent(getContext(), CameraActivity.class), 0));
        mFinish = view.findViewById(R.id.media_selector_finish);
        mFinish.setOnClickListener(v -> {
            // With must_choose set, finishing with nothing selected only shows a hint; otherwise
            // the listener gets a copy, which may be empty.
            if (mSelected.isEmpty() && getArguments().getBoolean("must_choose")) {
                Toast.makeText(getContext(), R.string.hint_please_choose_photo, Toast.LENGTH_SHORT).show();
            } else if (mListener != null) {
                mListener.onFinishSelect(getAllSelectedMedias());
            }
        });
        // Starts with no data; rows appear when the scan delivers its list.
        mAdapter = new BaseQuickAdapter<MediaBean, BaseViewHolder>(R.layout.item_media, null) {
            @Override
            protected void convert(BaseViewHolder helper, MediaBean item) {
                item.show(helper.getView(R.id.media_thumb));
                // The check box is always shown and checked by selection; the uploaded tag shows
                // only for urls in mUploaded.
                helper.setGone(R.id.media_video, item.isVideo()).setGone(R.id.media_check, true)
                        .setChecked(R.id.media_check, mSelected.containsKey(item.url))
                        .setGone(R.id.media_uploaded, mUploaded.contains(item.url));
            }
        };
        mAdapter.setOnItemClickListener((adapter, v, position) -> toggle(mAdapter.getItem(position)));
        RecyclerView grid = view.findViewById(R.id.media_selector_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setAdapter(mAdapter);
        // Called before the scan ends, so preselected media are counted from the start.
        showCount();
        boolean showUploaded = getArguments().getBoolean("show_uploaded");
        mScan = Observable.fromCallable(() -> {
            if (showUploaded) {
                // Reads every SlientUploadStatus row; their source paths are later matched against
                // the scanned file paths.
                for (SlientUploadStatus status : new Select().from(SlientUploadStatus.class).<SlientUploadStatus>execute()) {
                    mUploaded.add(status.source);
                }
            }
            List<File> files = new ArrayList<>();
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
            // Newest first by last-modified time; Long.compare gives the order without the
            // overflow of subtracting times.
            Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            List<MediaBean> medias = new ArrayList<>();
            for (File file : files) {
                medias.add(new MediaBean(file.getPath(), MediaBean.typeOf(file.getName())));
            }
            return medias;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mAdapter::setNewData);
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder; it is treated as empty so the
        // scan goes on.
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (MediaBean.typeOf(child.getName()) != null) {
                out.add(child);
            }
        }
    }

    private void toggle(MediaBean bean) {
        // A null return means the url was not selected, so this tap adds it; otherwise the tap has
        // just removed it.
        if (mSelected.remove(bean.url) == null) {
            int sameType = 0;
            for (MediaBean chosen : mSelected.values()) {
                sameType += chosen.isVideo() == bean.isVideo() ? 1 : 0;
            }
            // A missing limit means no limit. With image set to 3 and three images chosen,
            // sameType is 3 and 3>=3, so a fourth image gets the toast and no listener call;
            // videos are counted separately.
            int max = getArguments().getInt(bean.isVideo() ? "video" : "image", Integer.MAX_VALUE);
            if (sameType >= max) {
                Toast.makeText(getContext(), getString(bean.isVideo() ? R.string.hint_max_video : R.string.hint_max_image, max),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.put(bean.url, bean);
        }
        showCount();
        // The whole grid is redrawn because toggle has a bean, not a position.
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            // The listener gets the resulting state: false after a removal, true after an
            // addition.
            mListener.onMediaSelect(mSelected.containsKey(bean.url), bean);
        }
    }

    private void showCount() {
        mFinish.setText(getString(R.string.media_selector_finish, mSelected.size()));
    }

    /**
     * A media selected or unselected elsewhere: in the preview, or a new photo (then listed first).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(MediaEvent event) {
        MediaBean bean = event.getMediaBean();
        // Acts only when the event's state differs from the selection, so repeated events do
        // nothing; toggle then flips toward the event's state unless a limit refuses an addition.
        if (event.isSelected() != mSelected.containsKey(bean.url)) {
            boolean listed = false;
            for (MediaBean item : mAdapter.getData()) {
                // Compared by url, the same key the selection uses.
                listed |= item.url.equals(bean.url);
            }
            if (!listed) {
                mAdapter.getData().add(0, bean);
            }
            toggle(bean);
        }
    }

    @Override
    public void onDestroy() {
        // Stops a scan still running so its result is never handed to the adapter after destroy.
        mScan.dispose();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
