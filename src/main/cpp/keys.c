/* The native "keys" library: the API base address and MCrypt's key and IV. */
#include <jni.h>

/* The API base: the host and folder of SplashActivity's app_status address. */
JNIEXPORT jstring JNICALL
Java_com_ixvevel_policy_Activity_SplashActivity_gethosturl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "https://app-server.example/service_diwali/");
}

/* Base64 of MCrypt's 16-byte AES key. */
JNIEXPORT jstring JNICALL
Java_com_ixvevel_policy_MCrypt_getKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "aXh2ZXZlbFBvbGljeUtleQ==");
}

/* Base64 of MCrypt's 16-byte IV. */
JNIEXPORT jstring JNICALL
Java_com_ixvevel_policy_MCrypt_getiv(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "aXh2ZXZlbFBvbGljeUl2MQ==");
}
