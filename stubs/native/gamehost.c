/*
 * Stand-in for a game's C++ side (Cocos2d-x plug-in code and the consent bridge): the JNI
 * functions behind the Java native methods of Cocos2dxInterstitial and GoogleGDPRConsent. Each
 * hands what it gets to standin.NativeHost.received(String), which prints and records it.
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    char line[1024];
    snprintf(line, sizeof line, "%s(%s%s%s)", name, sa ? sa : "", sb ? ", " : "", sb ? sb : "");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
    jclass host = (*env)->FindClass(env, "standin/NativeHost");
    if (host == NULL) return;
    jmethodID received = (*env)->GetStaticMethodID(env, host, "received", "(Ljava/lang/String;)V");
    if (received == NULL) return;
    (*env)->CallStaticVoidMethod(env, host, received, (*env)->NewStringUTF(env, line));
}

#define COCOS(name) Java_ad_helper_openbidding_interstitial_Cocos2dxInterstitial_##name
#define GDPR(name) Java_com_prilatec_sdk_userinfo_consent_GoogleGDPRConsent_##name

JNIEXPORT void JNICALL COCOS(onLoadAdCb)(JNIEnv *env, jobject obj, jstring zoneid) {
    record(env, "onLoadAdCb", zoneid, NULL);
}

JNIEXPORT void JNICALL COCOS(onLoadFailAdCb)(JNIEnv *env, jobject obj, jstring zoneid, jstring error) {
    record(env, "onLoadFailAdCb", zoneid, error);
}

JNIEXPORT void JNICALL COCOS(onShowAdCb)(JNIEnv *env, jobject obj, jstring zoneid) {
    record(env, "onShowAdCb", zoneid, NULL);
}

JNIEXPORT void JNICALL COCOS(onCloseAdCb)(JNIEnv *env, jobject obj, jstring zoneid) {
    record(env, "onCloseAdCb", zoneid, NULL);
}

JNIEXPORT void JNICALL GDPR(onConsentInfoUpdateSuccessCb)(JNIEnv *env, jobject obj) {
    record(env, "onConsentInfoUpdateSuccessCb", NULL, NULL);
}

JNIEXPORT void JNICALL GDPR(onConsentInfoUpdateFailureCb)(JNIEnv *env, jobject obj, jstring message) {
    record(env, "onConsentInfoUpdateFailureCb", message, NULL);
}

JNIEXPORT void JNICALL GDPR(onConsentFormLoadSuccessCb)(JNIEnv *env, jobject obj) {
    record(env, "onConsentFormLoadSuccessCb", NULL, NULL);
}

JNIEXPORT void JNICALL GDPR(onConsentFormLoadFailureCb)(JNIEnv *env, jobject obj, jstring message) {
    record(env, "onConsentFormLoadFailureCb", message, NULL);
}

JNIEXPORT void JNICALL GDPR(onConsentFormDismissedCb)(JNIEnv *env, jobject obj, jstring message) {
    record(env, "onConsentFormDismissedCb", message, NULL);
}
