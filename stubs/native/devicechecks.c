/*
 * Stand-in for the native library behind com.lorvidor.lazymelon.device.DeviceChecks (its .so can't be
 * had here). Only checkD, the one native the app calls, is given: it signs a cloud request. The key is
 * the FNV-1a 64-bit hash, as 16 hex digits, of "<time>:" followed by the name/value list joined as
 * "name=value&name=value..." (a null entry counts as empty). The server stand-in checks it the same way.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

static uint64_t fnv(uint64_t h, const char *s) {
    for (; *s; s++) {
        h ^= (unsigned char) *s;
        h *= 0x100000001b3ULL;
    }
    return h;
}

JNIEXPORT jstring JNICALL
Java_com_lorvidor_lazymelon_device_DeviceChecks_checkD(JNIEnv *env, jclass cls, jint time, jobjectArray list) {
    char buf[32];
    uint64_t h = 0xcbf29ce484222325ULL;
    snprintf(buf, sizeof buf, "%d:", (int) time);
    h = fnv(h, buf);
    jsize n = list == NULL ? 0 : (*env)->GetArrayLength(env, list);
    for (jsize i = 0; i < n; i++) {
        if (i > 0) h = fnv(h, i % 2 ? "=" : "&");
        jstring item = (jstring) (*env)->GetObjectArrayElement(env, list, i);
        if (item == NULL) continue;
        const char *chars = (*env)->GetStringUTFChars(env, item, NULL);
        h = fnv(h, chars);
        (*env)->ReleaseStringUTFChars(env, item, chars);
        (*env)->DeleteLocalRef(env, item);
    }
    snprintf(buf, sizeof buf, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, buf);
}
