/*
 * Adds pull-to-refresh and tap-to-load-more to a ListView. Touch moves resize the header's content
 * view, and the release decides whether to start a refresh or collapse the header. The refreshing
 * and loading flags block a second request until the owner calls stopRefresh or stopLoadMore. The
 * footer stays hidden until setPullLoadEnable(true), and subclasses choose the header layout and
 * whether the footer is added at all.
 */
package cn.edu.brarador.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.brarador.elf.R;

/**
 * A ListView with one pull header row (pulled down past its height and released it calls onRefresh)
 * and one footer row that calls onLoadMore when tapped. Neither row is an item: data index i is
 * at position i + 1.
 */
public class XListViewF extends ListView {
	private View headerContent;
	private View headerArrow;
	private View headerProgress;
	private TextView headerHint;
	private View footerContent;
	private View footerProgress;
	private TextView footerHint;
	private IXListViewListener listener;
	private boolean pullRefresh = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no gesture is being tracked; the next event takes its own Y as the starting point.
	 */
	private float lastY = -1;
	/**
	 * 60 dp in pixels. A pull beyond this height counts as ready, and the header stays at this
	 * height while refreshing.
	 */
	private int headerHeight;

	public XListViewF(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.xlistview_header, true);
	}

	protected XListViewF(Context context, AttributeSet attrs, int headerLayout, boolean withFooter) {
		super(context, attrs);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(headerLayout, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// The header is added as a non-selectable row, so data positions shift down by one.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading flag ignores further taps until stopLoadMore; without a listener, a
				// tap does nothing.
				if (!loading && listener != null) {
					loading = true;
					footerProgress.setVisibility(VISIBLE);
					footerHint.setVisibility(INVISIBLE);
					listener.onLoadMore();
				}
			}
		});
		// The footer content starts hidden even when the footer row is added.
		setPullLoadEnable(false);
		// With withFooter false, the footer is inflated and wired but never attached, so
		// onLoadMore cannot fire.
		if (withFooter) {
			addFooterView(footer, null, false);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights from upward drags are clamped to 0.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
		// While refreshing, the hint and arrow keep their loading state instead of the ready or
		// normal text.
		if (!refreshing) {
			// Example: at density 2.5, headerHeight is 150 px, so a height of 160 shows the ready
			// hint and turns the arrow 180 degrees.
			boolean ready = height > headerHeight;
			headerHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			headerArrow.setRotation(ready ? 180 : 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This covers a gesture whose ACTION_DOWN this view never received.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = headerContent.getLayoutParams().height;
			// The header resizes only when the list is at its top and the header is already open
			// or the finger moves down. The pull is damped by 1.8, so a 90 px finger move adds 50
			// px.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				setHeaderHeight(height + (int) (dy / 1.8f));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// On release, a header taller than headerHeight starts a refresh and snaps back to
			// headerHeight; a shorter one collapses to 0.
			if (pullRefresh && !refreshing) {
				if (headerContent.getLayoutParams().height > headerHeight) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					headerHint.setText(R.string.xlistview_header_hint_loading);
					headerArrow.setVisibility(INVISIBLE);
					headerProgress.setVisibility(VISIBLE);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event always reaches ListView as well, so normal scrolling still works during a
		// pull.
		return super.onTouchEvent(ev);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		footerContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The owner must call this once its onRefresh work is done; until then the header stays open
	 * and new pulls are ignored.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerArrow.setVisibility(VISIBLE);
		headerProgress.setVisibility(INVISIBLE);
		setHeaderHeight(0);
	}

	/**
	 * The owner must call this after onLoadMore finishes; until then footer taps are ignored.
	 */
	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(GONE);
		footerHint.setVisibility(VISIBLE);
	}

	public void setFoot(String text) {
		footerHint.setText(text);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
