/*
 * Shows a row of film tiles from a GoLiveTVInfo, with recommendation tiles drawn from
 * LiveDataManager mixed in at random. setLiveInfo stores the info and builds the row at once if
 * the view is shown. Otherwise onWindowVisibilityChanged builds it when the window becomes visible
 * while firstLoad is still set. Each tile gets a TvFocusListener and a TvClickListener carrying
 * its slot and play id.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.application.MyApp;
import com.live.bean.GoLiveTVInfo;
import com.live.livetv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MironoTVTuichuScrollLayout extends BaseScrollLayout {
	GoLiveTVInfo liveInfo;
	private int spacing = 10;
	/**
	 * Used as the start padding of each tile wrapper and of the header text.
	 */
	private int leftPadding = 10;
	/**
	 * Cleared only when a leading recommendation tile is added. Without recommendation data, every
	 * window becoming visible rebuilds the row.
	 */
	private boolean firstLoad = true;

	public MironoTVTuichuScrollLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MironoTVTuichuScrollLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MironoTVTuichuScrollLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE){
			if(null != liveInfo && firstLoad){
				loadData();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return false;
			default:
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * imageType 1 reads a film map through FilmName and Mid. imageType 2 reads a recommendation
	 * map through item_title and link_data. Any value other than 1 takes its title and play id
	 * from the second pair of keys.
	 */
	private RelativeLayout createItemView(int paramInt,
			HashMap<String, Object> paramHashMap, int imageType,
			RelativeLayout paramRelativeLayout) {
		RelativeLayout localRelativeLayout1 = new RelativeLayout(context);
		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(
				210, 245);
		localRelativeLayout1.setPaddingRelative(leftPadding, 0, 0, 0);
		RelativeLayout localRelativeLayout2 = new RelativeLayout(context);
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		localRelativeLayout2.setPadding(5, 5, 5, 5);
		localRelativeLayout2.setTag("item_layout_tag" + paramInt);
		localRelativeLayout2.setLayoutParams(localLayoutParams2);
		localRelativeLayout2
				.setBackgroundResource(R.drawable.recom_list_item_focus_bg);
		localRelativeLayout2.setFocusable(true);
		localRelativeLayout2.setClickable(true);
		// This equals paramInt, because loadData appends every tile to itemViews as soon as it is
		// created.
		int i = itemViews.size();
		localRelativeLayout2.setOnFocusChangeListener(new TvFocusListener(this,
				paramInt, paramInt, i));
		ImageView localImageView = new ImageView(context);
		RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		localLayoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		localLayoutParams3.setMargins(0, 0, 0, 0);
		localImageView.setTag("item_icon_tag" + paramInt);
		localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (imageType == 1) {
			PosterLoader.loadFilmPoster(localImageView, paramHashMap);
		} else if (imageType == 2) {
			PosterLoader.loadItemPoster(localImageView, paramHashMap);
		}
		localRelativeLayout2.addView(localImageView, localLayoutParams3);
		TextView localTextView = new TextView(context);
		RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		localTextView.setTypeface(MyApp.typeface);
		localLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		localTextView.setGravity(Gravity.CENTER);
		localTextView.setPadding(5, 10, 5, 10);
		localTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		localTextView.setDuplicateParentStateEnabled(true);

		String title;
		if (imageType == 1)
			title = (String) paramHashMap.get("FilmName");
		else
			title = (String) paramHashMap.get("item_title");
		localTextView.setText(title);
		localTextView.setSingleLine(true);
		localTextView.setTextColor(getResources().getColor(R.color.white));
		if (isLargeScreen)
			localTextView.setTextSize(20.0F);
		else
			localTextView.setTextSize(10.0F);
		localTextView.setMarqueeRepeatLimit(6);
		localTextView.setShadowLayer(10.0f, 2f, 2f, Color.BLACK);
		localTextView.setTag("item_title_tag" + paramInt);
		localTextView.setBackgroundResource(R.drawable.recome_app_normal_bg);
		localRelativeLayout2.addView(localTextView, localLayoutParams4);

		String playId = "";
		if (imageType == 1)
			playId = (String) paramHashMap.get("Mid");
		else
			playId = (String) paramHashMap.get("link_data");
		localRelativeLayout2.setOnClickListener(new TvClickListener(this,
				paramInt, playId, imageType, title));
		localRelativeLayout1.addView(localRelativeLayout2, localLayoutParams2);
		// Tiles sit side by side by left margin, for example slot 2 gets 420.
		localLayoutParams1.leftMargin = paramInt * 210;
		paramRelativeLayout.addView(localRelativeLayout1, localLayoutParams1);
		return localRelativeLayout2;
	}

	/**
	 * Needs a liveInfo with a non-empty title and a non-null item list; otherwise it shows load
	 * state 1. With an empty item list, the old views are still removed and nothing is added.
	 */
	private void loadData() {
		System.out.println("loadData  == 2222."
				+ LiveDataManager.getInstance().getCurrentInfo());
		if (null != liveInfo
				&& !TextUtils.isEmpty(liveInfo.getTitle())
				&& null != liveInfo.getItemsList()) {

			removeAllViews();
			setRefreshBtnState(false);
			if (itemViews == null) {
				itemViews = new ArrayList<View>();
			} else if (itemViews.size() > 0) {
				itemViews.clear();
			}

			ArrayList<HashMap<String, Object>> data = liveInfo
					.getItemsList();
			if (null != data && data.size() != 0) {
				this.dataSize = data.size();
				listContainer = new LinearLayout(context);
				listContainer.setPadding(0, 10, 0, 0);
				LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);

				TextView localTextView1 = new TextView(context);
				RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				localTextView1.setTypeface(MyApp.typeface);
				localTextView1.setLayoutParams(localLayoutParams2);

				localTextView1.setPadding(leftPadding, 0, 0, 30);
				localTextView1.setTextColor(getResources().getColor(
						R.color.recom_line_title_color));
				localTextView1.setTextSize(35.0f);
				localTextView1.setShadowLayer(10.0f, 2f, 2f, Color.BLACK);

				Log.i("LayoutDebug", "allDataSize==" + dataSize);
				RelativeLayout localRelativeLayout = new RelativeLayout(context);
				RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 280);
				int allDataSize = dataSize;

				int appPos;
				int appSize;

				ArrayList<HashMap<String, Object>> dataList1 = LiveDataManager
						.getInstance().getRecommendInfo().getItemsList();
				// When recommendations exist, a random one takes slot 0 and films start at slot 1.
				if (null != dataList1 && dataList1.size() > 0) {
					appSize = dataList1.size();
					HashMap<String, Object> hashMap = dataList1.get(new Random()
							.nextInt(appSize));

					View itemView = createItemView(0, hashMap, 2,
							localRelativeLayout);
					itemViews.add(itemView);
					firstLoad = false;
					appPos = 1;
				} else {
					appPos = 0;
					appSize = 0;
				}

				// insertPos is 1 to 3. With more than two recommendations, one more random
				// recommendation, which may repeat the first, follows the film at that index. For
				// example, with insertPos 2 and a leading tile, films fill slots 1 to 3, the
				// recommendation takes slot 4 and the next film slot 5.
				int insertPos = new Random().nextInt(3) + 1;
				for (int j = 0; j < allDataSize; j++) {

					HashMap<String, Object> localHashMap = data.get(j);
					View localRelativeLayout5 = createItemView(appPos,
							localHashMap, 1, localRelativeLayout);
					itemViews.add(localRelativeLayout5);
					appPos++;
					// If there are no more than insertPos films, the second recommendation is
					// never added.
					if (j == insertPos && appSize > 2) {
						HashMap<String, Object> spec2 = dataList1
								.get(new Random().nextInt(appSize));
						View spaView = createItemView(appPos, spec2, 2,
								localRelativeLayout);
						itemViews.add(spaView);
						appPos++;
					}
				}

				listContainer.addView(localRelativeLayout, localLayoutParams3);
				addView(listContainer, localLayoutParams1);
				isLoaded = true;
			}
		} else
			showLoadState(1);

	}

	/** 加载数据 */
	@SuppressLint("NewApi")
	@Override
	public void setLiveInfo(GoLiveTVInfo resultInfo) {
		// isShown is true only while this view and every ancestor are visible and attached.
		// Otherwise loading waits for onWindowVisibilityChanged.
		this.liveInfo = resultInfo;
		if (isShown()) {
			loadData();
		}
	}

}
