/*
 * Shows a horizontal strip of app tiles inside a scroll view, built from the download manager's
 * app list, and updates each tile as its app downloads. Construction registers dataHandler with
 * the download manager and starts a thread running DataLoadTask. populateList, reached through
 * refresh, rebuilds every tile and stamps each AppItem with its index. updateProgress later uses
 * that index to find the tile in itemViews and rewrite its title or icon. openApp launches an
 * installed package or starts its download instead.
 */
package com.live.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.live.application.MyApp;
import com.live.download.AppDownloadManager;
import com.live.download.AppItem;
import com.live.livetv.R;
import com.live.util.DeviceUtil;
import com.live.util.IconLoader;
import com.live.util.PackageUtil;

import java.io.File;
import java.util.ArrayList;

public class AppScrollLayout extends ScrollView {
    static Handler mainHandler = new Handler();
    public LinearLayout listContainer;
    protected Context context;
    /**
     * Holds the focusable inner layout of each tile, in list order, so an AppItem's position is
     * also its index here.
     */
    public ArrayList<View> itemViews;
    protected Handler callbackHandler;
    /**
     * Start padding of each tile's outer wrapper, which leaves a gap between neighbouring tiles.
     */
    private int itemPadding = 10;
    /**
     * Each tag is suffixed with the tile's position to give every child view a distinct tag.
     */
    public final String layoutTag = "item_layout2_tag";
    public final String iconTag = "item_icon_tag_app";
    public final String titleTag = "item_title_tag";
    public boolean isLargeScreen = false;
    public boolean isInitialized = false;
    public int focusIndex = 0;
    public boolean isLocked = false;

    public AppScrollLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AppScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AppScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    /**
     * dataHandler is a field initializer, so it is already set when a constructor reaches this
     * method. isLargeScreen is read later when the tiles' text size is chosen.
     */
    protected void initView() {
        setFocusable(false);
        this.isLargeScreen = DeviceUtil.isHighResolution(this.context);
        AppDownloadManager.getInstance().registerHandler(dataHandler);
        new Thread(new DataLoadTask(this)).start();
    }

    public void setHandler(Handler handler) {
        callbackHandler = handler;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * 获取ＴＩＴＬＥ
     */
    private TextView getTitleView(int position) {
        // Returns the first TextView child of the tile at position, or null if it has none.
        // position must be below itemViews.size(), and the cast relies on createItemView storing
        // RelativeLayouts.
        RelativeLayout tile = (RelativeLayout) itemViews.get(position);
        int childCount = tile.getChildCount();
        for (int j = 0; ; j++) {
            if (j >= childCount)
                return null;
            View child = tile.getChildAt(j);
            if (!(child instanceof TextView))
                continue;
            return (TextView) child;
        }
    }

    /**
     * 获取Ｉcon
     */
    private ImageView getIconView(int position) {
        // Returns the first ImageView child of the tile, or null if there is none. The same index
        // and cast rules apply as for getTitleView.
        RelativeLayout tile = (RelativeLayout) itemViews.get(position);
        int childCount = tile.getChildCount();
        for (int j = 0; ; j++) {
            if (j >= childCount)
                return null;
            View child = tile.getChildAt(j);
            if (!(child instanceof ImageView))
                continue;
            return (ImageView) child;
        }
    }


    /**
     * 加载本地app icon
     */
    public Drawable loadAppIcon(Context context, String apkPath) {
        PackageManager pManager = context.getPackageManager();
        // Parses an APK file that is not installed. Pointing sourceDir and publicSourceDir at the
        // archive lets loadIcon read resources from that file. The result is null if the file
        // cannot be parsed or loading the icon runs out of memory.
        PackageInfo info = pManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pManager);
            } catch (OutOfMemoryError e) {
                // Ignore
            }
        }
        return null;
    }


    /**
     * percent also carries signals. -1 shows an error title, -2 restarts the download and leaves
     * the title alone, and 100 restores the app name. Any other value is shown as progress, for
     * example 42.5 becomes "下载:42.5%".
     */
    final void updateProgress(AppItem item, float percent, int status) {
        // Progress for an item whose position has no tile, such as before the list is built, is
        // dropped.
        if (itemViews != null && itemViews.size() > item.getPosition()) {
            TextView titleView = getTitleView(item.getPosition());
            if (percent == -1.0F) {
                if (titleView != null) {
                    titleView.setText("下载出错");
                }
            } else if (percent == -2.0F) {
                AppDownloadManager.getInstance().startDownload(item);
            } else if (percent == 100.0) {
                if (titleView != null) {
                    titleView.setText(item.getName());
                    // Only with status 9 is the icon reloaded from the downloaded APK and cached
                    // under the package name. The APK is read from downloadDir on external
                    // storage, under the item's file name.
                    if (9 == status) {
                        Drawable drawable = loadAppIcon(context, Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppDownloadManager.downloadDir + File.separator + item.getFileName());
                        System.out.println(item.getPackageName() + "== packageName " + item.getDownloadUrl());
                        IconLoader.getInstance().cacheIcon(drawable, item.getPackageName());
                        if (drawable != null) {
                            ImageView imageView = getIconView(item.getPosition());
                            if (imageView != null) {
                                imageView.setImageDrawable(drawable);
                            }
                        }
                    }
                }
            } else if (titleView != null) {
                titleView.setText("下载:" + percent + "%");
            }
        }
    }

    /**
     * 打开APP
     */
    protected void openApp(AppItem item) {
        // An installed package is launched through its launch intent. Any exception while starting
        // it is caught and shown as an error toast.
        if (PackageUtil.isInstalled(context, item.getPackageName())) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(item.getPackageName());
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(context, getResources().getString(R.string.moretv_open_error));
            }
        } else {
            // Packages that are not installed are downloaded instead, and progress then comes back
            // through dataHandler.
            AppDownloadManager.getInstance().startDownload(item);
        }
    }

    /**
     * Receives download progress for this layout; initView registers it with the download manager.
     */
    Handler dataHandler = new DownloadProgressHandler(this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // DPAD_DOWN returns false for both press and release without reaching super, so neither
        // the scroll view nor the tiles handle it. Every other key goes through normal dispatch.
        switch (event.getKeyCode()) {
            default:
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Builds one tile: an outer wrapper sized 210 by 245, a focusable inner layout, an icon and a
     * bottom title. It adds the wrapper to the shared row and returns the inner layout.
     */
    private RelativeLayout createItemView(int position, AppItem item, int what, RelativeLayout recomMovieView) {
        RelativeLayout itemView = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(210, 245);
        itemView.setPaddingRelative(itemPadding, 0, 0, 0);

        RelativeLayout realItem = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams realitemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        realItem.setPadding(5, 5, 5, 5);
        realItem.setTag(layoutTag + position);
        realItem.setLayoutParams(realitemParams);
        realItem.setBackgroundResource(R.drawable.recom_list_item_focus_bg);
        realItem.setFocusable(true);
        realItem.setClickable(true);
        // During populateList this equals position, because each tile is appended right after it
        // is created.
        int size = itemViews.size();
        realItem.setOnFocusChangeListener(new AppFocusListener(this, position, size));

        ImageView imageView = new ImageView(this.context);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageViewParams.setMargins(0, 0, 0, 0);
        imageView.setTag(iconTag + position);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        IconLoader.getInstance().loadIcon(imageView, item, this.context);
        realItem.addView(imageView, imageViewParams);

        TextView titleView = new TextView(this.context);
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setTypeface(MyApp.typeface);
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        titleView.setPadding(5, 10, 5, 10);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Lets the title take on the focused or pressed state of the inner layout, which is the
        // view that actually receives focus.
        titleView.setDuplicateParentStateEnabled(true);
        titleView.setText(item.getName());
        titleView.setSingleLine(true);
        titleView.setTextColor(getResources().getColor(R.color.white));
        if (this.isLargeScreen)
            titleView.setTextSize(20.0F);
        else
            titleView.setTextSize(10.0F);
        titleView.setMarqueeRepeatLimit(6);
        titleView.setShadowLayer(10.0f, 2f, 2f, Color.BLACK);
        titleView.setTag(titleTag + position);
        titleView.setBackgroundResource(R.drawable.recome_app_normal_bg);
        realItem.addView(titleView, titleViewParams);

        item.getDownloadUrl();
        realItem.setOnClickListener(new AppClickListener(this, position, item));

        itemView.addView(realItem, realitemParams);
        // Tiles are placed side by side by left margin alone, for example position 3 gets 630.
        itemParams.leftMargin = position * 210;
        recomMovieView.addView(itemView, itemParams);
        return realItem;
    }

    /**
     * Clears the scroll view and itemViews, then rebuilds one row 560 high holding every app in
     * the download manager's list.
     */
    private void populateList() {
        System.out.println("setData  == 2222." + AppDownloadManager.getInstance().getAppList());
        removeAllViews();
        if (itemViews == null)
            itemViews = new ArrayList<View>();
        else if (itemViews.size() > 0) {
            itemViews.clear();
        }

        ArrayList<AppItem> appList = AppDownloadManager.getInstance().getAppList();
        int count = appList.size();

        listContainer = new LinearLayout(context);
        listContainer.setPadding(0, 10, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout recomMovieView = new RelativeLayout(context);
        RelativeLayout.LayoutParams recomMovieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 560);

        int allLinePos = 0;
        for (int j = 0; ; j++) {
            // The loop's only exit adds the finished row. An empty list still adds an empty
            // container.
            if (j >= count) {
                listContainer.addView(recomMovieView, recomMovieParams);
                addView(listContainer, layoutParams);
                return;
            }

            AppItem item = appList.get(j);
            // The item's position is set to its list index; updateProgress relies on this.
            item.setPosition(allLinePos);
            allLinePos++;

            View itemView = createItemView(j, item, 1, recomMovieView);
            itemViews.add(itemView);
        }
    }

    /**
     * Rebuilds only when the list has entries, so an empty list leaves the previous tiles on
     * screen.
     */
    final void refresh() {
        ArrayList<AppItem> items = AppDownloadManager.getInstance().getAppList();
        if (items.size() > 0) {
            populateList();
        }
    }

}
