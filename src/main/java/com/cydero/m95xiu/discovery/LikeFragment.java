/*
 * Hosts three tabbed lists of anchors the user follows, guards or manages, using a ViewPager with
 * a tab indicator. initViews builds the tab titles, sets a LikePagerAdapter that uses the child
 * fragment manager, and then attaches the indicator. The adapter reads tabTitles for both its page
 * count and its titles, and maps each position to its own list fragment.
 */
package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gzlok.gamemarket.yese.show.R;
import com.cydero.m95xiu.bean.AnchorBean;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LikeFragment extends BaseFragment {
    
	private TabPageIndicator indicator;
	private ViewPager viewPager;
	private List<java.lang.String> tabTitles;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        title = "喜欢";
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	// Views are set up before the base class's onViewCreated runs.
    	initViews(view);
        super.onViewCreated(view, savedInstanceState);

    }

	private void initViews(View view) {
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator_like);
    	viewPager = (ViewPager) view.findViewById(R.id.vp_like);
    	// The titles are filled before the adapter is set, because getCount and getPageTitle read
    	// this list.
    	tabTitles = new ArrayList<>();
    	tabTitles.add("我关注的");
    	tabTitles.add("我守护的");
    	tabTitles.add("我管理的");
    	viewPager.setAdapter(new LikePagerAdapter(getChildFragmentManager()));
    	// The adapter is set before the indicator is attached, because the indicator builds its
    	// tabs from the pager's adapter.
    	indicator.setViewPager(viewPager);
    	// Keeps one page on each side of the current tab alive.
    	viewPager.setOffscreenPageLimit(1);
	}

    class LikePagerAdapter extends FragmentPagerAdapter{

		public LikePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseListFragment<AnchorBean> anchorlListFragment;
			switch (position) {
			case 0:
				anchorlListFragment = new AttentionFragment();
				break;
			case 1:
				anchorlListFragment = new MyGuardedAnchorsFragment();
				break;
			case 2:
				anchorlListFragment = new MyManagedAnchorsFragment();
				break;

			default:
				anchorlListFragment = new AttentionFragment();
				break;
			}
			return anchorlListFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position).toUpperCase();
		}
    	
    	

		@Override
		public int getCount() {
			// The page count matches the title list, so three titles give three tabs.
			return tabTitles == null ? 0 : tabTitles.size();
		}

    } 
}
