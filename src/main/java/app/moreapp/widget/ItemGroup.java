/*
 * Holds a titled list of items, and maps a flat position across several groups to a group index
 * and an offset within that group.
 */
package app.moreapp.widget;

import java.util.ArrayList;

public class ItemGroup {

    String title = "";
    ArrayList items = new ArrayList<Object>();

    public ItemGroup(String title) {
        this.title = title;
    }


    public static ItemPosition locate(ArrayList<ItemGroup> groups, int position) {
        ItemPosition result = new ItemPosition();
        int groupIndex = 0;
        int offset = position;

        // Subtracts each group's size until the position falls inside one; for example, with sizes
        // 2 and 3, position 3 gives group 1, offset 1. Empty groups are passed over, and a
        // position at or past the total runs past the last group and fails in groups.get.
        while (offset >= groups.get(groupIndex).getItems().size()) {
            offset -= groups.get(groupIndex).getItems().size();
            groupIndex++;
        }
        result.offset = offset;
        result.group = groupIndex;
        return result;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList value) {
        this.items = value;
    }


}
