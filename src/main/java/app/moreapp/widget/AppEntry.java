package app.moreapp.widget;

/**
 * One listed app: icon, name, description and store link.
 */
public class AppEntry {
    public int iconResId;
    public String title;
    public String subtitle;
    public String url;

    public AppEntry(int iconResId, String title, String subtitle, String url) {
        this.iconResId = iconResId;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }
}
