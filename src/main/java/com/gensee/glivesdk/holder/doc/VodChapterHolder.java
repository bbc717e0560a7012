/*
 * Lists the chapters of an on-demand recording and keeps that list in step with playback. Chapter
 * data from the player is flattened into one ChapterInfo per document page, sorted in place and
 * copied into the inner adapter. Clicking a row asks the player to seek to that row's page
 * timestamp, and position callbacks highlight the row whose timestamp equals the reported value.
 * Player callbacks are posted to the view's message queue before they touch any views. initComp
 * must run first, because it creates chapterList, the adapter and the views those callbacks use.
 */
package com.gensee.glivesdk.holder.doc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点播目录
 */
public class VodChapterHolder extends BaseHolder implements
		VodPlayerImp.OnVodChapterListener {

	private XListView lvChapterList;
	private ChapterListAdapter chapterListAdapter;
	private LinearLayout lyChapterTitle;
	private VodPlayerImp mVodPlayerImp;
	/**
	 * Serves as the model for both the adapter and click lookups. notifyChapterList sorts this
	 * same list in place before copying it, so its indices line up with adapter row positions.
	 */
	private List<ChapterInfo> chapterList;
	private LinearLayout lyChapterNo;
	private LinearLayout lyChapterList;

	public VodChapterHolder(View contentView, Object object) {
		super(contentView, object);
	}

	/**
	 * 更新目录列表
	 */
	private void updateChapter(List<DocInfo> docInfoList) {
		// The list is rebuilt from scratch on each call, so null input leaves it empty. Each page
		// becomes its own row carrying its document's id, name, page count and type. Documents
		// whose page list is null or empty add no rows, so two documents with 3 and 0 pages give 3
		// rows.
		chapterList.clear();
		if (docInfoList != null) {
			for (DocInfo info : docInfoList) {
				List<PageInfo> pageInfos = info.getPages();
				if (pageInfos != null && pageInfos.size() > 0) {
					for (PageInfo item : pageInfos) {
						ChapterInfo chapterInfo = new ChapterInfo();
						chapterInfo.setDocId(info.getDocId());
						chapterInfo.setDocName(info.getDocName());
						chapterInfo.setDocPageNum(info.getPageNum());
						chapterInfo.setDocType(info.getType());

						chapterInfo.setPageTimeStamp(item.getTimeStamp());
						chapterInfo.setPageTitle(item.getTitle());

						chapterList.add(chapterInfo);
					}
				}
			}
		}
		notifyChapterList(chapterList);
	}

	@Override
	protected void initComp(Object object) {
		chapterList = new ArrayList<ChapterInfo>();
		chapterListAdapter = new ChapterListAdapter();
		if (object != null) {
			mVodPlayerImp = (VodPlayerImp) object;
		}
		lvChapterList = (XListView) findViewById(R.id.vod_chapter_xlv);
		lvChapterList.setPullLoadEnable(false);
		lvChapterList.setPullRefreshEnable(false);
		lvChapterList.setHeaderDividersEnabled(false);
		lvChapterList.setFooterDividersEnabled(false);
		lvChapterList.setAdapter(chapterListAdapter);
		lyChapterTitle = (LinearLayout) findViewById(R.id.chapter_title_ly);
		lvChapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				if (mVodPlayerImp != null) {
					// the list has a header row, so item positions are shifted by one
					int positionTmp = position - 1;
					// Clicking the header itself (position 0) gives -1, which is clamped to the
					// first chapter.
					if(positionTmp < 0) {
						positionTmp = 0;
					}
					// Highlights the row at once instead of waiting for the player's position
					// callback.
					setSelectedPosition(positionTmp);
					mVodPlayerImp
							.selectVodChapter(chapterList.get(positionTmp).getPageTimeStamp());
				}
			}
		});
		lyChapterNo = (LinearLayout) findViewById(R.id.chapter_no_ly);
		lyChapterNo.setVisibility(View.VISIBLE);
		lyChapterList = (LinearLayout)findViewById(R.id.chapt_list_ly);
		lyChapterList.setVisibility(View.GONE);
	}

	@Override
	protected void initData(Object object) {

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 刷新目录列表
	 */
	public void notifyChapterList(List<ChapterInfo> data) {
		// The title row is shown once any data arrives and is never hidden again here.
		if (data.size() > 0 && lyChapterTitle.getVisibility() != View.VISIBLE) {
			lyChapterTitle.setVisibility(View.VISIBLE);
		}

		if (null != chapterListAdapter) {
			// Sorting uses ChapterInfo's own ordering. When called from updateChapter, this
			// reorders chapterList itself, which keeps click indices valid.
			Collections.sort(data);
			chapterListAdapter.notifyData(data);

			// No row has index -1, so nothing is highlighted until a position callback or a click
			// sets a row.
			chapterListAdapter.setSelectedPosition(-1);
			chapterListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onVodChapterData(final List<DocInfo> docInfoList) {
		post(new Runnable() {

			@Override
			public void run() {
				// The placeholder gives way to the list only for non-empty data. A later empty or
				// null update still clears the rows but leaves the list panel visible.
				if(docInfoList != null && docInfoList.size() > 0) {
					lyChapterNo.setVisibility(View.GONE);
					lyChapterList.setVisibility(View.VISIBLE);
				}

				updateChapter(docInfoList);
			}
		});
	}

	@Override
	public void onVodChapterPosition(final int nCurPosition) {
		post(new Runnable() {
			@Override
			public void run() {
				// The reported position is compared as a timestamp. Only an exact match with a
				// page timestamp moves the highlight, and the first matching row wins; with no
				// match, the previous selection stays.
				int pageTimeStamp = nCurPosition;
				int size = chapterList.size();
				for (int i = 0; i < size; i++) {
					ChapterInfo item = chapterList.get(i);
					if (item.getPageTimeStamp() == pageTimeStamp) {
						setSelectedPosition(i);
						break;
					}
				}
			}
		});

	}

	private class ChapterListAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first row is highlighted until notifyChapterList resets it to -1.
		 */
		private int selectedPosition = 0;
		private List<ChapterInfo> pageList;

		public ChapterListAdapter() {
			pageList = new ArrayList<ChapterInfo>();
		}

		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public Object getItem(int position) {
			return pageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated only when none is offered, and its ViewHolder
			// is kept in the view's tag.
			if (null == convertView) {
				Activity context = GenseeUtils.getActivityFromView(parent);
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gl_chapter_item_ly, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.init((ChapterInfo) getItem(position), position);
			return convertView;
		}

		public void notifyData(List<ChapterInfo> data) {
			this.pageList.clear();
			this.pageList.addAll(data);
		}

		private class ViewHolder {
			private TextView tvChapterIndex;
			private TextView tvChapterTitle;
			private TextView tvChapterTime;
			private LinearLayout lyChapter;

			public ViewHolder(View v) {
				tvChapterIndex = (TextView) v
						.findViewById(R.id.chapter_index);
				tvChapterTitle = (TextView) v.findViewById(R.id.chapter_title);
				tvChapterTime = (TextView) v.findViewById(R.id.chapter_time);
				lyChapter = (LinearLayout) v.findViewById(R.id.chapter_ly);
			}

			private String getChapterTime(long time) {
				// Splits milliseconds into hours, minutes and seconds, so 3,725,000 ms gives
				// 01:02:05. Hours do not wrap, so 90,000,000 ms gives 25:00:00.
				return String.format("%02d", time / (60 * 60 * 1000)) + ":"
						+ String.format("%02d", ((time % (60 * 60 * 1000)) / (60 * 1000))) + ":"
						+ String.format("%02d", (time % (60 * 1000)) / 1000);
			}

			public void init(ChapterInfo chapterInfo, int position) {
				// Shows a 1-based number, so row 0 displays 1.
				tvChapterIndex.setText(position + 1 + "");
				tvChapterTime.setText(getChapterTime(chapterInfo.getPageTimeStamp()));
				tvChapterTitle.setText(chapterInfo.getPageTitle());

				// Colours are reset to the defaults on every bind, because a recycled view may
				// still carry the highlight colours from another row.
				tvChapterIndex.setTextColor(getContext().getResources().getColor(
						R.color.gl_chapter_color));
				tvChapterTitle.setTextColor(getContext().getResources().getColor(
						R.color.gl_chapter_color));
				tvChapterTime.setTextColor(getContext().getResources().getColor(
						R.color.gl_chapter_time_default));

				if (selectedPosition == position) {
					tvChapterIndex.setTextColor(getContext().getResources().getColor(
							R.color.gl_chapter_cur_color));
					tvChapterTitle.setTextColor(getContext().getResources().getColor(
							R.color.gl_chapter_cur_color));
					tvChapterTime.setTextColor(getContext().getResources().getColor(
							R.color.gl_chapter_cur_color));
				}
			}
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
	}

	/**
	 * Moves the highlight, redraws the rows and scrolls the list to the given index.
	 */
	public void setSelectedPosition(int position) {
		if (chapterListAdapter != null) {
			chapterListAdapter.setSelectedPosition(position);
			chapterListAdapter.notifyDataSetChanged();

			lvChapterList.setSelection(position);
		}
	}

	public interface IVodChapter {
		/**
		 * 目录点击点播播放时间戳
		 */
		void selectVodChapter(int timestamp);
	}
}
