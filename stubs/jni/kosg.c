/*
 * Stand-in for the game's C++ library kosg (cocos2d-x engine and game logic), which is not part of
 * this project: it implements the native methods of JNITools and UpdateTools by logging each call
 * and its arguments through android.util.Log (tag "kosg"). decryptString decrypts nothing: it
 * hands its input back.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* Logs "name(arg, arg, ...)"; a null string is written as null. */
static void logCall(JNIEnv *env, const char *name, int count, jstring *args)
{
	const char *texts[8];
	size_t length = strlen(name) + 3;
	int i;
	for (i = 0; i < count; ++i) {
		texts[i] = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : "null";
		length += strlen(texts[i]) + 2;
	}
	char *line = malloc(length);
	strcpy(line, name);
	strcat(line, "(");
	for (i = 0; i < count; ++i) {
		if (i > 0)
			strcat(line, ", ");
		strcat(line, texts[i]);
		if (args[i])
			(*env)->ReleaseStringUTFChars(env, args[i], texts[i]);
	}
	strcat(line, ")");

	jclass logClass = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, logClass, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "kosg");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, logClass, d, tag, text);
	free(line);
}

JNIEXPORT void JNICALL Java_com_brisario_sdk_JNITools_onLoginSucceed(JNIEnv *env, jclass cls, jstring params)
{
	logCall(env, "onLoginSucceed", 1, &params);
}

JNIEXPORT void JNICALL Java_com_brisario_sdk_JNITools_onSwitchSucceed(JNIEnv *env, jclass cls, jstring params)
{
	logCall(env, "onSwitchSucceed", 1, &params);
}

JNIEXPORT void JNICALL Java_com_brisario_sdk_JNITools_onLogoutSucceed(JNIEnv *env, jclass cls)
{
	logCall(env, "onLogoutSucceed", 0, NULL);
}

JNIEXPORT void JNICALL Java_com_brisario_sdk_JNITools_onPaySucceed(JNIEnv *env, jclass cls)
{
	logCall(env, "onPaySucceed", 0, NULL);
}

JNIEXPORT void JNICALL Java_com_brisario_sdk_JNITools_reportLog(JNIEnv *env, jclass cls, jstring level, jstring text)
{
	jstring args[] = { level, text };
	logCall(env, "reportLog", 2, args);
}

JNIEXPORT void JNICALL Java_com_brisario_sdk_JNITools_setDeviceInfo(JNIEnv *env, jclass cls, jstring deviceId,
		jstring deviceName, jstring netType, jstring macAddr, jstring osVersion, jstring phoneNumber)
{
	jstring args[] = { deviceId, deviceName, netType, macAddr, osVersion, phoneNumber };
	logCall(env, "setDeviceInfo", 6, args);
}

JNIEXPORT void JNICALL Java_com_brisario_sdk_UpdateTools_extractAssetsSuccess(JNIEnv *env, jclass cls)
{
	logCall(env, "extractAssetsSuccess", 0, NULL);
}

JNIEXPORT jstring JNICALL Java_com_brisario_sdk_UpdateTools_decryptString(JNIEnv *env, jclass cls, jstring encrypt)
{
	logCall(env, "decryptString", 1, &encrypt);
	return encrypt;
}
