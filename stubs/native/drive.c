/*
 * STAND-IN, not the real native library: the drives of the simulated device and the mixed read /
 * write of their parameters. Every device has drive objects 1 and 2 with the parameters of
 * g_params; values are little-endian in the Java buffers, one value per index (a Bit takes a byte).
 * Parameter 9 (actual speed) is computed: the speed setpoint (8) while enable (1) is set, else 0.
 */
#include "sim.h"

#define DRV_OBJECTS 2
#define DRV_MAX_IND 8

/* AglDriveVarType */
enum { DT_BIT = 1, DT_U8 = 2, DT_I8 = 3, DT_U16 = 4, DT_I16 = 5, DT_U32 = 6, DT_I32 = 7, DT_REAL = 8 };

typedef struct {
    int num, type, indices, writable;
} DrvParam;

static const DrvParam g_params[] = {
    { 1, DT_BIT,  1, 1 },  /* enable */
    { 2, DT_U8,   1, 1 },  /* operating mode */
    { 3, DT_I8,   1, 1 },  /* temperature offset */
    { 4, DT_U16,  8, 0 },  /* fault codes */
    { 5, DT_I16,  4, 1 },  /* analog input offsets */
    { 6, DT_U32,  1, 0 },  /* firmware version */
    { 7, DT_I32,  1, 1 },  /* position setpoint */
    { 8, DT_REAL, 1, 1 },  /* speed setpoint */
    { 9, DT_REAL, 1, 0 },  /* actual speed */
};
#define DRV_PARAMS ((int)(sizeof g_params / sizeof g_params[0]))

/* Values in host order, 4 bytes per index (narrow types use the low bytes) */
typedef struct {
    int created;
    uint8_t val[DRV_OBJECTS][DRV_PARAMS][DRV_MAX_IND][4];
} DriveSet;

static DriveSet g_drives[SIM_MAX_DEV];

static int type_size(int type)
{
    return type == DT_REAL || type == DT_U32 || type == DT_I32 ? 4 : type == DT_U16 || type == DT_I16 ? 2 : 1;
}

static DriveSet *drives(int dev)
{
    DriveSet *d = &g_drives[dev];
    if (!d->created) {
        uint32_t fw = 0x00050102; /* firmware 5.1.2 */
        d->created = 1;
        for (int o = 0; o < DRV_OBJECTS; o++)
            memcpy(d->val[o][5][0], &fw, 4);
    }
    return d;
}

/* Parameter 9 follows parameters 1 and 8. */
static void compute(DriveSet *d, int o)
{
    float zero = 0;
    memcpy(d->val[o][8][0], d->val[o][0][0][0] ? d->val[o][7][0] : (uint8_t *)&zero, 4);
}

/* One item: count values of parameter num from index ind of drive object obj. */
static int drive_item(DriveSet *d, int type, int count, int obj, int num, int ind, uint8_t *buf, int size, int write)
{
    int p = -1;
    for (int i = 0; i < DRV_PARAMS; i++)
        if (g_params[i].num == num)
            p = i;
    if (obj < 1 || obj > DRV_OBJECTS || p < 0)
        return AGL40_PARA_DOES_NOT_EXIST;
    const DrvParam *dp = &g_params[p];
    int es = type_size(dp->type);
    if (type != dp->type || count < 1)
        return AGL40_WRONG_PARA_SIZE_OR_TYPE;
    if (ind < 0 || ind + count > dp->indices)
        return AGL40_ARRAY_INDEX_DOES_NOT_EXIST;
    if (size < count * es || !buf)
        return AGL40_BUFF_TOO_SHORT;
    if (write && !dp->writable)
        return AGL40_PARA_READ_ONLY;
    for (int i = 0; write && type == DT_BIT && i < count; i++)
        if (buf[i] > 1)
            return AGL40_WRONG_PARA_VALUE;
    for (int i = 0; i < count; i++) {
        uint8_t *v = d->val[obj - 1][p][ind + i];
        if (write)
            memcpy(v, buf + i * es, es);
        else
            memcpy(buf + i * es, v, es);
    }
    if (write)
        compute(d, obj - 1);
    return 0;
}

JFUNC(jint, AGLDriveWriteOrReadMixExNative)(JNIEnv *env, jclass cls, jint h, jintArray varType, jintArray count,
        jintArray dev, jintArray paraNum, jintArray paraInd, jintArray result, jintArray bufSize, jlongArray address,
        jint mode, jint t)
{
    jintArray in[6] = { varType, count, dev, paraNum, paraInd, bufSize };
    int rc = 0;
    if (!result || !address || mode < 0 || mode > 1)
        return AGL40_PARAMETER_ERROR;
    int n = (*env)->GetArrayLength(env, result);
    if ((*env)->GetArrayLength(env, address) < n)
        return AGL40_PARAMETER_ERROR;
    for (int k = 0; k < 6; k++)
        if (!in[k] || (*env)->GetArrayLength(env, in[k]) < n)
            return AGL40_PARAMETER_ERROR;
    int *v = malloc(7 * sizeof(int) * (n ? n : 1));
    jlong *ad = malloc(sizeof(jlong) * (n ? n : 1));
    if (!v || !ad) {
        free(v);
        free(ad);
        return AGL40_OUT_OF_MEMORY;
    }
    for (int k = 0; k < 6; k++)
        (*env)->GetIntArrayRegion(env, in[k], 0, n, v + k * n);
    (*env)->GetLongArrayRegion(env, address, 0, n, ad);
    int *res = v + 6 * n;
    sim_lock();
    SimConn *c = sim_conn(h);
    if (!c)
        rc = AGL40_NOT_CONNECTED;
    for (int i = 0; c && i < n; i++)
        res[i] = drive_item(drives(c->dev), v[i], v[n + i], v[2 * n + i], v[3 * n + i], v[4 * n + i],
                            (uint8_t *)(intptr_t)ad[i], v[5 * n + i], mode == 0);
    sim_unlock();
    if (!rc)
        (*env)->SetIntArrayRegion(env, result, 0, n, res);
    free(v);
    free(ad);
    return rc;
}
