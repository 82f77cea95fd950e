/* Stand-in for the game's native engine library libAngelicaMobile.so: it implements the native
 * method through which CInterface hands SDK results to the engine, and prints each one on its own
 * line, as the game receives it. */
#include <jni.h>
#include <stdio.h>

static void print_string(JNIEnv *env, const char *name, jstring value)
{
    const char *chars = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);
    printf(" %s=%s", name, chars == NULL ? "" : chars);
    if (chars != NULL)
        (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com_fennolor_sdk_CInterface_CInterface_OnSDKResult(JNIEnv *env, jclass cls,
        jstring action, jint code, jstring msg, jstring userId, jstring token, jstring extInfo)
{
    printf("engine received:");
    print_string(env, "action", action);
    printf(" code=%d", (int) code);
    print_string(env, "msg", msg);
    print_string(env, "userId", userId);
    print_string(env, "token", token);
    print_string(env, "extInfo", extInfo);
    printf("\n");
    fflush(stdout);
}
