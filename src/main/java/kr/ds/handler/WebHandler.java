package kr.ds.handler;

import java.io.Serializable;

/**
 * The page DownWebViewActivity opens, sent as its "data" extra.
 */
public class WebHandler implements Serializable {

    private String url;

    public WebHandler(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
