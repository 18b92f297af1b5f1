/*
 * Stand-in for the multi-source stream engine, which can't be had: JavaMultiPlay's natives.
 * It keeps what it is given (config, params, URLs) and runs a plain selection over the URLs:
 * no stream is fetched, so the results are computed from the inputs alone.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>

#define MAX_URLS 64

struct url_entry {
	char *url;
	int index;
	int first;
};

static struct url_entry urls[MAX_URLS];
static int url_count;
static int selected = -1;
static int select_times;
static int round_times;
static int pre_buf_time;
static char *config;
static int started;
static long long start_ms;
static int playing;
static int pre_stopped;
static int reselection_done;
static int callback_on;
static int on_result_on;

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long)tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void reset(void)
{
	int i;
	for (i = 0; i < url_count; i++)
		free(urls[i].url);
	free(config);
	config = NULL;
	url_count = 0;
	selected = -1;
	select_times = round_times = pre_buf_time = 0;
	started = playing = pre_stopped = reselection_done = 0;
	callback_on = on_result_on = 0;
	start_ms = 0;
}

/* The URL added as first, else the first added. */
static void select_url(void)
{
	int i;
	selected = url_count > 0 ? 0 : -1;
	for (i = 0; i < url_count; i++) {
		if (urls[i].first) {
			selected = i;
			break;
		}
	}
	select_times++;
}

static jstring result_json(JNIEnv *env)
{
	size_t size = 256 + (size_t)url_count * 96;
	char *json = malloc(size);
	size_t len;
	jstring ret;
	int i;
	len = snprintf(json, size, "{\"list\":[");
	for (i = 0; i < url_count; i++) {
		len += snprintf(json + len, size - len,
				"%s{\"index\":%d,\"time\":0,\"connTime\":0,\"percent\":%d,\"selected\":%d}",
				i ? "," : "", urls[i].index, i == selected ? 100 : 0, i == selected);
	}
	snprintf(json + len, size - len,
			"],\"roundTime\":%d,\"selectTimes\":%d,\"urlNum\":%d,\"waitBufTime\":%d,\"isPlaying\":%s}",
			round_times, select_times, url_count, pre_buf_time, playing ? "true" : "false");
	ret = (*env)->NewStringUTF(env, json);
	free(json);
	return ret;
}

/* Hands the selected URL to JavaMultiPlay.onJniCallback while the callback is registered. */
static void call_back(JNIEnv *env, jobject thiz)
{
	jclass cls;
	jmethodID mid;
	if (!callback_on || selected < 0)
		return;
	cls = (*env)->GetObjectClass(env, thiz);
	mid = (*env)->GetStaticMethodID(env, cls, "onJniCallback", "(Ljava/lang/String;)V");
	if (mid)
		(*env)->CallStaticVoidMethod(env, cls, mid, (*env)->NewStringUTF(env, urls[selected].url));
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_init(JNIEnv *env, jobject thiz, jobject obj)
{
	reset();
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_delete(JNIEnv *env, jobject thiz)
{
	reset();
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_setConfig(JNIEnv *env, jobject thiz, jstring str)
{
	const char *c;
	free(config);
	config = NULL;
	if (str == NULL)
		return;
	c = (*env)->GetStringUTFChars(env, str, NULL);
	config = strdup(c);
	(*env)->ReleaseStringUTFChars(env, str, c);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_setParams(JNIEnv *env, jobject thiz,
		jint roundTimes, jint preBufTime, jint preBufSize, jint downSpeedLimit, jint urlNumPerSelect,
		jint preMaxTime, jint selRatio, jint isReset)
{
	round_times = roundTimes;
	pre_buf_time = preBufTime;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_addUrl(JNIEnv *env, jobject thiz,
		jstring strUrl, jint isFirst, jint index)
{
	const char *c;
	if (strUrl == NULL || url_count == MAX_URLS)
		return JNI_FALSE;
	c = (*env)->GetStringUTFChars(env, strUrl, NULL);
	if (c[0] == '\0') {
		(*env)->ReleaseStringUTFChars(env, strUrl, c);
		return JNI_FALSE;
	}
	urls[url_count].url = strdup(c);
	urls[url_count].first = isFirst != 0;
	urls[url_count].index = index;
	url_count++;
	(*env)->ReleaseStringUTFChars(env, strUrl, c);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_start(JNIEnv *env, jobject thiz)
{
	jclass cls;
	jmethodID mid;
	select_url();
	started = 1;
	pre_stopped = 0;
	start_ms = now_ms();
	if (!on_result_on)
		return;
	cls = (*env)->GetObjectClass(env, thiz);
	mid = (*env)->GetStaticMethodID(env, cls, "onJniOnResult", "(Ljava/lang/String;Z)V");
	if (mid)
		(*env)->CallStaticVoidMethod(env, cls, mid, result_json(env), JNI_TRUE);
}

JNIEXPORT jstring JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_getResult(JNIEnv *env, jobject thiz)
{
	return result_json(env);
}

JNIEXPORT jstring JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_getPreResult(JNIEnv *env, jobject thiz)
{
	return result_json(env);
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_setReSelection(JNIEnv *env, jobject thiz)
{
	if (url_count == 0)
		return JNI_FALSE;
	selected = (selected + 1) % url_count;
	select_times++;
	reselection_done = 1;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_isReSelectionFinish(JNIEnv *env, jobject thiz)
{
	return reselection_done ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_stopReSelection(JNIEnv *env, jobject thiz)
{
	jboolean was = reselection_done ? JNI_TRUE : JNI_FALSE;
	reselection_done = 0;
	return was;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_play(JNIEnv *env, jobject thiz)
{
	playing = selected >= 0;
	call_back(env, thiz);
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_rePlay(JNIEnv *env, jobject thiz)
{
	playing = selected >= 0;
	call_back(env, thiz);
	return playing ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_click(JNIEnv *env, jobject thiz)
{
	if (url_count == 0)
		return;
	selected = (selected + 1) % url_count;
	call_back(env, thiz);
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_stop(JNIEnv *env, jobject thiz)
{
	playing = 0;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_stopPre(JNIEnv *env, jobject thiz)
{
	pre_stopped = 1;
}

JNIEXPORT jboolean JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_isPreStop(JNIEnv *env, jobject thiz)
{
	return pre_stopped ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_getCurBufPer(JNIEnv *env, jobject thiz)
{
	return started ? 100 : 0;
}

JNIEXPORT jint JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_getCurDuration(JNIEnv *env, jobject thiz)
{
	return started ? (jint)(now_ms() - start_ms) : 0;
}

JNIEXPORT jint JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_getCurRate(JNIEnv *env, jobject thiz)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_registerCallback(JNIEnv *env, jobject thiz, jboolean b)
{
	callback_on = b;
}

JNIEXPORT void JNICALL Java_com_cyviria_multiplay_JavaMultiPlay_registerOnResult(JNIEnv *env, jobject thiz, jboolean b)
{
	on_result_on = b;
}
