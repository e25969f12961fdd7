package about;

/**
 * One row of the about screen's feature list.
 */
public class AboutItem {
    public String title;
    public String filename;

    public AboutItem(int type, String title, String filename, Object data) {
        this.title = title;
        this.filename = filename;
    }
}
