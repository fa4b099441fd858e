/*
 * Holds one more-apps entry, with name, icon and package fixed at construction; the package builds
 * the store-page link on tap.
 */
package com.selnoza.tvserialvideostatus.pojo;

/**
 * One app of the more-apps list.
 */
public class TvStatusappdatapojo {
    private String name;
    private String icon;
    private String pkg;

    public TvStatusappdatapojo(String name, String icon, String pkg) {
        this.name = name;
        this.icon = icon;
        this.pkg = pkg;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPkg() {
        return pkg;
    }
}
