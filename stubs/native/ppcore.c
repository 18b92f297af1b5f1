/*
 * Stand-in for the player core library, which can't be had: AppleX's and TsApple's natives.
 * A set-up player takes a slot whose number is its native context; nothing is decoded, so the
 * duration is the one the config gives ("duration=MS").
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PLAYERS 64

struct player {
	int in_use;
	char *url;
	int duration;
	int position;
	int stopped;
};

/* Slot 0 stays unused: a context of 0 means nothing was set up. */
static struct player players[MAX_PLAYERS + 1];

static jfieldID context_field(JNIEnv *env, jobject thiz)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mNativeContext", "I");
}

static struct player *get_player(JNIEnv *env, jobject thiz)
{
	int slot = (*env)->GetIntField(env, thiz, context_field(env, thiz));
	if (slot <= 0 || slot > MAX_PLAYERS || !players[slot].in_use)
		return NULL;
	return &players[slot];
}

static void free_player(JNIEnv *env, jobject thiz)
{
	struct player *p = get_player(env, thiz);
	if (p != NULL) {
		free(p->url);
		memset(p, 0, sizeof(*p));
	}
	(*env)->SetIntField(env, thiz, context_field(env, thiz), 0);
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_ppcore_TsApple_nativeSetup(JNIEnv *env, jobject thiz, jstring url, jstring config)
{
	const char *u, *c, *d;
	int slot;
	for (slot = 1; slot <= MAX_PLAYERS && players[slot].in_use; slot++)
		;
	if (slot > MAX_PLAYERS || url == NULL)
		return JNI_FALSE;
	u = (*env)->GetStringUTFChars(env, url, NULL);
	players[slot].url = strdup(u);
	(*env)->ReleaseStringUTFChars(env, url, u);
	players[slot].duration = 0;
	if (config != NULL) {
		c = (*env)->GetStringUTFChars(env, config, NULL);
		d = strstr(c, "duration=");
		if (d != NULL)
			players[slot].duration = atoi(d + strlen("duration="));
		(*env)->ReleaseStringUTFChars(env, config, c);
	}
	players[slot].in_use = 1;
	(*env)->SetIntField(env, thiz, context_field(env, thiz), slot);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_cyviria_ppcore_AppleX_nativePrepare(JNIEnv *env, jobject thiz)
{
	return get_player(env, thiz) != NULL ? (*env)->GetIntField(env, thiz, context_field(env, thiz)) : 0;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeStop(JNIEnv *env, jobject thiz)
{
	struct player *p = get_player(env, thiz);
	if (p != NULL)
		p->stopped = 1;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeSeek(JNIEnv *env, jobject thiz, jint position)
{
	struct player *p = get_player(env, thiz);
	if (p != NULL)
		p->position = position;
}

JNIEXPORT jint JNICALL Java_com_cyviria_ppcore_AppleX_nativeGetDuration(JNIEnv *env, jobject thiz)
{
	struct player *p = get_player(env, thiz);
	return p != NULL ? p->duration : 0;
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeRelease(JNIEnv *env, jobject thiz)
{
	free_player(env, thiz);
}

JNIEXPORT void JNICALL Java_com_cyviria_ppcore_AppleX_nativeCleanUp(JNIEnv *env, jobject thiz)
{
	free_player(env, thiz);
}
