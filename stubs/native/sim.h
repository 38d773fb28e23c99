/*
 * STAND-IN, not the real native library: the shared model of the simulated devices that every
 * file of stubs/native/ works on (devices, connections, PLC memory), and small JNI helpers.
 * The error codes come from aglerr.h, which the build makes from AglErrorCodes.java.
 */
#ifndef SIM_H
#define SIM_H

#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <stdlib.h>
#include <stdio.h>
#include <pthread.h>
#include "aglerr.h"

#define JNAME(n) Java_de_zalritec_accon_aglink4_JniMethods_##n
#define JFUNC(ret, n) JNIEXPORT ret JNICALL JNAME(n)

#define SIM_MAX_DEV 16
#define SIM_MAX_PLC 127
#define SIM_MAX_CONN 64
#define SIM_AREA_SIZE 4096
#define SIM_DB10_SIZE 512
#define SIM_DB20_SIZE 256

/* Area numbers of AglConstants */
enum { AREA_IN = 0, AREA_OUT = 1, AREA_FLAG = 2, AREA_DATA = 3, AREA_TIMER = 4, AREA_COUNTER = 5,
       AREA_SFLAG = 6, AREA_PERIPHERIE = 10 };

/* Kinds of device parameters (setParas) */
enum { PARA_NONE = 0, PARA_TCPIP = 1, PARA_TCPIP_PROJECTED = 2, PARA_TCPIP_TIA = 3, PARA_NLPRO = 4 };

/* One simulated PLC per (device, PLC number); raw PLC (big-endian) bytes */
typedef struct {
    int created;
    uint8_t in[SIM_AREA_SIZE], out[SIM_AREA_SIZE], flag[SIM_AREA_SIZE], sflag[SIM_AREA_SIZE];
    uint16_t timer[256], counter[256];
    uint8_t db1[1024], db2[256], db10[SIM_DB10_SIZE], db20[SIM_DB20_SIZE];
} SimPlc;

typedef struct {
    int openCount;               /* openDevice increments, closeDevice decrements */
    int dialed;
    int adapterInit;
    int paraKind;                /* PARA_* of the last setParas */
    unsigned char paraPlc[128];  /* 1 where parameters name this PLC number */
    char paraText[8192];         /* the parameters in the stand-in's own text form */
} SimDevice;

typedef struct {
    int used;
    int dev, plcNr, rack, slot;
} SimConn;

extern SimDevice g_dev[SIM_MAX_DEV];
extern SimConn g_conn[SIM_MAX_CONN];

/* The one process-wide lock; every native that touches the model holds it. */
void sim_lock(void);
void sim_unlock(void);

/* The PLC of (dev, plcNr), created on first use; NULL for numbers out of range. */
SimPlc *sim_plc(int dev, int plcNr);
/* The connection of a handle, or NULL if the handle is not connected. */
SimConn *sim_conn(int handle);
/* The PLC of a connection handle, or NULL. */
SimPlc *sim_conn_plc(int handle);
/*
 * The bytes of an area (AREA_IN, OUT, FLAG, DATA with db, SFLAG; PERIPHERIE = inputs) and their
 * size; NULL with *err set (AGL40_INVALID_BLOCK_NUMBER for a DB that does not exist).
 */
uint8_t *sim_area(SimPlc *p, int area, int db, int *size, int *err);

/*
 * Called by connectNative before a connection is made; returns 0 or an error code. The default
 * accepts every PLC; secure.c replaces it (untrusted certificates).
 */
int sim_secure_connect_check(int dev, int plcNr);

/* JNI helpers: direct buffer address/capacity, little-endian outputs, C strings. */
void *buf_addr(JNIEnv *env, jobject buf);
jlong buf_cap(JNIEnv *env, jobject buf);
void put_le32(JNIEnv *env, jobject buf, int32_t v);
void put_le16(JNIEnv *env, jobject buf, int16_t v);
void put_le64(JNIEnv *env, jobject buf, int64_t v);
/* Copies a Java string (modified UTF-8) into out (NUL-terminated, cut at size-1); "" for null. */
void jstr(JNIEnv *env, jstring s, char *out, size_t size);
/* Copies a NUL-terminated string into a direct buffer, cut at its capacity. */
void put_cstr(JNIEnv *env, jobject buf, const char *s);

#endif
