package dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o_2;

import java.util.ArrayList;

/**
 * Fragments are kept in addFragment order. p indexes that list and throws
 * IndexOutOfBoundsException outside 0..c()-1.
 */
public class FragmentListAdapter extends o_2 {
    ArrayList fragments = new ArrayList();
    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    // number of pages
    @Override
    public int c() {
        return fragments.size();
    }

    // page at the given position
    @Override
    public Fragment p(int position) {
        return (Fragment)fragments.get(position);
    }

    public void addFragment(Fragment item)
    {
        fragments.add(item);
    }

}
