package com.selnoza.tvserialvideostatus.pojo;

/**
 * An in-house image ad. The backend sends "package**image" or "package**image**app name", so the
 * splash passes the second field as the image and the first as the package.
 */
public class TvStatusImagePojo {
    private String adimage;
    private String adpkg;
    private String adname;

    public TvStatusImagePojo(String adimage, String adpkg) {
        this.adimage = adimage;
        this.adpkg = adpkg;
    }

    public TvStatusImagePojo(String adimage, String adpkg, String adname) {
        this(adimage, adpkg);
        this.adname = adname;
    }

    public String getAdimage() {
        return adimage;
    }

    public String getAdpkg() {
        return adpkg;
    }
}
