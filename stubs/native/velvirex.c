/*
 * Stand-in for the app's native library "velvirex" (la.velvirex.app.baibuencrypt.VelvirexEngine),
 * which can't be had. It holds no key of the product: getCrypt derives a 16-character AES key from
 * its own argument (FNV-1a, 64 bit, over the argument's bytes, written as 16 lowercase hex digits).
 * The stand-in backend (backend.PhoneCrypt) encrypts buyer phone numbers with the same rule, so
 * CryptUtil.deCrypt really decrypts them. Built by the pom with gcc into target/native.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL
Java_la_velvirex_app_baibuencrypt_VelvirexEngine_getCrypt(JNIEnv *env, jclass cls, jstring seed)
{
    unsigned long long h = 0xcbf29ce484222325ULL;
    char key[17];
    const char *s;
    if (seed == NULL) return NULL;
    s = (*env)->GetStringUTFChars(env, seed, NULL);
    if (s == NULL) return NULL;
    for (const unsigned char *p = (const unsigned char *) s; *p; p++) {
        h ^= *p;
        h *= 0x100000001b3ULL;
    }
    (*env)->ReleaseStringUTFChars(env, seed, s);
    snprintf(key, sizeof key, "%016llx", h);
    return (*env)->NewStringUTF(env, key);
}
