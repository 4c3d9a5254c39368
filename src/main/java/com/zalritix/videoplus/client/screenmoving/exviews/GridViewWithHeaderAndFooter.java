package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header and footer rows: each header or footer takes a whole row above or below
 * the adapter's cells. Item clicks report the position in the caller's adapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private HeaderFooterAdapter wrapper;
	// No initializer: GridView's constructor has already set it through setNumColumns.
	private int requestedColumns;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		headers.add(new FullWidthLayout(view));
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	public void addFooterView(View view) {
		footers.add(new FullWidthLayout(view));
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
		super.setAdapter(wrapper);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int adapterPosition = position - headers.size() * columns();
				if (wrapper != null && adapterPosition >= 0 && adapterPosition < wrapper.adapter.getCount()) {
					listener.onItemClick(parent, view, adapterPosition, id);
				}
			}
		});
	}

	private int columns() {
		int columns = getNumColumns();
		if (columns <= 0) {
			columns = requestedColumns;
		}
		return columns > 0 ? columns : 1;
	}

	/**
	 * Holds a header or footer; measured at the grid's full width, not a column's.
	 */
	private final class FullWidthLayout extends FrameLayout {
		FullWidthLayout(View content) {
			super(content.getContext());
			addView(content);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Empty cell filling the rest of a header, footer or last adapter row. It takes the height of
	 * the cell before it, so the row keeps that height.
	 */
	private final class PlaceholderView extends View {
		PlaceholderView(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View before = GridViewWithHeaderAndFooter.this.getChildAt(
					GridViewWithHeaderAndFooter.this.indexOfChild(this) - 1);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), before != null ? before.getMeasuredHeight() : 0);
		}
	}

	private final class HeaderFooterAdapter extends BaseAdapter {
		final ListAdapter adapter;

		HeaderFooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return headers.size() * columns();
		}

		/** Adapter cells rounded up to whole rows. */
		private int dataCells() {
			int columns = columns();
			return (adapter.getCount() + columns - 1) / columns * columns;
		}

		/** Position in the caller's adapter, or -1 for a header, footer or filler cell. */
		private int adapterPosition(int position) {
			int adapterPosition = position - headerCells();
			return adapterPosition >= 0 && adapterPosition < adapter.getCount() ? adapterPosition : -1;
		}

		@Override
		public int getCount() {
			return headerCells() + dataCells() + footers.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			int adapterPosition = adapterPosition(position);
			return adapterPosition < 0 ? null : adapter.getItem(adapterPosition);
		}

		@Override
		public long getItemId(int position) {
			int adapterPosition = adapterPosition(position);
			return adapterPosition < 0 ? -1 : adapter.getItemId(adapterPosition);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int adapterPosition = adapterPosition(position);
			return adapterPosition >= 0 && adapter.isEnabled(adapterPosition);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int adapterPosition = adapterPosition(position);
			// Headers, footers and fillers are never recycled.
			return adapterPosition < 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(adapterPosition);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int adapterPosition = adapterPosition(position);
			if (adapterPosition >= 0) {
				return adapter.getView(adapterPosition, convertView, parent);
			}
			int columns = columns();
			int footerPosition = position - headerCells() - dataCells();
			if (position < headerCells() && position % columns == 0) {
				return headers.get(position / columns);
			}
			if (footerPosition >= 0 && footerPosition % columns == 0) {
				return footers.get(footerPosition / columns);
			}
			return new PlaceholderView(parent.getContext());
		}
	}
}
