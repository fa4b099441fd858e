/*
 * Holds one home-grid entry, with name, image and ads flag fixed by the constructor; the home
 * screen also builds all-empty instances as placeholders for native ad rows.
 */
package com.selnoza.tvserialvideostatus.pojo;

/**
 * One entry of the config's category data. For an ad tile, ads is "yes" and catname holds
 * "name**package".
 */
public class TvStatusCategorypojo {
    private String catname;
    private String catimage;
    private String ads;

    public TvStatusCategorypojo(String catname, String catimage, String ads) {
        this.catname = catname;
        this.catimage = catimage;
        this.ads = ads;
    }

    public String getCatname() {
        return catname;
    }

    public String getCatimage() {
        return catimage;
    }

    public String getAds() {
        return ads;
    }
}
