/*
 * Shows the media list from MediaCache one item per page and lets the user check or uncheck each
 * one. The static opener stores the original-size flag in MediaCache and passes the start position
 * and a copy of the selection keyed by url. Each toggle updates that local copy and posts a
 * MediaEvent, so the selection elsewhere changes through the bus. showPage keeps the counter and
 * the check box in step with the current page on start and on every page change.
 */
package com.altavio.modules.view.common.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.MediaCache;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.altavio.modules.view.common.selector.bean.MediaEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Pages through the media MediaCache holds. Unchecking one unselects it in the picker (a MediaEvent);
 * the original-size box sets the picker's flag ("media.is.original").
 */
public class MediaPreviewPagerActivity extends BaseActivity {

    /**
     * Page positions index straight into this shared list, so it must hold the start position when
     * the activity opens, since showPage reads it at once.
     */
    private List<MediaBean> mMedias;
    /**
     * The activity's own copy, keyed by MediaBean.url; it only drives the check box, and other
     * screens learn of changes through the posted events.
     */
    private HashMap<String, MediaBean> mSelected;
    private CheckBox mSelect;

    public static void openMediaPreviewPagerActivity(Activity activity, boolean isOriginal, int position,
                                                     Map<String, MediaBean> selected) {
        MediaCache.THIS.setMediaIsOriginal(isOriginal);
        // A HashMap copy is passed because the extra must be Serializable while the parameter is
        // only a Map.
        activity.startActivity(new Intent(activity, MediaPreviewPagerActivity.class)
                .putExtra("position", position)
                .putExtra("selected", new HashMap<>(selected)));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_media_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMedias = MediaCache.THIS.getMediaBeanList();
        mSelected = (HashMap<String, MediaBean>) getIntent().getSerializableExtra("selected");
        mSelect = findViewById(R.id.preview_select);
        ViewPager pager = findViewById(R.id.preview_pager);
        CheckBox original = findViewById(R.id.preview_original);
        original.setChecked(MediaCache.THIS.isMediaOriginal());
        // The box state is not written back to MediaCache here; it only goes out as an event.
        original.setOnClickListener(v -> EventBus.getDefault().post(new EventMessage<>("media.is.original", original.isChecked())));
        mSelect.setOnClickListener(v -> {
            // The click acts on the page shown now; a CheckBox has already flipped when its click
            // listener runs, so isChecked is the new state.
            MediaBean bean = mMedias.get(pager.getCurrentItem());
            if (mSelect.isChecked()) {
                mSelected.put(bean.url, bean);
            } else {
                mSelected.remove(bean.url);
            }
            EventBus.getDefault().post(new MediaEvent(bean, mSelect.isChecked()));
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mMedias.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                container.addView(image);
                // Each page is a fresh ImageView filled by MediaBean.show; destroyItem removes it
                // when the pager drops the page.
                mMedias.get(position).show(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // setCurrentItem does not fire onPageSelected when the page is already current (position 0
        // on start), so showPage is called directly.
        pager.setCurrentItem(position);
        showPage(position);
    }

    private void showPage(int position) {
        ((TextView) findViewById(R.id.preview_index)).setText((position + 1) + "/" + mMedias.size());
        // setChecked does not trigger the click listener, so changing pages never posts an event;
        // only taps do.
        mSelect.setChecked(mSelected.containsKey(mMedias.get(position).url));
    }
}
