package com.fenremex.base.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

/**
 * FragmentStatePagerAdapter的子类，主要用于Viewpager的切换
 */
public class MainViewPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Fragment管理器
     */
    private FragmentManager fm;

    /**
     * 标题
     */
    private String[] titles;

    /**
     * Nothing is saved, so fragment state held by this adapter is not restored when the activity
     * is recreated.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
    }

    /**
     * Fragments集合
     */
    private List<Fragment> listFragment = null;

    /**
     * 构造方法
     * 
     * @param fm Fragment管理器
     * @param listFragment Fragments集合
     */
    public MainViewPagerAdapter(FragmentManager fm, List<Fragment> listFragment)
    {
        super(fm);
        this.fm = fm;
        this.listFragment = listFragment;
    }

    /**
     * 构造方法
     * 
     * @param fm Fragment管理器
     * @param listFragment Fragments集合
     * @param titles 标题
     */
    public MainViewPagerAdapter(FragmentManager fm, List<Fragment> listFragment, String[] titles)
    {
        super(fm);
        this.fm = fm;
        this.listFragment = listFragment;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position)
    {
        return listFragment.get(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Pages still in the list keep their positions when notifyDataSetChanged is called; a
        // page whose fragment setFragments replaced is dropped and built again from getItem.
        return listFragment.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // A fragment that setFragments already removed has no state left to save.
        if (((Fragment) object).isAdded())
        {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount()
    {
        return listFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // If titles is non-empty, it needs at least getCount entries. Otherwise the position is
        // used as the title, for example "0".
        return titles != null && titles.length > 0 ? titles[position] : position + "";
    }

    /**
     * 重新设置Fragments
     * 
     * @param fragments
     */
    public void setFragments(List<Fragment> fragments)
    {
        if (this.listFragment != null && this.listFragment.size() != 0)
        {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.listFragment)
            {
                ft.remove(f);
            }
            // Executed right away so the old fragments are removed before the new list is shown.
            ft.commit();
            fm.executePendingTransactions();
        }
        this.listFragment = fragments;
        // An empty state clears the pages and saved states cached for the old fragments.
        super.restoreState(new Bundle(), null);
        notifyDataSetChanged();
    }
}
