/*
 * STAND-IN, not the real native library: the shared model of the simulated devices (devices,
 * connections, PLC memory), the natives that load the library and those that open devices and
 * connect to PLCs. See ../../README.md.
 */
#define _GNU_SOURCE
#include "sim.h"
#include <dlfcn.h>

SimDevice g_dev[SIM_MAX_DEV];
SimConn g_conn[SIM_MAX_CONN];
static SimPlc *g_plc[SIM_MAX_DEV][SIM_MAX_PLC];
static pthread_mutex_t g_mutex = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

void sim_lock(void) { pthread_mutex_lock(&g_mutex); }
void sim_unlock(void) { pthread_mutex_unlock(&g_mutex); }

SimPlc *sim_plc(int dev, int plcNr)
{
    if (dev < 0 || dev >= SIM_MAX_DEV || plcNr < 0 || plcNr >= SIM_MAX_PLC)
        return NULL;
    if (!g_plc[dev][plcNr]) {
        g_plc[dev][plcNr] = calloc(1, sizeof(SimPlc));
        g_plc[dev][plcNr]->created = 1;
    }
    return g_plc[dev][plcNr];
}

SimConn *sim_conn(int handle)
{
    if (handle < 0 || handle >= SIM_MAX_CONN || !g_conn[handle].used)
        return NULL;
    return &g_conn[handle];
}

SimPlc *sim_conn_plc(int handle)
{
    SimConn *c = sim_conn(handle);
    return c ? sim_plc(c->dev, c->plcNr) : NULL;
}

uint8_t *sim_area(SimPlc *p, int area, int db, int *size, int *err)
{
    *err = 0;
    *size = SIM_AREA_SIZE;
    switch (area) {
    case AREA_IN: case AREA_PERIPHERIE: return p->in;
    case AREA_OUT: return p->out;
    case AREA_FLAG: return p->flag;
    case AREA_SFLAG: return p->sflag;
    case AREA_DATA:
        switch (db) {
        case 1: *size = sizeof p->db1; return p->db1;
        case 2: *size = sizeof p->db2; return p->db2;
        case 10: *size = sizeof p->db10; return p->db10;
        case 20: *size = sizeof p->db20; return p->db20;
        }
        *err = AGL40_INVALID_BLOCK_NUMBER;
        return NULL;
    }
    *err = AGL40_PARAMETER_ERROR;
    return NULL;
}

__attribute__((weak)) int sim_secure_connect_check(int dev, int plcNr)
{
    (void)dev; (void)plcNr;
    return 0;
}

void *buf_addr(JNIEnv *env, jobject buf) { return buf ? (*env)->GetDirectBufferAddress(env, buf) : NULL; }
jlong buf_cap(JNIEnv *env, jobject buf) { return buf ? (*env)->GetDirectBufferCapacity(env, buf) : 0; }

static void put_le(JNIEnv *env, jobject buf, int64_t v, int n)
{
    uint8_t *a = buf_addr(env, buf);
    for (int i = 0; a && i < n && i < buf_cap(env, buf); i++)
        a[i] = (uint8_t)(v >> (8 * i));
}
void put_le16(JNIEnv *env, jobject buf, int16_t v) { put_le(env, buf, v, 2); }
void put_le32(JNIEnv *env, jobject buf, int32_t v) { put_le(env, buf, v, 4); }
void put_le64(JNIEnv *env, jobject buf, int64_t v) { put_le(env, buf, v, 8); }

void jstr(JNIEnv *env, jstring s, char *out, size_t size)
{
    out[0] = 0;
    if (!s)
        return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

void put_cstr(JNIEnv *env, jobject buf, const char *s)
{
    char *a = buf_addr(env, buf);
    jlong cap = buf_cap(env, buf);
    if (!a || cap <= 0)
        return;
    snprintf(a, (size_t)cap, "%s", s);
}

/* ---- Loading ---- */

JFUNC(jstring, getAGLinkDllPath)(JNIEnv *env, jclass cls)
{
    Dl_info info;
    if (!dladdr((void *)&sim_lock, &info) || !info.dli_fname)
        return NULL;
    return (*env)->NewStringUTF(env, info.dli_fname);
}

JFUNC(jint, loadAGLinkDll)(JNIEnv *env, jclass cls, jstring path)
{
    char p[4096];
    jstr(env, path, p, sizeof p);
    return dlopen(p, RTLD_NOW) ? 1 : 0;
}

JFUNC(void, getVersionEx)(JNIEnv *env, jclass cls, jobject buffer)
{
    uint8_t *a = buf_addr(env, buffer);
    static const uint32_t v[4] = { 6, 0, 0, 0 };
    if (!a || buf_cap(env, buffer) < 26)
        return;
    for (int i = 0; i < 4; i++) {
        a[i * 4] = v[i] >> 24; a[i * 4 + 1] = v[i] >> 16; a[i * 4 + 2] = v[i] >> 8; a[i * 4 + 3] = v[i];
    }
    memcpy(a + 16, "2026-12-12", 10); /* release date */
}

JFUNC(jlong, getBufferAddress)(JNIEnv *env, jclass cls, jobject buffer)
{
    return (jlong)(intptr_t)buf_addr(env, buffer);
}

JFUNC(jint, getMaxDevicesNative)(JNIEnv *env, jclass cls) { return SIM_MAX_DEV; }
JFUNC(jint, getMaxPLCPerDeviceNative)(JNIEnv *env, jclass cls) { return SIM_MAX_PLC; }

/* ---- Devices, adapters, connections ---- */

static int dev_ok(int dev) { return dev >= 0 && dev < SIM_MAX_DEV; }

JFUNC(jint, openDeviceNative)(JNIEnv *env, jclass cls, jint dev)
{
    if (!dev_ok(dev))
        return AGL40_INVALID_DEV_NUMBER;
    sim_lock();
    g_dev[dev].openCount++;
    sim_unlock();
    return 0;
}

/* Counts a step (dial-up, adapter) up or down on an opened device. */
static int dev_step(int dev, int *counter, int delta)
{
    int rc = 0;
    if (!dev_ok(dev))
        return AGL40_INVALID_DEV_NUMBER;
    sim_lock();
    if (g_dev[dev].openCount <= 0)
        rc = AGL40_DEVICE_NOT_OPEN;
    else if (*counter + delta >= 0)
        *counter += delta;
    sim_unlock();
    return rc;
}

JFUNC(jint, closeDeviceNative)(JNIEnv *env, jclass cls, jint dev)
{
    if (!dev_ok(dev))
        return AGL40_INVALID_DEV_NUMBER;
    sim_lock();
    int rc = dev_step(dev, &g_dev[dev].openCount, -1);
    if (rc == 0 && g_dev[dev].openCount == 0)
        g_dev[dev].dialed = g_dev[dev].adapterInit = 0;
    sim_unlock();
    return rc;
}

JFUNC(jint, dialUpNative)(JNIEnv *env, jclass cls, jint dev, jint t) { return dev_ok(dev) ? dev_step(dev, &g_dev[dev].dialed, 1) : AGL40_INVALID_DEV_NUMBER; }
JFUNC(jint, hangUpNative)(JNIEnv *env, jclass cls, jint dev, jint t) { return dev_ok(dev) ? dev_step(dev, &g_dev[dev].dialed, -1) : AGL40_INVALID_DEV_NUMBER; }
JFUNC(jint, initAdapterNative)(JNIEnv *env, jclass cls, jint dev, jint t) { return dev_ok(dev) ? dev_step(dev, &g_dev[dev].adapterInit, 1) : AGL40_INVALID_DEV_NUMBER; }
JFUNC(jint, exitAdapterNative)(JNIEnv *env, jclass cls, jint dev, jint t) { return dev_ok(dev) ? dev_step(dev, &g_dev[dev].adapterInit, -1) : AGL40_INVALID_DEV_NUMBER; }

JFUNC(jint, connectNative)(JNIEnv *env, jclass cls, jint dev, jint plcNr, jint rack, jint slot, jint t)
{
    int rc;
    if (!dev_ok(dev))
        return AGL40_INVALID_DEV_NUMBER;
    if (plcNr < 0 || plcNr >= SIM_MAX_PLC || rack < 0 || rack > 7 || slot < 0 || slot > 31)
        return AGL40_INVALID_PLC_NUMBER;
    sim_lock();
    if (g_dev[dev].openCount <= 0)
        rc = AGL40_DEVICE_NOT_OPEN;
    else if (!g_dev[dev].adapterInit)
        rc = AGL40_ADAPTER_NOT_INIT;
    else if ((rc = sim_secure_connect_check(dev, plcNr)) == 0) {
        rc = AGL40_OUT_OF_CONNECTIONS;
        for (int h = 0; h < SIM_MAX_CONN; h++) {
            if (!g_conn[h].used) {
                g_conn[h] = (SimConn){ 1, dev, plcNr, rack, slot };
                sim_plc(dev, plcNr);
                rc = h;
                break;
            }
        }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, disconnectNative)(JNIEnv *env, jclass cls, jint handle, jint t)
{
    int rc = AGL40_NOT_CONNECTED;
    sim_lock();
    SimConn *c = sim_conn(handle);
    if (c) {
        c->used = 0;
        rc = 0;
    }
    sim_unlock();
    return rc;
}
