/*
 * STAND-IN, not the real native library: the symbolic read/write mix, which copies the PLC bytes
 * of symbolic accesses between the simulated PLC's memory (DB10, DB20, flags) and the callers'
 * buffers, and the protection level of the simulated PLC.
 */
#include "tia.h"

/* 1 if writing access h would touch a read-only item. */
static int read_only(THdl *h)
{
    TLoc l;
    tia_loc(h, &l);
    for (int i = h->node; i < h->t->cnt; i++) {
        TNode *n = &h->t->n[i];
        if (tia_below(h->t, i, h->node) && n->perm != 4 && n->area >= 0 && n->off < l.off + l.size
            && n->off + n->size > l.off)
            return 1;
    }
    return 0;
}

/* One entry: 0 or its error code. */
static int mix_one(SimPlc *p, jlong id, jlong addr, jint len, int read)
{
    int size, err;
    TLoc l;
    THdl *h = tia_get(id);
    if (!h)
        return AGL40_SYMBOLIC_INVALID_HANDLE;
    if (!h->acc)
        return AGL40_SYMBOLIC_NOT_APPLICABLE;
    tia_loc(h, &l);
    uint8_t *mem = sim_area(p, l.area, l.db, &size, &err), *b = (uint8_t *)(intptr_t)addr;
    if (!mem)
        return err;
    if (l.off + l.size > size)
        return AGL40_PLC_MEMORY_ERROR;
    if (!b || len < l.size)
        return AGL40_SYMBOLIC_ACCESS_BUFFER_TOO_SMALL;
    if (read)
        memcpy(b, mem + l.off, l.size);
    else if (read_only(h))
        return AGL40_SYMBOLIC_READ_ONLY_ITEM;
    else if (l.sys == ST_BOOL)
        mem[l.off] = (uint8_t)((mem[l.off] & ~(1 << l.bit)) | (b[0] & (1 << l.bit)));
    else
        memcpy(mem + l.off, b, l.size);
    return 0;
}

JFUNC(jint, AGLSymbolicReadWriteMixEx)(JNIEnv *env, jclass c, jint conn, jlongArray acc, jlongArray addr,
                                       jintArray len, jintArray res, jintArray plcErr, jobject extra, jint count,
                                       jboolean read)
{
    int rc = 0;
    put_le32(env, extra, 0);
    if (!acc || !addr || !len || !res || !plcErr)
        return AGL40_PARAMETER_ERROR;
    jsize n = (*env)->GetArrayLength(env, acc);
    if ((*env)->GetArrayLength(env, addr) < n || (*env)->GetArrayLength(env, len) < n
        || (*env)->GetArrayLength(env, res) < n || (*env)->GetArrayLength(env, plcErr) < n)
        return AGL40_PARAMETER_ERROR;
    jlong *a = malloc(sizeof(jlong) * (n + 1) * 2);
    jint *l = malloc(sizeof(jint) * (n + 1) * 3);
    (*env)->GetLongArrayRegion(env, acc, 0, n, a);
    (*env)->GetLongArrayRegion(env, addr, 0, n, a + n);
    (*env)->GetIntArrayRegion(env, len, 0, n, l);
    sim_lock();
    SimPlc *p = sim_conn_plc(conn);
    for (jsize i = 0; i < n; i++) {
        l[n + i] = p ? mix_one(p, a[i], a[n + i], l[i], read) : AGL40_NOT_CONNECTED;
        l[2 * n + i] = 0;
    }
    sim_unlock();
    if (!p)
        rc = AGL40_NOT_CONNECTED;
    (*env)->SetIntArrayRegion(env, res, 0, n, l + n);
    (*env)->SetIntArrayRegion(env, plcErr, 0, n, l + 2 * n);
    free(a);
    free(l);
    return rc;
}

/* The simulated PLC has no protection configured: full access on every connection. */
JFUNC(jint, AGLSymbolicGetCurrentProtectionLevel)(JNIEnv *env, jclass c, jint conn, jobject out, jint t)
{
    sim_lock();
    int rc = sim_conn(conn) ? 0 : AGL40_NOT_CONNECTED;
    sim_unlock();
    if (!rc)
        put_le32(env, out, 0);
    return rc;
}
