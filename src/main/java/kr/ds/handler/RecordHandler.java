package kr.ds.handler;

/**
 * One row of LocalDatabase: columns 1 to 6 are title, path, date, mime type, size and source.
 * No screen shows the last three, so they are not kept.
 */
public class RecordHandler {

    private String title;
    private String path;
    private String date;

    public void setColumn1(String title) {
        this.title = title;
    }

    public void setColumn2(String path) {
        this.path = path;
    }

    public void setColumn3(String date) {
        this.date = date;
    }

    public void setColumn4(String mimeType) {
    }

    public void setColumn5(String size) {
    }

    public void setColumn6(String source) {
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
