// Replacement for the SwipeMenuListView library: a ListView whose rows show a menu of buttons on
// their right, opened by a horizontal swipe (left opens, right closes) or by smoothOpenMenu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps the app's adapter so that each row is a MenuRow holding the app's view plus the buttons
 * built by menuCreator; openPosition marks a single open row, set by a drag that is mostly
 * horizontal and passes the touch slop or by smoothOpenMenu, and refreshMenus then shows that
 * row's buttons and hides the others.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** 返回 false 时菜单随即关闭 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private boolean isEnable = true;
	/** 打开菜单的行（adapter 位置），-1 为无 */
	private int openPosition = -1;

	private final int touchSlop;
	private float downX, downY;
	private int downPosition;
	private boolean swiping;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/** false 时滑动手势不开关菜单，只能用 smoothOpenMenu / smoothCloseMenu */
	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	/**
	 * Unlike the library, which animates the menu sliding out, this shows the buttons at once by
	 * switching their visibility.
	 */
	public void smoothOpenMenu(int position) {
		openPosition = position;
		refreshMenus();
	}

	public void smoothCloseMenu(int position) {
		if (openPosition == position) {
			openPosition = -1;
			refreshMenus();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private void refreshMenus() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				((MenuRow) child).updateMenu();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (trackSwipe(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Follows one gesture; returns true while it is a horizontal swipe, which then opens (to the
	 * left) or closes (to the right) the menu of the row it began on.
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && isEnable && downPosition >= 0) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				if (dx > touchSlop && dx > dy) {
					swiping = true;
					// 取消列表自身的点击/滚动
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			if (ev.getX() < downX) {
				smoothOpenMenu(downPosition);
			} else {
				smoothCloseMenu(downPosition);
			}
			return true;
		default:
			return swiping;
		}
	}

	/** One row: the adapter's view, then the menu buttons, shown only for the open row. */
	private class MenuRow extends LinearLayout {
		View content;
		SwipeMenu menu;
		LinearLayout menuLayout;
		int position;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int height = lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT;
			// The content takes whatever width the menu leaves, so opening a row narrows its
			// content rather than sliding it left as the library does.
			addView(view, 0, new LinearLayout.LayoutParams(0, height, 1f));
		}

		void updateMenu() {
			if (menu == null && menuCreator != null) {
				menu = new SwipeMenu();
				menuCreator.create(menu);
				menuLayout = new LinearLayout(getContext());
				menuLayout.setOrientation(HORIZONTAL);
				for (int i = 0; i < menu.items.size(); i++) {
					menuLayout.addView(createItemView(menu.items.get(i), i),
							new LinearLayout.LayoutParams(menu.items.get(i).width, LayoutParams.MATCH_PARENT));
				}
				addView(menuLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
			if (menuLayout != null) {
				menuLayout.setVisibility(position == openPosition ? VISIBLE : GONE);
			}
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setBackground(item.background);
			tv.setText(item.title);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			tv.setTextColor(item.titleColor);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean keepOpen = onMenuItemClickListener != null
							&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
					if (!keepOpen) {
						smoothCloseMenu(position);
					}
				}
			});
			return tv;
		}
	}

	/** Wraps the app's adapter so that every row view is a MenuRow. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			View view;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				view = adapter.getView(position, row.content, parent);
			} else {
				row = new MenuRow(parent.getContext());
				view = adapter.getView(position, null, parent);
			}
			if (view != row.content) {
				row.setContent(view);
			}
			row.position = position;
			row.updateMenu();
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
