/*
 * Stand-in for the app's own native library "native-lib", whose real values are not in this
 * repository. Every native method that the Java code declares answers with the address of the
 * stand-in backend on this machine (stubs/backend) and the header, parameter and key names and
 * values that the stand-in backend uses.
 */
#include <jni.h>

#define BACKEND "http://127.0.0.1:8731"

#define ANSWER(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_com_selnoza_tvserialvideostatus_##cls##_##name(JNIEnv *env, jobject self) \
    { return (*env)->NewStringUTF(env, value); }

/* JNI writes a "_" inside a Java method name as "_1". */
ANSWER(TvStatusSplashActivity, auth, "X-Standin-Auth")
ANSWER(TvStatusSplashActivity, authkey, "standin-auth-key")
ANSWER(TvStatusSplashActivity, cat, "cat")
ANSWER(TvStatusSplashActivity, catkey, "tvserial")
ANSWER(TvStatusSplashActivity, mainUrl, BACKEND "/config")
ANSWER(TvStatusSplashActivity, id_1b, "banner_id")
ANSWER(TvStatusSplashActivity, id_1f, "interstitial_id")
ANSWER(TvStatusSplashActivity, id_1fn, "native_id")
ANSWER(TvStatusSplashActivity, app_1id, "app_id")
ANSWER(TvStatusSplashActivity, id_1fbfull, "fb_interstitial_id")
ANSWER(TvStatusSplashActivity, fb_1banner, "fb_banner_id")
ANSWER(TvStatusSplashActivity, fb_1bannernative, "fb_banner_native_id")
ANSWER(TvStatusSplashActivity, update, "update_url")
ANSWER(TvStatusSplashActivity, moreapp, "more_url")
ANSWER(TvStatusSplashActivity, data, "data")
ANSWER(TvStatusSplashActivity, appnewversion, "new_version")
ANSWER(TvStatusSplashActivity, getCustomAdSUrl, BACKEND "/ads/image")
ANSWER(TvStatusSplashActivity, getBetweenCustomAdSUrl, BACKEND "/ads/between")

ANSWER(TvStatusVideolistActivity, url, BACKEND "/videos")
ANSWER(TvStatusVideolistActivity, auth, "X-Standin-Auth")
ANSWER(TvStatusVideolistActivity, authkey, "standin-auth-key")
ANSWER(TvStatusVideolistActivity, cat, "cat")
ANSWER(TvStatusVideolistActivity, catkey, "tvserial")
ANSWER(TvStatusVideolistActivity, subcat, "subcat")
