package kr.ds.handler;

/**
 * One keyword of the search log.
 */
public class TextHolder {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
