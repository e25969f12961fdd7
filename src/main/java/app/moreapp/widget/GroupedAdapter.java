/*
 * Presents a list of item groups as one flat list. Positions are counted across the groups in
 * order, mapped back to a group and an offset within it, and each row shows its entry, with the
 * group's header row shown only for a group's first entry. getCount sums the group sizes. getItem
 * and getView both resolve positions through ItemGroup.locate and store the result in
 * lastPosition. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package app.moreapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GroupedAdapter extends BaseAdapter {

    // Adapter which holds grouped items
    ArrayList<ItemGroup> groups = new ArrayList<ItemGroup>();
    /**
     * Last position resolved by getItem or getView, overwritten on every such call.
     */
    ItemPosition lastPosition = new ItemPosition();
    private LayoutInflater inflater;


    public GroupedAdapter(Context context, ArrayList<ItemGroup> itemGroups) {
        inflater = LayoutInflater.from(context);
        // The given list is kept by reference rather than copied, so later changes to it are seen
        // by these methods.
        groups = itemGroups;
    }

    @Override
    public int getCount() {
        // For example, groups of 2 and 3 items give 5 positions, 0 to 4.
        int total = 0;
        for (int i = 0; i < groups.size(); i++) {
            ItemGroup group = groups.get(i);
            total += group.getItems().size();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        lastPosition = ItemGroup.locate(groups, position);
        return groups.get(lastPosition.group).getItems().get(lastPosition.offset);
    }

    @Override
    public long getItemId(int position) {
        // The flat position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // First use of this row: inflate it and cache its child views in a holder, so recycled
            // rows skip the lookups.
            convertView = inflater.inflate(LayoutIds.itemLayoutId, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(ViewIds.titleText);
            holder.subtitleView = (TextView) convertView.findViewById(ViewIds.subtitleText);
            holder.iconView = (ImageView) convertView.findViewById(ViewIds.iconImage);
            holder.headerRow = (LinearLayout) convertView.findViewById(ViewIds.headerLayout);
            holder.detailRow = (LinearLayout) convertView.findViewById(ViewIds.detailLayout);
            holder.groupLabel = (TextView) convertView.findViewById(ViewIds.groupTitleText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        lastPosition = ItemGroup.locate(groups, position);

        // Items are cast to AppEntry here, so every group item shown must be one.
        AppEntry entry = (AppEntry) groups.get(lastPosition.group).getItems().get(lastPosition.offset);
        if (lastPosition.offset == 0) { // item is the first in its group, show header
            holder.headerRow.setVisibility(View.VISIBLE);
            holder.detailRow.setVisibility(View.VISIBLE);
            holder.titleView.setText(entry.title);  // Text1 = Title
            holder.subtitleView.setText(entry.subtitle); // Text2 = SubTitle
            holder.iconView.setImageResource(entry.iconResId); // icon

            // set group label
            holder.groupLabel.setText(groups.get(lastPosition.group).getTitle());
        } else {  // not first element in the group
            // A recycled view may still have its header visible, so it is hidden explicitly.
            holder.headerRow.setVisibility(View.GONE);
            holder.detailRow.setVisibility(View.VISIBLE);
            holder.titleView.setText(entry.title);  // Text1 = Title
            holder.subtitleView.setText(entry.subtitle); // Text2 = SubTitle
            holder.iconView.setImageResource(entry.iconResId); // icon
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
        LinearLayout headerRow;
        LinearLayout detailRow;
        TextView groupLabel;
    }
}
