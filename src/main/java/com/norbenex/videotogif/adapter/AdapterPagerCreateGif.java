/*
 * Supplies the two pages of a ViewPager, both built up front as FragmentCreateGif instances with
 * index 0 and 1, with the page count taken from the icon array. getItemPosition always answers
 * POSITION_NONE, so each notifyDataSetChanged makes the pager rebuild its pages. instantiateItem
 * keeps fragmentPlay pointing at the fragment the pager really attached, which getFragmentPlay
 * returns.
 */
package com.norbenex.videotogif.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.norbenex.videotogif.R;
import com.norbenex.videotogif.fragment.FragmentCreateGif;

public class AdapterPagerCreateGif extends FragmentPagerAdapter{

	/**
	 * The page count comes from this array's length.
	 */
	private int []idIcon={R.drawable.ic_play,R.drawable.ic_countdown};
	
	private FragmentCreateGif fragmentPlay;
	private FragmentCreateGif fragmentTimer;
	
	public AdapterPagerCreateGif(FragmentManager fm) {
		super(fm);
		
		fragmentPlay=FragmentCreateGif.newInstance(0);
		fragmentTimer=FragmentCreateGif.newInstance(1);
	}

	@Override
	public int getCount() {
		return idIcon.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 gets the timer fragment, so a third icon would show the timer
		// page twice.
		return position==0 ? fragmentPlay : fragmentTimer;
	}
	
	public int[] getIdIcon() {
		return idIcon;
	}
	
	//auto pager
	@Override
	public int getItemPosition(Object object) {			
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * After a recreation the pager reuses the restored fragments, so the play page is the one it
	 * hands back.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		if (position == 0) {
			fragmentPlay = (FragmentCreateGif) fragment;
		}
		return fragment;
	}

	public FragmentCreateGif getFragmentPlay() {
		return fragmentPlay;
	}

}
