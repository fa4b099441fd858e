/*
 * Holds app-wide settings as plain fields on the Application object: AdMob and Facebook ad unit
 * ids, an app id, two URLs and a JSON array, each with a getter and setter. Activities reach it by
 * casting getApplicationContext(), as TvStatusVideolistActivity does. Each field stays null until
 * its setter is called, and TvStatusVideolistActivity skips the banner, Facebook banner or native
 * ad whose id is null.
 */
package com.selnoza.tvserialvideostatus;

import android.app.Application;

import org.json.JSONArray;

public class TvStatusmyapplication extends Application {
    String bannerId;
    String interstitialId;
    String nativeId;
    String bannerNativeId;
    String appId;
    String fbInterstitialId;
    String fbBannerId;
    String updateUrl;
    String moreUrl;
    /**
     * setData stores the array reference without copying it, so changes made through either
     * reference are seen by both.
     */
    JSONArray data;

    public String getBanner_id() {
        return bannerId;
    }

    public void setBanner_id(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getIntertitial_id() {
        return interstitialId;
    }

    public void setIntertitial_id(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public String getNative_id() {
        return nativeId;
    }

    public void setNative_id(String nativeId) {
        this.nativeId = nativeId;
    }

    public void setBannernative_id(String bannerNativeId) {
        this.bannerNativeId = bannerNativeId;

    }

    public String getBannernative_id(){
        return bannerNativeId;

    }


    public void setApp_id(String appId){
        this.appId = appId;
    }


    public String getApp_id() {
        return appId;
    }




    public void setFbInter_id(String fbInterstitialId) {
        this.fbInterstitialId = fbInterstitialId;
    }

    public String getFbInter_id() {
        return fbInterstitialId;
    }


    public void setUpdateurl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateurl() {
        return updateUrl;
    }

    public void setMoreurl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getMoreurl() {
        return moreUrl;
    }


    public void setfb_bannerid(String fbBannerId) {
        this.fbBannerId = fbBannerId;
    }

    public String getfb_bannerid() {
        return fbBannerId;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    public JSONArray getData() {
        return data;
    }


}
