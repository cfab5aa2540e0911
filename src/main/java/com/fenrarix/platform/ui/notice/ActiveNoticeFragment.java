/*
 * Shows a centred pager of promotional images, with a close button, built from the slide list
 * passed in the arguments. createView builds the layout and then starts loading every slide. An
 * image already in the cache directory is decoded and added at once. Otherwise it is downloaded on
 * TaskExecutor into a temporary file, renamed into the cache, and added through the main-thread
 * handler. Pages are appended in the order their images become ready, so downloaded slides can
 * come after cached ones.
 */
package com.fenrarix.platform.ui.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;
import cn.fenrarix.sdk.TaskExecutor;
import com.fenrarix.wfatke.bean.SlideBean;
import com.fenrarix.wfatke.core.BuoyLogReporter;
import com.fenrarix.wfatke.ui.base.BaseFragment;
import com.fenrarix.wfatke.ui.widget.CloseShape;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.FileDownloader;
import com.fenrarix.wfatke.utils.HashUtils;

import java.io.File;
import java.util.ArrayList;

public class ActiveNoticeFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView closeButton;

    private SlibeViewPagerAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Download callbacks arrive on whatever thread runs the FileDownloader, and showSlide touches
     * views, so those calls are posted here to the main looper.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the shrink factor used for decoding, where 1 means full size. Example: a 2000x1200
     * image for a 600x400 pager gives round(1200/600)=2 and round(2000/600)=3, and the smaller
     * value, 2, is kept. A pager that has not been measured yet passes 0 and gets 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth != 0 && reqWidth != 0) {
            int height = options.outHeight;
            int width = options.outWidth;

            if (width > reqWidth || height > reqHeight) {
                // both ratios are taken against the requested width
                int heightRatio = Math.round((float) height / (float) reqWidth);
                int widthRatio = Math.round((float) width / (float) reqWidth);
                inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
            }
        }
        return inSampleSize;
    }

    /**
     * Builds a full-screen holder with a centred box of 600x360 dp, swapped to 360x600 dp in
     * portrait. The ViewPager fills the box, and a 30 dp close button sits in its top-right
     * corner, 10 dp in from each edge. It also assigns the viewPager and closeButton fields that
     * showSlide and onClick rely on.
     */
    private View createContentView() {
        RelativeLayout holder = new RelativeLayout(getActivity());
        holder.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int w = dpToPx(600);
        int h = dpToPx(360);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            w = dpToPx(360);
            h = dpToPx(600);
        }
        RelativeLayout rlMain = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rlMain.setLayoutParams(params);
        holder.addView(rlMain);

        viewPager = new ViewPager(getActivity());
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlMain.addView(viewPager, pagerParams);

        closeButton = new ImageView(getActivity());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(30));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.setMargins(0, dpToPx(10), dpToPx(10), 0);
        closeButton.setBackground(createCloseDrawable());
        closeButton.setOnClickListener(this);
        rlMain.addView(closeButton, closeParams);
        return holder;
    }

    /**
     * Maps an image URL to a file in the imgcache folder of the app cache, named by the MD5 of the
     * URL plus the given extension, so the same URL always resolves to the same file.
     */
    private File getCacheFile(Context context, String img, String ext) {
        String md5 = HashUtils.md5(img);
        File cacheDir = new File(context.getCacheDir(), "imgcache");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        File out = new File(cacheDir, md5 + "." + ext);
        return out;
    }

    /**
     * Without arguments there is nothing to show, and the host is finished. Each slide is loaded
     * on its own, and a null list leaves the pager empty.
     */
    private void loadSlides() {
        final Bundle arguments = getArguments();
        if (arguments == null) {
            finishActivity();
            return;
        }

        ArrayList<SlideBean.Slideshow> slide = arguments.getParcelableArrayList("slide");
        if (slide != null) {
            for (int i = 0; i < slide.size(); i++) {
                Activity context = getActivity();
                SlideBean.Slideshow slideshow = slide.get(i);
                loadSlide(context, slideshow);
            }
        }
    }

    private void loadSlide(final Activity ac, final SlideBean.Slideshow slideshow) {
        final String img_url = slideshow.getImg_url();
        // A slide with no image URL is skipped and gets no page.
        if (TextUtils.isEmpty(img_url)) {
            return;
        }
        // Extension of the URL's path, without its query; empty when the path has none.
        String ext = MimeTypeMap.getFileExtensionFromUrl(img_url);
        final File cacheFile = getCacheFile(ac, img_url, ext);
        // A cached image is shown at once, with no download.
        if (cacheFile.exists()) {
            showSlide(slideshow, cacheFile.getAbsolutePath());
            return;
        }
        // Downloading into a separate .tmpl file keeps a partial file from sitting under the cache
        // name. A leftover temp file from an earlier run is deleted first.
        final File tmplFile = getCacheFile(ac, img_url, "tmpl");

        if (tmplFile.exists()) {
            tmplFile.delete();
        }
        FileDownloader fetcher = new FileDownloader(img_url, tmplFile.getAbsolutePath(), new FileDownloader.DownloadListener() {
            @Override
            public void onProgress(int pro) {
                if (pro == 100) {
                    FLogger.d("progress:" + pro);
                }
            }

            @Override
            public void onComplete() {
                // The finished download becomes the cache entry before the detach check, so later
                // loads find it even if this fragment has gone.
                tmplFile.renameTo(cacheFile);
                // Once detached there is no pager to add to, so the slide is not shown.
                if (ActiveNoticeFragment.this.isDetached()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSlide(slideshow, cacheFile.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onFailure() {
                // A failed download leaves no temp file behind, and that slide simply gets no
                // page.
                tmplFile.delete();
            }
        });
        TaskExecutor.getInstance().execute(fetcher);
    }

    /**
     * Stores the list under the "slide" key that loadSlides reads back.
     */
    public static ActiveNoticeFragment newInstance(ArrayList<? extends Parcelable> slide) {
        Bundle args = new Bundle();
        ActiveNoticeFragment f = new ActiveNoticeFragment();
        args.putParcelableArrayList("slide", slide);
        f.setArguments(args);
        return f;
    }


    /**
     * Decodes the image at a size fitted to the pager and appends it as a page. It returns early
     * when the fragment has no activity or is being removed, which can happen when a download
     * finishes late. The adapter is created when the first slide is shown.
     */
    void showSlide(final SlideBean.Slideshow slideshow, String file) {
        if (getActivity() == null) return;
        if (isRemoving()) return;
        if (adapter == null) {
            adapter = new SlibeViewPagerAdapter();
            viewPager.setAdapter(adapter);
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // read only the image bounds first
        opt.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap but fills outWidth and
        // outHeight for calculateSampleSize.
        BitmapFactory.decodeFile(file, opt);

        final int width = viewPager.getWidth();
        final int height = viewPager.getHeight();
        opt.inDither = false;
        // A null preferred config lets the decoder choose the bitmap format.
        opt.inPreferredConfig = null;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = calculateSampleSize(opt, width, height);
        Bitmap bmp = BitmapFactory.decodeFile(file, opt);
        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(bmp);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuoyLogReporter.getInstance().sendLog("1", "1.4", "宣传图点击");
                String url = slideshow.getUrl();
                // Open type 0 starts an in-app activity chosen by the SDK key and passes the url
                // as the "bundle_url" extra when it is present. Any other type hands the url to
                // the system with ACTION_VIEW.
                if (slideshow.getOpen_type() == 0) {
                    try {
                        Class<?> clazz;
                        if ("naf".equals(SdkawakenGameSdk.getKey())) {
                            clazz = Class.forName("cn.qianxi.sdk.ui.ActicitySide");
                        } else {
                            clazz = Class.forName("cn.fenrarix.gthmta.ui.ActivityawakenSi");
                        }
                        Intent intent = new Intent(getActivity(), clazz);
                        if (!TextUtils.isEmpty(url)) {
                            intent.putExtra("bundle_url", url);
                        }
                        getActivity().startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // Any exception while parsing or starting the view intent is dropped, and
                        // the click then does nothing.
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // The file path is stored as the page title.
        adapter.addPage(iv, file);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            // Logs a close event before finishing.
            BuoyLogReporter.getInstance().sendLog("1", "1.5", "宣传图关闭");
            finishActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = createContentView();
        loadSlides();
        return view;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setupViews() {
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void bindListeners() {

    }

    /**
     * A StateListDrawable uses the first entry whose state set matches, and the empty set matches
     * every state. The pressed entry must therefore be added first, or it would never show.
     */
    public StateListDrawable createCloseDrawable() {
        StateListDrawable sld = new StateListDrawable();

        CloseShape normalShape = new CloseShape(0xFF000000, 0xFFFFFFFF);
        {
            ShapeDrawable sd = new ShapeDrawable(new CloseShape(0xFF888888, 0xFFFFFFFF));
            sld.addState(new int[]{android.R.attr.state_pressed}, sd);
        }
        {
            ShapeDrawable sd = new ShapeDrawable(normalShape);
            sld.addState(new int[]{}, sd);
        }

        return sld;
    }

    @Override
    public boolean isSupportHidden() {
        return true;
    }

}
