/*
 * Stand-in for the native library "adadss" that MyAppication loads, used because the original
 * library is not part of the project. Each of MyAppication's native methods returns an empty
 * string: the strings the original hid stay hidden here (no plain text in their place).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_apdung(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_ghhdfgd(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_duoi(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_sdfsdfsdg(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_quangcao(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_endlin(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_iphone(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_ungdung(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_telvofen_ideas_cooking_MyAppication_start(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}
