/*
 * STAND-IN, not the real native library: area bytes, counter and timer words of the simulated PLC.
 * len is the buffer's capacity; the last argument is the timeout (ignored).
 */
#include "sim.h"

/* Copies between an area of the connection's PLC and a direct buffer. */
static int area_rw(JNIEnv *env, jint handle, int area, int db, jint start, jint len, jobject buf, int write)
{
    int size, err, rc = 0;
    uint8_t *b = buf_addr(env, buf);
    if (!b || start < 0 || len < 0 || len > buf_cap(env, buf))
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SimPlc *p = sim_conn_plc(handle);
    uint8_t *mem = p ? sim_area(p, area, db, &size, &err) : NULL;
    if (!p)
        rc = AGL40_NOT_CONNECTED;
    else if (!mem)
        rc = err;
    else if ((long)start + len > size)
        rc = AGL40_PLC_MEMORY_ERROR;
    else if (write)
        memcpy(mem + start, b, len);
    else
        memcpy(b, mem + start, len);
    sim_unlock();
    return rc;
}

JFUNC(jint, readDataBytesNative)(JNIEnv *env, jclass c, jint h, jint db, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_DATA, db, start, len, buf, 0); }
JFUNC(jint, writeDataBytesNative)(JNIEnv *env, jclass c, jint h, jint db, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_DATA, db, start, len, buf, 1); }
JFUNC(jint, readSFlagBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_SFLAG, 0, start, len, buf, 0); }
JFUNC(jint, writeSFlagBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_SFLAG, 0, start, len, buf, 1); }
JFUNC(jint, readInBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_IN, 0, start, len, buf, 0); }
JFUNC(jint, writeInBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_IN, 0, start, len, buf, 1); }
JFUNC(jint, readPInBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_IN, 0, start, len, buf, 0); }
JFUNC(jint, readOutBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_OUT, 0, start, len, buf, 0); }
JFUNC(jint, writeOutBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_OUT, 0, start, len, buf, 1); }
JFUNC(jint, writePOutBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_OUT, 0, start, len, buf, 1); }
JFUNC(jint, readFlagBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_FLAG, 0, start, len, buf, 0); }
JFUNC(jint, writeFlagBytesNative)(JNIEnv *env, jclass c, jint h, jint start, jint len, jobject buf, jint t) { return area_rw(env, h, AREA_FLAG, 0, start, len, buf, 1); }

/* Counter or timer words (little-endian in the buffer) of the connection's PLC. */
static int words_rw(JNIEnv *env, jint handle, int timers, jint start, jint n, jobject buf, int write)
{
    int rc = 0;
    uint8_t *b = buf_addr(env, buf);
    if (!b || start < 0 || n < 0 || n > buf_cap(env, buf)) /* capacity in words */
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SimPlc *p = sim_conn_plc(handle);
    if (!p)
        rc = AGL40_NOT_CONNECTED;
    else if (start + n > 256)
        rc = AGL40_PLC_MEMORY_ERROR;
    else {
        uint16_t *w = (timers ? p->timer : p->counter) + start;
        for (int i = 0; i < n; i++) {
            if (write)
                w[i] = (uint16_t)(b[2 * i] | b[2 * i + 1] << 8);
            else {
                b[2 * i] = (uint8_t)w[i];
                b[2 * i + 1] = (uint8_t)(w[i] >> 8);
            }
        }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, readCounterWordsNative)(JNIEnv *env, jclass c, jint h, jint start, jint n, jobject buf, jint t) { return words_rw(env, h, 0, start, n, buf, 0); }
JFUNC(jint, writeCounterWordsNative)(JNIEnv *env, jclass c, jint h, jint start, jint n, jobject buf, jint t) { return words_rw(env, h, 0, start, n, buf, 1); }
JFUNC(jint, readTimerWordsNative)(JNIEnv *env, jclass c, jint h, jint start, jint n, jobject buf, jint t) { return words_rw(env, h, 1, start, n, buf, 0); }
JFUNC(jint, writeTimerWordsNative)(JNIEnv *env, jclass c, jint h, jint start, jint n, jobject buf, jint t) { return words_rw(env, h, 1, start, n, buf, 1); }
