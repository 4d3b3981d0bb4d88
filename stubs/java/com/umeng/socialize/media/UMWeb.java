package com.umeng.socialize.media;

/**
 * Stand-in for the share SDK's web link media (not the real service): it keeps the link, title,
 * description and thumbnail it is handed.
 */
public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "web " + url + " title=" + title + " description=" + description + " thumb=" + thumb;
    }
}
