package about;

/**
 * One row of the about screen's feature list.
 */
public class AboutItem {
    public int type;
    public String title;
    public String filename;
    public Object data;

    public AboutItem(int type, String title, String filename, Object data) {
        this.type = type;
        this.title = title;
        this.filename = filename;
        this.data = data;
    }
}
