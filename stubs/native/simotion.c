/*
 * STAND-IN, not the real native library: simulates the symbols and variables of a motion
 * controller (the AGLSimotion* natives). An existing STI file "loads" the simulated device's fixed
 * symbol tree (a real STI file can't be read here); node and access handles point into that tree;
 * the variables' memory (big-endian bytes, per device and PLC number) is what the read/write mix
 * reads and writes.
 */
#include "sim.h"
#include <sys/stat.h>

/* AglHierarchyType, AglValueType, AglPermissionType and AglSystemType values */
enum { HT_ELEM = 0, HT_ARRAY = 1, HT_STRUCT = 2, HT_CONT = 3 };
enum { VT_NONE = -1, VT_U8 = 1, VT_U16 = 2, VT_U32 = 3, VT_I32 = 7, VT_F32 = 15, VT_F64 = 16 };
enum { PERM_READ = 2, PERM_RW = 4 };
enum { ST_ARRAY = 1004, ST_BOOL = 1012, ST_DINT = 1026, ST_LREAL = 1063, ST_REAL = 1082,
       ST_UDINT = 1092, ST_WORD = 1100, ST_STRUCT = 1088, ST_GROUP = 1102 };

typedef struct {
    const char *name;
    int parent;                /* index of the parent node, -1 for the root */
    int hier, vtype, stype, perm;
    int offset, size;          /* bytes in the variable memory (an array: all its elements) */
    int count, estype;         /* arrays: element count and element system type */
} StiNode;

/* The simulated device's symbol tree (fixed configuration) */
static const StiNode g_tree[] = {
    { "Device",    -1, HT_CONT,   VT_NONE, ST_GROUP,  PERM_READ,  0,  0, 0, 0 },
    { "Unit1",      0, HT_CONT,   VT_NONE, ST_GROUP,  PERM_READ,  0,  0, 0, 0 },
    { "counter",    1, HT_ELEM,   VT_I32,  ST_DINT,   PERM_RW,    0,  4, 0, 0 },
    { "speed",      1, HT_ELEM,   VT_F64,  ST_LREAL,  PERM_RW,    8,  8, 0, 0 },
    { "enabled",    1, HT_ELEM,   VT_U8,   ST_BOOL,   PERM_RW,   16,  1, 0, 0 },
    { "setpoints",  1, HT_ARRAY,  VT_F32,  ST_ARRAY,  PERM_RW,   20, 16, 4, ST_REAL },
    { "axis",       1, HT_STRUCT, VT_NONE, ST_STRUCT, PERM_RW,   40, 10, 0, 0 },
    { "position",   6, HT_ELEM,   VT_F64,  ST_LREAL,  PERM_RW,   40,  8, 0, 0 },
    { "status",     6, HT_ELEM,   VT_U16,  ST_WORD,   PERM_RW,   48,  2, 0, 0 },
    { "Version",    0, HT_ELEM,   VT_U32,  ST_UDINT,  PERM_READ, 52,  4, 0, 0 },
};
#define NODES ((int)(sizeof g_tree / sizeof g_tree[0]))
#define MEM_SIZE 64
#define VERSION_VALUE 0x00050100u  /* the device's firmware version word, read-only */

/* Variable memory of each simulated device (device, PLC number), created on first access */
static uint8_t *g_mem[SIM_MAX_DEV][SIM_MAX_PLC];

static uint8_t *sti_mem(int dev, int plcNr)
{
    if (dev < 0 || dev >= SIM_MAX_DEV || plcNr < 0 || plcNr >= SIM_MAX_PLC)
        return NULL;
    if (!g_mem[dev][plcNr]) {
        uint8_t *m = calloc(1, MEM_SIZE);
        for (int i = 0; i < 4; i++)
            m[52 + i] = (uint8_t)(VERSION_VALUE >> (24 - 8 * i));
        g_mem[dev][plcNr] = m;
    }
    return g_mem[dev][plcNr];
}

/* ---- Handles: a node (elem -1) or an array element, as a node or an access ---- */

#define MAX_HANDLES 4096
#define HANDLE_TAG 0x51LL
typedef struct { int used, access, node, elem; uint16_t gen; } StiHandle;
static StiHandle g_h[MAX_HANDLES];

static jlong h_new(int access, int node, int elem)
{
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (!g_h[i].used) {
            g_h[i].used = 1; g_h[i].access = access; g_h[i].node = node; g_h[i].elem = elem;
            g_h[i].gen++;
            return (HANDLE_TAG << 32) | ((jlong)g_h[i].gen << 16) | (i + 1);
        }
    }
    return 0;
}

static StiHandle *h_get(jlong h)
{
    int i = (int)(h & 0xFFFF) - 1;
    if ((h >> 32) != HANDLE_TAG || i < 0 || i >= MAX_HANDLES || !g_h[i].used
        || g_h[i].gen != (uint16_t)((h >> 16) & 0xFFFF))
        return NULL;
    return &g_h[i];
}

/* The attributes of a handle's node; an array element is an elementary node. */
static StiNode h_node(const StiHandle *s)
{
    StiNode n = g_tree[s->node];
    if (s->elem >= 0) {
        int esize = n.size / n.count;
        n.hier = HT_ELEM; n.stype = n.estype;
        n.offset += s->elem * esize; n.size = esize; n.count = 0;
    }
    return n;
}

static int child_count(const StiHandle *s)
{
    int n = 0;
    if (s->elem >= 0)
        return 0;
    if (g_tree[s->node].hier == HT_ARRAY)
        return g_tree[s->node].count;
    for (int i = 0; i < NODES; i++)
        n += g_tree[i].parent == s->node;
    return n;
}

/* The index-th child node of a node (not for arrays), or -1. */
static int child_at(int node, int index)
{
    for (int i = 0; i < NODES; i++)
        if (g_tree[i].parent == node && index-- == 0)
            return i;
    return -1;
}

/*
 * Follows a path ("Unit1.setpoints[2]", "axis.status") from (node, elem); on an error *errpos is
 * the byte position in the path where it was found.
 */
static int resolve(int node, int elem, const char *path, int *outNode, int *outElem, int *errpos)
{
    const char *p = path;
    while (*p) {
        const char *start = p;
        if (*p == '[') {
            char *end;
            long idx = strtol(p + 1, &end, 10);
            if (end == p + 1 || *end != ']') { *errpos = (int)(p - path); return AGL40_SYMBOLIC_PATH_INVALID; }
            if (elem >= 0 || g_tree[node].hier != HT_ARRAY) { *errpos = (int)(p - path); return AGL40_SYMBOLIC_ARRAY_INDEX_NOT_ALLOWED; }
            if (idx < 0 || idx >= g_tree[node].count) { *errpos = (int)(p - path); return AGL40_SYMBOLIC_ARRAY_INDEX_INVALID; }
            elem = (int)idx;
            p = end + 1;
        } else {
            size_t len = strcspn(p, ".[");
            int found = -1;
            if (len == 0) { *errpos = (int)(p - path); return AGL40_SYMBOLIC_PATH_INVALID; }
            for (int i = 0; elem < 0 && i < NODES; i++)
                if (g_tree[i].parent == node && strlen(g_tree[i].name) == len && !strncmp(g_tree[i].name, p, len))
                    found = i;
            if (found < 0) { *errpos = (int)(start - path); return AGL40_SYMBOLIC_PATH_UNKNOWN_FIELD; }
            node = found;
            p += len;
        }
        if (*p == '.') {
            p++;
            if (!*p) { *errpos = (int)(p - path); return AGL40_SYMBOLIC_PATH_INVALID; }
        } else if (*p && *p != '[') {
            *errpos = (int)(p - path);
            return AGL40_SYMBOLIC_PATH_INVALID;
        }
    }
    *outNode = node;
    *outElem = elem;
    return 0;
}

/* ---- Natives ---- */

JFUNC(jint, AGLSimotionLoadSTISymbols)(JNIEnv *env, jclass cls, jobject path, jobject outHandle, jint flatten)
{
    char file[4096];
    const char *a = buf_addr(env, path);
    jlong cap = buf_cap(env, path);
    struct stat st;
    jlong h;
    if (!a || cap <= 0)
        return AGL40_PARAMETER_ERROR;
    snprintf(file, sizeof file, "%.*s", (int)(cap < (jlong)sizeof file ? cap : (jlong)sizeof file - 1), a);
    if (stat(file, &st) != 0 || !S_ISREG(st.st_mode))
        return AGL40_FILE_NOT_FOUND;
    sim_lock();
    h = h_new(0, 0, -1);
    sim_unlock();
    if (!h)
        return AGL40_SYMBOLIC_INTERNAL_ERROR;
    put_le64(env, outHandle, h);
    return 0;
}

JFUNC(jint, AGLSimotionFreeHandle)(JNIEnv *env, jclass cls, jlong handle)
{
    int rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    sim_lock();
    StiHandle *s = h_get(handle);
    if (s) {
        s->used = 0;
        rc = 0;
    }
    sim_unlock();
    return rc;
}

/* Looks up a handle under the lock and copies it; 0 or SYMBOLIC_INVALID_HANDLE. */
static int h_copy(jlong handle, StiHandle *out)
{
    sim_lock();
    StiHandle *s = h_get(handle);
    if (s)
        *out = *s;
    sim_unlock();
    return s ? 0 : AGL40_SYMBOLIC_INVALID_HANDLE;
}

JFUNC(jint, AGLSimotionGetName)(JNIEnv *env, jclass cls, jlong handle, jobject buf, jint size)
{
    StiHandle s;
    char name[64];
    int rc = h_copy(handle, &s);
    if (rc)
        return rc;
    if (s.elem >= 0)
        snprintf(name, sizeof name, "[%d]", s.elem);
    else
        snprintf(name, sizeof name, "%s", g_tree[s.node].name);
    if ((jlong)strlen(name) + 1 > size || (jlong)strlen(name) + 1 > buf_cap(env, buf))
        return AGL40_SYMBOLIC_RESULT_BUFFER_TOO_SMALL;
    put_cstr(env, buf, name);
    return 0;
}

/* The four attribute getters: which = 0 hierarchy, 1 value, 2 system, 3 permission type. */
static jint attribute(JNIEnv *env, jlong handle, jobject out, int which)
{
    StiHandle s;
    int rc = h_copy(handle, &s);
    if (rc)
        return rc;
    StiNode n = h_node(&s);
    int v = which == 0 ? n.hier : which == 1 ? n.vtype : which == 2 ? n.stype : n.perm;
    put_le32(env, out, v);
    return 0;
}

JFUNC(jint, AGLSimotionGetHierarchyType)(JNIEnv *env, jclass cls, jlong h, jobject out) { return attribute(env, h, out, 0); }
JFUNC(jint, AGLSimotionGetValueType)(JNIEnv *env, jclass cls, jlong h, jobject out) { return attribute(env, h, out, 1); }
JFUNC(jint, AGLSimotionGetSystemType)(JNIEnv *env, jclass cls, jlong h, jobject out) { return attribute(env, h, out, 2); }
JFUNC(jint, AGLSimotionGetPermissionType)(JNIEnv *env, jclass cls, jlong h, jobject out) { return attribute(env, h, out, 3); }

JFUNC(jint, AGLSimotionGetChildCount)(JNIEnv *env, jclass cls, jlong handle, jobject out)
{
    StiHandle s;
    int rc = h_copy(handle, &s);
    if (rc)
        return rc;
    put_le32(env, out, child_count(&s));
    return 0;
}

JFUNC(jint, AGLSimotionGetChild)(JNIEnv *env, jclass cls, jlong handle, jint index, jobject out)
{
    StiHandle s;
    jlong h;
    int rc = h_copy(handle, &s);
    if (rc)
        return rc;
    if (index < 0 || index >= child_count(&s))
        return AGL40_SYMBOLIC_UNKNOWN_CHILD;
    sim_lock();
    if (g_tree[s.node].hier == HT_ARRAY)
        h = h_new(0, s.node, index);
    else
        h = h_new(0, child_at(s.node, index), -1);
    sim_unlock();
    if (!h)
        return AGL40_SYMBOLIC_INTERNAL_ERROR;
    put_le64(env, out, h);
    return 0;
}

/* GetNodeByPath (access 0) and CreateAccessByPath (access 1). */
static jint by_path(JNIEnv *env, jlong handle, jobject path, jobject outHandle, jobject outErr, int access)
{
    StiHandle s;
    char p[1024];
    const char *a = buf_addr(env, path);
    jlong cap = buf_cap(env, path);
    int node, elem, errpos = 0;
    jlong h;
    int rc = h_copy(handle, &s);
    put_le32(env, outErr, 0);
    if (rc)
        return rc;
    if (!a)
        return AGL40_SYMBOLIC_PARAMETER_NULL;
    snprintf(p, sizeof p, "%.*s", (int)(cap < (jlong)sizeof p ? cap : (jlong)sizeof p - 1), a);
    rc = resolve(s.node, s.elem, p, &node, &elem, &errpos);
    if (rc) {
        put_le32(env, outErr, errpos);
        return rc;
    }
    if (access && elem < 0 && g_tree[node].hier == HT_CONT)
        return AGL40_SYMBOLIC_NOT_APPLICABLE;
    sim_lock();
    h = h_new(access, node, elem);
    sim_unlock();
    if (!h)
        return AGL40_SYMBOLIC_INTERNAL_ERROR;
    put_le64(env, outHandle, h);
    return 0;
}

JFUNC(jint, AGLSimotionGetNodeByPath)(JNIEnv *env, jclass cls, jlong handle, jobject path, jobject out, jobject err)
{
    return by_path(env, handle, path, out, err, 0);
}

JFUNC(jint, AGLSimotionCreateAccessByPath)(JNIEnv *env, jclass cls, jlong handle, jobject path, jobject out, jobject err)
{
    return by_path(env, handle, path, out, err, 1);
}

JFUNC(jint, AGLSimotionCreateAccess)(JNIEnv *env, jclass cls, jlong handle, jobject out)
{
    StiHandle s;
    jlong h;
    int rc = h_copy(handle, &s);
    if (rc)
        return rc;
    if (s.elem < 0 && g_tree[s.node].hier == HT_CONT)
        return AGL40_SYMBOLIC_NOT_APPLICABLE;
    sim_lock();
    h = h_new(1, s.node, s.elem);
    sim_unlock();
    if (!h)
        return AGL40_SYMBOLIC_INTERNAL_ERROR;
    put_le64(env, out, h);
    return 0;
}

/*
 * Reads (read true) or writes the variables of the access handles: a plain copy between the
 * device's variable memory (big-endian) and each entry's buffer; errors per entry.
 */
JFUNC(jint, AGLSimotionReadWriteMixEx)(JNIEnv *env, jclass cls, jint conn, jlongArray access,
    jlongArray address, jintArray len, jintArray result, jintArray plcError, jobject pathError,
    jint t, jboolean read)
{
    int rc = 0;
    put_le32(env, pathError, 0);
    if (!access || !address || !len || !result || !plcError)
        return AGL40_PARAMETER_ERROR;
    jsize n = (*env)->GetArrayLength(env, access);
    jsize m[4] = { (*env)->GetArrayLength(env, address), (*env)->GetArrayLength(env, len),
                   (*env)->GetArrayLength(env, result), (*env)->GetArrayLength(env, plcError) };
    for (int i = 0; i < 4; i++)
        if (m[i] < n)
            n = m[i];
    if (n <= 0)
        return AGL40_PARAMETER_ERROR;
    jlong *acc = malloc(n * sizeof(jlong)), *adr = malloc(n * sizeof(jlong));
    jint *lens = malloc(n * sizeof(jint)), *res = calloc(n, sizeof(jint)), *perr = calloc(n, sizeof(jint));
    (*env)->GetLongArrayRegion(env, access, 0, n, acc);
    (*env)->GetLongArrayRegion(env, address, 0, n, adr);
    (*env)->GetIntArrayRegion(env, len, 0, n, lens);
    sim_lock();
    SimConn *c = sim_conn(conn);
    uint8_t *mem = c ? sti_mem(c->dev, c->plcNr) : NULL;
    if (!mem)
        rc = AGL40_NOT_CONNECTED;
    for (jsize i = 0; !rc && i < n; i++) {
        StiHandle *s = h_get(acc[i]);
        uint8_t *buf = (uint8_t *)(intptr_t)adr[i];
        if (!s || !s->access) {
            res[i] = AGL40_SYMBOLIC_INVALID_HANDLE;
            continue;
        }
        StiNode v = h_node(s);
        if (!buf || lens[i] < v.size)
            res[i] = AGL40_SYMBOLIC_ACCESS_BUFFER_TOO_SMALL;
        else if (read)
            memcpy(buf, mem + v.offset, v.size);
        else if (v.perm != PERM_RW)
            res[i] = AGL40_SYMBOLIC_READ_ONLY_ITEM;
        else
            memcpy(mem + v.offset, buf, v.size);
    }
    sim_unlock();
    (*env)->SetIntArrayRegion(env, result, 0, n, res);
    (*env)->SetIntArrayRegion(env, plcError, 0, n, perr);
    free(acc); free(adr); free(lens); free(res); free(perr);
    return rc;
}
