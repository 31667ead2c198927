package kr.ds.handler;

/**
 * One row of LocalDatabase: columns 1 to 6 are title, path, date, mime type, size and source.
 * No screen shows the last three, so they are not kept.
 */
public class RecordHandler {

    private String title;
    private String path;
    private String date;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMimeType(String mimeType) {
    }

    public void setSize(String size) {
    }

    public void setSource(String source) {
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }
}
