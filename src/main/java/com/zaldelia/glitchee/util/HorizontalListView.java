/*
 * A horizontally scrolling strip that holds one row of views built from a ListAdapter. The
 * constructor adds a horizontal LinearLayout as the scroll view's only child. setAdapter fills
 * that row, giving each view a click handler that carries its adapter position, and selectItem
 * highlights one item and scrolls to centre it.
 */
package com.zaldelia.glitchee.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import co.defekt.defektCamera.R;

public class HorizontalListView extends HorizontalScrollView {

    private String logTag = "HorizontalListView"; 

	/**
	 * The row that every item view is added to; selectItem reaches the same view through
	 * getChildAt(0).
	 */
	private ViewGroup container = null;
	private Context context = null;
	private ListAdapter adapter = null;

	private OnItemClickListener itemClickListener = null;
	
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(containerLayoutParams);
		container = layout;
		addView(container);
		setHorizontalScrollBarEnabled(false);

    }
    /**
     * Last index passed to selectItem; starts at 0.
     */
    int selectedPosition = 0;
    /**
     * count must not exceed the number of children, and the context must be an Activity for the
     * cast below. Items without filter_image are left alone; the rest keep their icon visible and
     * show selected_filter only at index. scrollX centres the item: with left 600, screen width
     * 1080 and item width 200 it is 600-540+100+15 = 175.
     */
    public void selectItem(int index, int count)
    {
        ViewGroup layout = (ViewGroup)this.getChildAt(0);
        View view = layout.getChildAt(index);
        for (int i = 0; i < count; i++) {
            View item = layout.getChildAt(i);
            ImageView icon = item.findViewById(R.id.filter_image);
            ImageView selected_bg = item.findViewById(R.id.selected_filter);
            if(icon != null)
            if (i == index) {
                    selected_bg.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    selected_bg.setVisibility(View.GONE);
                }
        }

        //----------------------------------------------------- scrolling
        Display disp = ((Activity)context).getWindowManager().getDefaultDisplay();
        int width = disp.getWidth();

        int scrollX = view.getLeft() - width / 2 + view.getWidth() / 2 + 15;
        smoothScrollTo(scrollX, 0);
        selectedPosition =index;
    }
	/**
	 * Clears and rebuilds every item from the adapter without reusing views. A null adapter leaves
	 * the current items in place. Views the adapter returns as null are skipped, and after a skip,
	 * child indices no longer match adapter positions.
	 */
	public void setAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
		if(this.getChildCount() == 0)
			return;
		
		if(adapter == null)
			return;
		
		container.removeAllViews();

		for(int i = 0;i < adapter.getCount();i++) {
			View view = adapter.getView(i, null, container);
            if(view != null) {
                view.setOnClickListener(new ItemClickListener(i));
                container.addView(view);
            }
		}

    }

    /**
     * Holds the adapter position fixed at creation and forwards a click only when
     * itemClickListener is set.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;
        public ItemClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
