/*
 * Holds one video, with fields fixed at construction. The video adapter classifies a row only by
 * whether the link is empty, and the favourites table uses the link as its key.
 */
package com.selnoza.tvserialvideostatus.pojo;

/**
 * One video of a category. A blank entry (all fields "") marks a between-ad row in the list.
 */
public class TvStatusopojo {
    private String link;
    private String time;
    private String title;
    private String image;

    public TvStatusopojo(String link, String time, String title, String image) {
        this.link = link;
        this.time = time;
        this.title = title;
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
