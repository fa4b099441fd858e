/*
 * Holds one in-house ad, an image to show and the package whose store page a tap opens, both fixed
 * at construction.
 */
package com.selnoza.tvserialvideostatus.pojo;

/**
 * An in-house image ad. The backend sends "package**image" or "package**image**app name", so the
 * splash passes the second field as the image and the first as the package.
 */
public class TvStatusImagePojo {
    private String adimage;
    private String adpkg;

    public TvStatusImagePojo(String adimage, String adpkg) {
        this.adimage = adimage;
        this.adpkg = adpkg;
    }

    /** The app name of a three-field entry is kept by the splash, in its own list. */
    public TvStatusImagePojo(String adimage, String adpkg, String adname) {
        // The adname argument is ignored; only the image and package are stored.
        this(adimage, adpkg);
    }

    public String getAdimage() {
        return adimage;
    }

    public String getAdpkg() {
        return adpkg;
    }
}
