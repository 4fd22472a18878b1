// Stand-in for android.support.v13.app.FragmentPagerAdapter (no jar of it is served): pages of
// android.app.Fragment over support-v4's PagerAdapter. Each page is added once under a tag of the
// pager's id and its position; only the current page shows its options menu.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment current;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // This stub tags pages with "pager:" and the raw position, while the library uses
        // "android:switcher:" and getItemId(position), which this stub does not define.
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        } else {
            transaction.attach(fragment);
        }
        // The library also sets each page's user-visible hint here and in setPrimaryItem, but this
        // stub sets only menu visibility.
        fragment.setMenuVisibility(fragment == current);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != current) {
            if (current != null) {
                current.setMenuVisibility(false);
            }
            current = (Fragment) object;
            current.setMenuVisibility(true);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
