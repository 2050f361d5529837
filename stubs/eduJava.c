/*
 * Stand-in for the native driver library "eduJava" of the calraNex module; it is not the
 * maker's driver. It implements the natives of calraNex.eduJava for one simulated module at
 * device index 0 (type 1, serial number 4711, firmware 1.2.0.0). The outputs are kept in
 * memory. The inputs are read at each call from the file named by the environment variable
 * CALRANEX_INPUTS (a decimal number, bit n = input n): unset, all inputs are off; set and the
 * file unreadable, the module counts as unplugged and every call returns jeError.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>

#define JE_ERROR ((jint) 0xE0000001)
#define HANDLE 1
#define TYPE 1
#define SERIAL_NR 4711
#define FIRMWARE 0x01020000
#define VOLTAGE 5000

static int isOpen;
static jint outputs;

/* Reads the input bits from CALRANEX_INPUTS; -1 when the module counts as unplugged. */
static int readInputs(void) {
  const char *path = getenv("CALRANEX_INPUTS");
  int bits = 0;
  if (path == NULL) return 0;
  FILE *file = fopen(path, "r");
  if (file == NULL) return -1;
  if (fscanf(file, "%d", &bits) != 1) bits = 0;
  fclose(file);
  return bits & 0xFF;
}

/* The input bits when handle is open and the module plugged in, else JE_ERROR. */
static jint inputs(jint handle) {
  int bits = readInputs();
  return isOpen && handle == HANDLE && bits >= 0 ? bits : JE_ERROR;
}

static int ok(jint handle) {
  return inputs(handle) != JE_ERROR;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeOpenUSB(JNIEnv *env, jobject self, jint ifTyp,
                                                      jint serialNr) {
  if (readInputs() < 0 || ifTyp != 0 || (serialNr != 0 && serialNr != SERIAL_NR)) return JE_ERROR;
  isOpen = 1;
  return HANDLE;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeCloseUSB(JNIEnv *env, jobject self, jint handle) {
  if (!ok(handle)) return JE_ERROR;
  isOpen = 0;
  return 0;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeGetInput(JNIEnv *env, jobject self, jint handle,
                                                       jint inputNr) {
  jint bits = inputs(handle);
  if (bits == JE_ERROR || inputNr < 0 || inputNr > 7) return JE_ERROR;
  return (bits >> inputNr) & 1;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeGetInputs(JNIEnv *env, jobject self, jint handle) {
  return inputs(handle);
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeGetVoltage(JNIEnv *env, jobject self, jint handle,
                                                         jint voltageNr) {
  return ok(handle) ? VOLTAGE : JE_ERROR;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeGetOutputs(JNIEnv *env, jobject self, jint handle) {
  return ok(handle) ? outputs : JE_ERROR;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeSetOutputs(JNIEnv *env, jobject self, jint handle,
                                                         jint status) {
  if (!ok(handle)) return JE_ERROR;
  outputs = status & 0xFF;
  return 0;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeSetOutput(JNIEnv *env, jobject self, jint handle,
                                                        jint outputNr, jint onOff) {
  if (!ok(handle) || outputNr < 0 || outputNr > 7) return JE_ERROR;
  outputs = onOff ? outputs | (1 << outputNr) : outputs & ~(1 << outputNr);
  return 0;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeGetActDeviceType(JNIEnv *env, jobject self,
                                                               jint handle) {
  return ok(handle) ? TYPE : JE_ERROR;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeGetActDeviceSerialNr(JNIEnv *env, jobject self,
                                                                   jint handle) {
  return ok(handle) ? SERIAL_NR : JE_ERROR;
}

JNIEXPORT jint JNICALL Java_calraNex_eduJava_jeGetActDeviceFirmwareNr(JNIEnv *env, jobject self,
                                                                     jint handle) {
  return ok(handle) ? FIRMWARE : JE_ERROR;
}

/* The stand-in has no keyboard: escape is never pressed. */
JNIEXPORT jint JNICALL Java_calraNex_eduJava_escape(JNIEnv *env, jclass cls) {
  return 0;
}

/* Milliseconds of a monotonic clock, wrapping around in 32 bits. */
JNIEXPORT jint JNICALL Java_calraNex_eduJava_getTickCount(JNIEnv *env, jclass cls) {
  struct timespec now;
  clock_gettime(CLOCK_MONOTONIC, &now);
  return (jint) (unsigned int) (now.tv_sec * 1000 + now.tv_nsec / 1000000);
}

JNIEXPORT void JNICALL Java_calraNex_eduJava_Sleep(JNIEnv *env, jclass cls, jint mSek) {
  struct timespec wait = { mSek / 1000, (long) (mSek % 1000) * 1000000 };
  nanosleep(&wait, NULL);
}
