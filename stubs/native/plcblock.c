/*
 * STAND-IN, not the real native library: the blocks of the simulated PLC and the life list of a
 * device. The data blocks are those that sim_area holds (their sizes are the DB lengths); the code
 * and system blocks are the simulated PLC's fixed configuration below.
 */
#include "plcinfo.h"

/* AglBlockType values */
enum { BLK_OB = 0x38, BLK_DB = 0x41, BLK_SDB = 0x42, BLK_FC = 0x43, BLK_SFC = 0x44, BLK_FB = 0x45,
       BLK_SFB = 0x46 };

/* Languages in the block list: 1 STL, 5 DB, 0 system block. */
static const struct { int type, nr, len, lang; } cfg_blocks[] = {
    { BLK_OB, 1, 312, 1 }, { BLK_OB, 35, 88, 1 }, { BLK_OB, 100, 64, 1 },
    { BLK_FC, 1, 156, 1 }, { BLK_FC, 2, 210, 1 },
    { BLK_FB, 1, 420, 1 },
    { BLK_SDB, 0, 572, 0 }, { BLK_SDB, 1, 180, 0 },
    { BLK_SFC, 0, 0, 0 }, { BLK_SFC, 1, 0, 0 }, { BLK_SFC, 14, 0, 0 }, { BLK_SFC, 15, 0, 0 },
    { BLK_SFC, 20, 0, 0 },
    { BLK_SFB, 3, 0, 0 }, { BLK_SFB, 4, 0, 0 }, { BLK_SFB, 5, 0, 0 },
};
#define N_CFG ((int)(sizeof cfg_blocks / sizeof cfg_blocks[0]))
#define MAX_DB_NR 65535

static int type_ok(int type) { return type == BLK_OB || (type >= BLK_DB && type <= BLK_SFB); }

/* Length of a data block, or -1 if the PLC has none of that number. */
static int db_len(SimPlc *p, int nr)
{
    int size, err;
    return sim_area(p, AREA_DATA, nr, &size, &err) ? size : -1;
}

/*
 * Lists the blocks of a type as (number, language) pairs into out (room for max pairs, out may be
 * NULL); returns how many there are.
 */
static int list_blocks(SimPlc *p, int type, jshort *out, int max)
{
    int n = 0;
    if (type == BLK_DB) {
        for (int nr = 1; nr <= MAX_DB_NR; nr++) {
            if (db_len(p, nr) < 0)
                continue;
            if (out && n < max) {
                out[2 * n] = (jshort)nr;
                out[2 * n + 1] = 5;
            }
            n++;
        }
        return n;
    }
    for (int i = 0; i < N_CFG; i++) {
        if (cfg_blocks[i].type != type)
            continue;
        if (out && n < max) {
            out[2 * n] = (jshort)cfg_blocks[i].nr;
            out[2 * n + 1] = (jshort)cfg_blocks[i].lang;
        }
        n++;
    }
    return n;
}

static int block_len(SimPlc *p, int type, int nr)
{
    if (type == BLK_DB)
        return db_len(p, nr);
    for (int i = 0; i < N_CFG; i++)
        if (cfg_blocks[i].type == type && cfg_blocks[i].nr == nr)
            return cfg_blocks[i].len;
    return -1;
}

JFUNC(jint, readDBCountNative)(JNIEnv *env, jclass cls, jint h, jint t)
{
    sim_lock();
    SimPlc *p = sim_conn_plc(h);
    int rc = p ? list_blocks(p, BLK_DB, NULL, 0) : AGL40_NOT_CONNECTED;
    sim_unlock();
    return rc;
}

JFUNC(jint, readBlockCountNative)(JNIEnv *env, jclass cls, jint h, jint type, jint t)
{
    if (!type_ok(type))
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SimPlc *p = sim_conn_plc(h);
    int rc = p ? list_blocks(p, type, NULL, 0) : AGL40_NOT_CONNECTED;
    sim_unlock();
    return rc;
}

JFUNC(jint, readAllBlockCountNative)(JNIEnv *env, jclass cls, jint h, jobject o, jint t)
{
    static const struct { int type; const char *name; } f[] = {
        { BLK_OB, "m_OBs" }, { BLK_DB, "m_DBs" }, { BLK_SDB, "m_SDBs" }, { BLK_FC, "m_FCs" },
        { BLK_SFC, "m_SFCs" }, { BLK_FB, "m_FBs" }, { BLK_SFB, "m_SFBs" },
    };
    int counts[7], rc = 0;
    sim_lock();
    SimPlc *p = sim_conn_plc(h);
    for (int i = 0; p && i < 7; i++)
        counts[i] = list_blocks(p, f[i].type, NULL, 0);
    sim_unlock();
    if (!p)
        return AGL40_NOT_CONNECTED;
    for (int i = 0; rc == 0 && i < 7; i++)
        rc = set_int_field(env, o, f[i].name, counts[i]);
    return rc;
}

JFUNC(jint, readDBLenNative)(JNIEnv *env, jclass cls, jint h, jint nr, jint t)
{
    sim_lock();
    SimPlc *p = sim_conn_plc(h);
    int rc = !p ? AGL40_NOT_CONNECTED : db_len(p, nr);
    sim_unlock();
    return rc == -1 ? AGL40_INVALID_BLOCK_NUMBER : rc;
}

JFUNC(jint, readBlockLengthNative)(JNIEnv *env, jclass cls, jint h, jint type, jint nr, jint t)
{
    if (!type_ok(type))
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SimPlc *p = sim_conn_plc(h);
    int rc = !p ? AGL40_NOT_CONNECTED : block_len(p, type, nr);
    sim_unlock();
    return rc == -1 ? AGL40_INVALID_BLOCK_NUMBER : rc;
}

/* Fills the array with the DB numbers (at most count and the array length). */
JFUNC(jint, readDBListNative)(JNIEnv *env, jclass cls, jint h, jint count, jshortArray arr, jint t)
{
    if (!arr || count < 0)
        return AGL40_PARAMETER_ERROR;
    jsize len = (*env)->GetArrayLength(env, arr);
    int max = count < len ? count : len;
    jshort *pairs = calloc(2 * (size_t)max + 2, sizeof(jshort));
    jshort *nrs = calloc((size_t)max + 1, sizeof(jshort));
    int rc = AGL40_NOT_CONNECTED;
    sim_lock();
    SimPlc *p = sim_conn_plc(h);
    if (p) {
        int n = list_blocks(p, BLK_DB, pairs, max);
        for (int i = 0; i < n && i < max; i++)
            nrs[i] = pairs[2 * i];
        rc = 0;
    }
    sim_unlock();
    if (rc == 0)
        (*env)->SetShortArrayRegion(env, arr, 0, max, nrs);
    free(pairs);
    free(nrs);
    return rc;
}

/* Fills the array with (number, language) pairs of the blocks of a type. */
JFUNC(jint, readBlockListNative)(JNIEnv *env, jclass cls, jint h, jint type, jshortArray arr, jint t)
{
    if (!arr || !type_ok(type))
        return AGL40_PARAMETER_ERROR;
    jsize len = (*env)->GetArrayLength(env, arr);
    jshort *pairs = calloc((size_t)len + 2, sizeof(jshort));
    int rc = AGL40_NOT_CONNECTED;
    sim_lock();
    SimPlc *p = sim_conn_plc(h);
    if (p) {
        list_blocks(p, type, pairs, len / 2);
        rc = 0;
    }
    sim_unlock();
    if (rc == 0)
        (*env)->SetShortArrayRegion(env, arr, 0, len, pairs);
    free(pairs);
    return rc;
}

/*
 * Life list of a device: PLC numbers that are connected or named by the device's parameters are
 * active (0x30); every other bus address is absent (0xFF, in none of the lists).
 */
JFUNC(jint, getLifeListNative)(JNIEnv *env, jclass cls, jint dev, jobject buf, jint t)
{
    uint8_t *a = buf_addr(env, buf);
    jlong cap = buf_cap(env, buf);
    if (dev < 0 || dev >= SIM_MAX_DEV)
        return AGL40_INVALID_DEV_NUMBER;
    if (!a || cap < 1)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    for (int i = 0; i < cap && i < 128; i++)
        a[i] = g_dev[dev].paraPlc[i] ? 0x30 : 0xFF;
    for (int h = 0; h < SIM_MAX_CONN; h++)
        if (g_conn[h].used && g_conn[h].dev == dev && g_conn[h].plcNr < cap)
            a[g_conn[h].plcNr] = 0x30;
    sim_unlock();
    return 0;
}
