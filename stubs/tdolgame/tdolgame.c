/*
 * Stand-in for libtdolgame, the game's native engine (game logic, renderer and network client),
 * which is not part of this project. It exports every native method that TD2OL,
 * GameGLSurfaceView, GameRenderer, GLMediaPlayer and GLResLoader declare, so that each Java call
 * links. Each call prints one line "tdolgame: <method> <arguments>" through Java's System.out, the
 * way a run or a test sees what the engine received; nativeRender, called every frame, prints
 * nothing. Methods that return a value return what lets the Java side run. It makes no calls into
 * the game's classes.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TOTAL_SOUNDS 9               /* GLMediaPlayer.SOUNDS_ID has 9 entries */
#define SOUNDS_OF_SAME_INSTANCE 3

/* Prints "tdolgame: " and the formatted text as one line through System.out.println. */
static void say(JNIEnv *env, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	int len = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	char *line = malloc(len + 11);
	strcpy(line, "tdolgame: ");
	va_start(ap, fmt);
	vsnprintf(line + 10, len + 1, fmt, ap);
	va_end(ap);

	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass printStreamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStreamClass, "println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, text);
	free(line);
}

/* A malloc'd copy of a Java string, or "null". */
static char *text(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return strdup("null");
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

/* A malloc'd "[a, b, ...]" of a Java string array, or "null". */
static char *textArray(JNIEnv *env, jobjectArray array)
{
	if (array == NULL)
		return strdup("null");
	jsize count = (*env)->GetArrayLength(env, array);
	size_t size = 3;
	char *joined = malloc(size);
	strcpy(joined, "[");
	for (jsize i = 0; i < count; i++) {
		char *item = text(env, (jstring) (*env)->GetObjectArrayElement(env, array, i));
		size += strlen(item) + 2;
		joined = realloc(joined, size);
		if (i > 0)
			strcat(joined, ", ");
		strcat(joined, item);
		free(item);
	}
	strcat(joined, "]");
	return joined;
}

#define TD2OL(name) Java_com_obbenex_td2ol_TD2OL_##name

JNIEXPORT void JNICALL TD2OL(SetThirdPlatform)(JNIEnv *env, jclass c, jint platform)
{
	say(env, "SetThirdPlatform %d", platform);
}

JNIEXPORT void JNICALL TD2OL(TPcallBackMessage)(JNIEnv *env, jclass c, jint op, jobjectArray data)
{
	char *items = textArray(env, data);
	say(env, "TPcallBackMessage %d %s", op, items);
	free(items);
}

JNIEXPORT void JNICALL TD2OL(GetAndroidInputString)(JNIEnv *env, jclass c, jint key, jstring input)
{
	char *s = text(env, input);
	say(env, "GetAndroidInputString %d %s", key, s);
	free(s);
}

JNIEXPORT void JNICALL TD2OL(InputReturnBtnClick)(JNIEnv *env, jclass c, jint key)
{
	say(env, "InputReturnBtnClick %d", key);
}

JNIEXPORT void JNICALL TD2OL(nativeInit)(JNIEnv *env, jclass c)
{
	say(env, "TD2OL.nativeInit");
}

JNIEXPORT jboolean JNICALL TD2OL(nativeSetUseSDCardRes)(JNIEnv *env, jclass c, jboolean use,
		jboolean allowFallback)
{
	say(env, "nativeSetUseSDCardRes %s %s", use ? "true" : "false", allowFallback ? "true" : "false");
	return use;
}

JNIEXPORT void JNICALL TD2OL(nativeGetInfo)(JNIEnv *env, jclass c, jstring imei, jstring osVersion,
		jint spCode, jint gameCode)
{
	char *i = text(env, imei), *v = text(env, osVersion);
	say(env, "nativeGetInfo %s %s %d %d", i, v, spCode, gameCode);
	free(i);
	free(v);
}

JNIEXPORT void JNICALL TD2OL(nativeSetApkInfo)(JNIEnv *env, jclass c, jstring apkPath,
		jstring packageName)
{
	char *a = text(env, apkPath), *p = text(env, packageName);
	say(env, "nativeSetApkInfo %s %s", a, p);
	free(a);
	free(p);
}

JNIEXPORT void JNICALL TD2OL(nativeSetPhoneInfo)(JNIEnv *env, jclass c, jstring phoneNumber)
{
	char *p = text(env, phoneNumber);
	say(env, "nativeSetPhoneInfo %s", p);
	free(p);
}

JNIEXPORT void JNICALL TD2OL(nativeEnd)(JNIEnv *env, jobject self)
{
	say(env, "nativeEnd");
}

JNIEXPORT void JNICALL TD2OL(nativeTouchPressed)(JNIEnv *env, jobject self, jint x, jint y, jint id)
{
	say(env, "nativeTouchPressed %d %d %d", x, y, id);
}

JNIEXPORT void JNICALL TD2OL(nativeTouchMoved)(JNIEnv *env, jobject self, jint x, jint y, jint id)
{
	say(env, "nativeTouchMoved %d %d %d", x, y, id);
}

JNIEXPORT void JNICALL TD2OL(nativeTouchReleased)(JNIEnv *env, jobject self, jint x, jint y, jint id)
{
	say(env, "nativeTouchReleased %d %d %d", x, y, id);
}

/* Never in the middle of a step, so onPause does not wait. */
JNIEXPORT jint JNICALL TD2OL(nativeCanInterrupt)(JNIEnv *env, jobject self)
{
	say(env, "nativeCanInterrupt");
	return 1;
}

JNIEXPORT void JNICALL TD2OL(nativeSetOnKeyDown)(JNIEnv *env, jclass c, jint key)
{
	say(env, "nativeSetOnKeyDown %d", key);
}

JNIEXPORT void JNICALL TD2OL(nativeSetOnKeyUp)(JNIEnv *env, jclass c, jint key)
{
	say(env, "nativeSetOnKeyUp %d", key);
}

JNIEXPORT void JNICALL TD2OL(nativeOldSigactionHandle)(JNIEnv *env, jclass c, jint sig)
{
	say(env, "nativeOldSigactionHandle %d", sig);
}

JNIEXPORT void JNICALL TD2OL(nativeAccelerometer)(JNIEnv *env, jobject self, jfloat x, jfloat y,
		jfloat z)
{
	say(env, "nativeAccelerometer %.2f %.2f %.2f", x, y, z);
}

JNIEXPORT void JNICALL TD2OL(nativeOrientation)(JNIEnv *env, jobject self, jfloat x, jfloat y,
		jfloat z)
{
	say(env, "nativeOrientation %.2f %.2f %.2f", x, y, z);
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GameGLSurfaceView_nativePause(JNIEnv *env, jobject self)
{
	say(env, "nativePause");
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GameGLSurfaceView_nativeResume(JNIEnv *env, jobject self)
{
	say(env, "nativeResume");
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GameRenderer_nativeInit(JNIEnv *env, jclass c,
		jint types, jint aspectRatio, jint scrW, jint scrH, jint lang)
{
	say(env, "GameRenderer.nativeInit %d %d %d %d %d", types, aspectRatio, scrW, scrH, lang);
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GameRenderer_nativeResize(JNIEnv *env, jclass c,
		jint w, jint h)
{
	say(env, "nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GameRenderer_nativeRender(JNIEnv *env, jclass c)
{
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GameRenderer_nativeDestroy(JNIEnv *env, jobject self)
{
	say(env, "nativeDestroy");
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GameRenderer_nativeGetJNIEnv(JNIEnv *env, jobject self)
{
	say(env, "nativeGetJNIEnv");
}

JNIEXPORT jint JNICALL Java_com_obbenex_td2ol_GLMediaPlayer_nativeGetTotalSounds(JNIEnv *env, jclass c)
{
	say(env, "nativeGetTotalSounds");
	return TOTAL_SOUNDS;
}

JNIEXPORT jint JNICALL Java_com_obbenex_td2ol_GLMediaPlayer_nativeGetTotalSoundsOfSameInstance(
		JNIEnv *env, jclass c)
{
	say(env, "nativeGetTotalSoundsOfSameInstance");
	return SOUNDS_OF_SAME_INSTANCE;
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GLMediaPlayer_nativeInit(JNIEnv *env, jclass c)
{
	say(env, "GLMediaPlayer.nativeInit");
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GLMediaPlayer_nativeSetStopOnMusic(JNIEnv *env, jclass c,
		jint index)
{
	say(env, "nativeSetStopOnMusic %d", index);
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GLResLoader_nativeInit(JNIEnv *env, jclass c)
{
	say(env, "GLResLoader.nativeInit");
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GLResLoader_nativeNoticeUnzipStatus(JNIEnv *env,
		jclass c, jint valid)
{
	say(env, "nativeNoticeUnzipStatus %d", valid);
}

JNIEXPORT void JNICALL Java_com_obbenex_td2ol_GLResLoader_nativeNoticeUnzipPercent(JNIEnv *env,
		jclass c, jint max, jint index)
{
	say(env, "nativeNoticeUnzipPercent %d %d", max, index);
}
