package dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Fragments are kept in addFragment order. getItem indexes that list and throws
 * IndexOutOfBoundsException outside 0..getCount()-1.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    ArrayList fragments = new ArrayList();
    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    // number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // page at the given position
    @Override
    public Fragment getItem(int position) {
        return (Fragment)fragments.get(position);
    }

    public void addFragment(Fragment item)
    {
        fragments.add(item);
    }

}
