/*
 * Feeds a ViewPager from a fixed list. Each page's object is the view itself, which is added to
 * the container when the page is created and removed when it is destroyed.
 */
package com.fenlezo.movie.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of views, one view per page.
 */
public class CircleIndicatorPageAdapter extends PagerAdapter {

	/**
	 * Kept by reference and sized on each getCount call; a view must have no other parent when
	 * instantiateItem adds it.
	 */
	private List<View> views;

	public CircleIndicatorPageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
