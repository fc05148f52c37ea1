package com.ralviza.weme.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ralviza.weme.ui.common.ContentChangeListener;
import com.ralviza.weme.ui.common.HostChangeListener;
import com.ralviza.weme.ui.widget.NavBarGroup;

import java.util.List;

/**
 * Pager adapter over the main screen's fragments. Choosing a tab shows its page, paging checks its
 * tab, and every page shown hands its fragment's onChange bundle to the host activity.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter implements NavBarGroup.OnCheckedChangeListener {

    private List<Fragment> fragments;
    private FragmentActivity activity;
    private ViewPager viewPager;
    private NavBarGroup navBar;
    private Fragment primary;
    private Fragment shown;

    public FragmentTabAdapter(List<Fragment> fragments, FragmentActivity activity, ViewPager viewPager, NavBarGroup navBar) {
        super(activity.getSupportFragmentManager());
        this.fragments = fragments;
        this.activity = activity;
        this.viewPager = viewPager;
        this.navBar = navBar;
        // The fragments keep their list adapters, so no page's view may be destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        navBar.check(viewPager.getCurrentItem());
        navBar.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                FragmentTabAdapter.this.navBar.check(position);
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onCheckedChanged(NavBarGroup group, int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primary = (Fragment) object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // The pager's transaction is committed here, so the shown fragment is attached before it
        // is asked for its bundle. Each newly shown page reports once.
        super.finishUpdate(container);
        if (primary != null && primary != shown && primary.isAdded()) {
            shown = primary;
            if (primary instanceof ContentChangeListener && activity instanceof HostChangeListener) {
                ((HostChangeListener) activity).onChange(((ContentChangeListener) primary).onChange());
            }
        }
    }
}
