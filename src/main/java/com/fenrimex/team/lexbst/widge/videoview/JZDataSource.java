package com.fenrimex.team.lexbst.widge.videoview;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What a video view plays: its URLs keyed by quality label, the one in use, the request headers
 * and whether it loops.
 */
public class JZDataSource {

    public int currentUrlIndex;
    public LinkedHashMap urlsMap;
    public String title;
    public HashMap<String, String> headerMap = new HashMap<>();
    public boolean looping;

    public JZDataSource(String url, String title) {
        urlsMap = new LinkedHashMap();
        urlsMap.put("", url);
        this.title = title;
    }

    public JZDataSource(LinkedHashMap urlsMap, String title) {
        this.urlsMap = urlsMap;
        this.title = title;
    }

    public Object getCurrentUrl() {
        int i = 0;
        for (Object url : urlsMap.values()) {
            if (i++ == currentUrlIndex) {
                return url;
            }
        }
        return null;
    }

    public boolean containsTheUrl(Object url) {
        return url != null && urlsMap.containsValue(url);
    }
}
