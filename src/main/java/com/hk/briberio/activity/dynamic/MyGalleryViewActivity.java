/*
 * Shows a full-screen, swipeable pager of zoomable images whose URLs come in the launching intent.
 * onCreate binds the views itself, reads the URL array and the start index, builds one PhotoView
 * per URL up front, then jumps to the requested page. Tapping any image closes the screen. The
 * page listener keeps curIndex in step with the selected page.
 */
package com.hk.briberio.activity.dynamic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGalleryViewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gallery_view;
    }

    public void Back(View v) {
        finish();
    }


    /**
     * Left empty; all setup happens in onCreate, which needs the intent extras.
     */
    @Override
    protected void setUpView() {

    }

    PicsAdapter picsAdapter;
    @BindView(R.id.view_pager)
    ViewPager view_pager;

    public String[] data1;
    private int curIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds view_pager so it is non-null before setViewPager uses it.
        ButterKnife.bind(this);

        Bundle bd = getIntent().getBundleExtra("data");
        // Expects a String array under "data2" inside the bundle extra "data"; a missing bundle
        // fails here.
        data1 = (String[])bd.getSerializable("data2");
        // The index arrives as a String extra; a missing or non-numeric value throws
        // NumberFormatException.
        curIndex = Integer.parseInt(getIntent().getStringExtra("index"));
        setViewPager();
        // Called after the adapter is set so the pages exist; ViewPager clamps an index past the
        // end to the last page.
        view_pager.setCurrentItem(curIndex);
    }

    private void setViewPager(){
        picsAdapter = new PicsAdapter();
        picsAdapter.setData(data1);
        view_pager.setAdapter(picsAdapter);
        view_pager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * Every page view is created at once and kept for the adapter's life; instantiateItem and
     * destroyItem only attach and detach those cached views.
     */
    class PicsAdapter extends PagerAdapter {
        private List<ImageView> views = new ArrayList<>();
        public int getCount() {
            return (views == null) ? 0 : views.size();
        }

        /**
         * Appends one page per URL and starts a Glide load for each at once; calling it twice
         * would double the pages.
         */
        public void setData(String[] imgUrls) {
            for(int i = 0 ; i < imgUrls.length;i++){
                PhotoView iv = new PhotoView(MyGalleryViewActivity.this);
                iv.enable();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(MyGalleryViewActivity.this).load(imgUrls[i]).into(iv);
                views.add(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        public Object getItem(int position) {
            return position < getCount() ? views.get(position) : null;
        }
        /**
         * Each page's key object is its view, so identity comparison is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        /**
         * Only detaches the view; it stays in the list so it can be added again when the user
         * swipes back.
         */
        public void destroyItem(View container, int position, Object object) {
            if (position < views.size()) {
                ((ViewPager) container).removeView(views.get(position));
            }
        }
        /**
         * Returns the view's index in the list, or -1 for a view not in it.
         */
        public int getItemPosition(Object object) {
            return views.indexOf(object);
        }
        @Override
        public Object instantiateItem(View container, int position) {
            if (position < views.size()) {
                ImageView imageView = views.get(position);
                ((ViewPager) container).addView(imageView);
                return views.get(position);
            } else {
                return null;
            }
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Records the page the user last landed on.
            curIndex = position;
        }
    }
}
