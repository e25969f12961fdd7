package app.moreapp.widget;

/**
 * Result of ItemGroup.locate: index into the group list, plus the item's offset within that group.
 */
public class ItemPosition {
    public int offset = 0; // item index within group
    public int group = 0;
}
