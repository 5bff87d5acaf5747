/* Stand-in for the game's native library (C++ on cocos2d-x): it only tells, on Java's System.out,
   what the game was given by the purchase results. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_jalnomex_qzdsm_MainActivity_buyCoinSuccess(JNIEnv *env, jclass cls, jint coin) {
	char line[48];
	snprintf(line, sizeof line, "game: buyCoinSuccess %d", (int) coin);
	say(env, line);
}

JNIEXPORT void JNICALL Java_com_jalnomex_qzdsm_MainActivity_buyJinRiTeHuiSuccess(JNIEnv *env, jclass cls) {
	say(env, "game: buyJinRiTeHuiSuccess");
}

JNIEXPORT void JNICALL Java_com_jalnomex_qzdsm_MainActivity_buyTeHuiDaLiBaoSuccess(JNIEnv *env, jclass cls) {
	say(env, "game: buyTeHuiDaLiBaoSuccess");
}

JNIEXPORT void JNICALL Java_com_jalnomex_qzdsm_MainActivity_buyZhenBaoSuccess(JNIEnv *env, jclass cls) {
	say(env, "game: buyZhenBaoSuccess");
}

JNIEXPORT void JNICALL Java_com_jalnomex_qzdsm_MainActivity_FuHuoSongQianSuccess(JNIEnv *env, jclass cls) {
	say(env, "game: FuHuoSongQianSuccess");
}

JNIEXPORT void JNICALL Java_com_jalnomex_qzdsm_MainActivity_buyFailed(JNIEnv *env, jclass cls) {
	say(env, "game: buyFailed");
}
