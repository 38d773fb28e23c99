/*
 * STAND-IN, not the real native library: the simulated CNC controller (NCK) of each device and
 * station, its variables and their mixed / optimized read and write, item texts to addresses, GUD
 * definition files (offline), the NCK alarm decoder and the buffers Java frees with
 * AGLNCKFreeBuffNative.
 *
 * Variables (system variables in g_nckVars, GUD variables from the definition files in the NC
 * folder) are addressed by area, unit (channel), block, column, first row (from 1) and row count.
 *
 * NCK alarm buffer, the stand-in's own layout (little-endian), at least 18 bytes:
 *   +0  u32 index            +4  u32 alarm number
 *   +8  u8  clear info 0..6  +9  u8  number of fill texts 0..4
 *   +10 u16 year (0: no time stamp) +12 u8 month 1..12, +13 day 1..31, +14 hour, +15 minute,
 *       +16 second, +17 reserved
 *   +18 fill texts, each: u8 text type 0..7, u8 length 0..31, then that many ASCII bytes.
 * A buffer shorter than its content gives AGL40_BUFF_TOO_SHORT, a value out of range
 * AGL40_DATA_CORRUPT.
 */
#include "nck.h"
#include <ctype.h>
#include <stddef.h>
#include <strings.h>

#define CH(f) offsetof(NckChan, f)
#define NK(f) offsetof(Nck, f)

const NckVar g_nckVars[] = {
    { "/Nck/Configuration/numChannels",       NA_NCK,     16, 1, 1,   2, F_U16, 0, 0, 0, NK(numChannels) },
    { "/Nck/Configuration/speedLimit",        NA_NCK,     16, 2, 1,   4, F_F32, 1, 0, 0, NK(speedLimit) },
    { "/Nck/Settings/userValues",             NA_NCK,     22, 1, 10,  8, F_F64, 1, 1, 0, NK(userValues) },
    { "/Channel/State/chanStatus",            NA_CHANNEL, 127, 1, 1,  2, F_U16, 0, 0, 1, CH(chanStatus) },
    { "/Channel/State/mmcSem",                NA_CHANNEL, 127, 2, 7,  1, F_U8,  0, 0, 1, CH(sem) },
    { "/Channel/ProgramInfo/progName",        NA_CHANNEL, 125, 1, 1,  NCK_PROG_LEN, F_STR, 0, 0, 1, CH(progName) },
    { "/Channel/Parameter/R",                 NA_CHANNEL, 21, 1, 100, 8, F_F64, 1, 0, 1, CH(R) },
    { "/Channel/Parameter/partCount",         NA_CHANNEL, 21, 2, 1,   4, F_I32, 1, 0, 1, CH(partCount) },
    { "/Tool/Catalogue/toolIdent",            NA_TOOL,    20, 1, NCK_TOOLS, 32, F_STR, 0, 1, 1, CH(toolIdent) },
    { "/Tool/Catalogue/numCuttEdges",         NA_TOOL,    20, 2, NCK_TOOLS, 2, F_U16, 0, 1, 1, CH(cuttEdges) },
    { "/Tool/Catalogue/duploNo",              NA_TOOL,    20, 3, NCK_TOOLS, 2, F_U16, 0, 1, 1, CH(duplo) },
    { "/Tool/MagazineDescription/placeTool",  NA_TOOL,    39, 1, NCK_PLACES, 2, F_U16, 0, 1, 1, CH(placeTool) },
};
const int g_nckVarCount = sizeof g_nckVars / sizeof g_nckVars[0];

const char *const g_gudNames[9] = { "SGUD", "MGUD", "UGUD", "GUD4", "GUD5", "GUD6", "GUD7", "GUD8", "GUD9" };
const int g_gudBlocks[9] = { 23, 45, 46, 47, 48, 49, 50, 51, 52 };

static Nck *g_nck[NCK_MAX];

Nck *nck_get(int cnc)
{
    static const char *ident[3] = { "DRILL_10", "MILL_20", "TAP_M8" };
    if (cnc < 0 || cnc >= NCK_MAX)
        return NULL;
    if (!g_nck[cnc]) {
        Nck *n = calloc(1, sizeof(Nck));
        n->created = 1;
        n->numChannels = NCK_CHANNELS;
        n->speedLimit = 12000.0f;
        for (int c = 0; c < NCK_CHANNELS; c++) {
            for (int t = 0; t < 3; t++) { /* tools 1..3 with cutting edge 1 in places 1..3 */
                snprintf(n->ch[c].toolIdent[t], 32, "%s", ident[t]);
                n->ch[c].duplo[t] = 1;
                n->ch[c].cuttEdges[t] = 1;
                n->ch[c].edgeMask[t] = 1 << 1;
                n->ch[c].placeTool[t] = (uint16_t)(t + 1);
            }
        }
        g_nck[cnc] = n;
    }
    return g_nck[cnc];
}

Nck *nck_conn(int handle, int *cnc)
{
    SimConn *c = sim_conn(handle);
    if (!c)
        return NULL;
    int nr = c->dev * SIM_MAX_PLC + c->plcNr;
    if (cnc)
        *cnc = nr;
    return nck_get(nr);
}

/* ---- Buffers handed to Java ---- */

static void **g_bufs;
static int g_bufCount, g_bufCap;

void *nck_buf_alloc(size_t size)
{
    void *p = malloc(size ? size : 1);
    if (!p)
        return NULL;
    sim_lock();
    if (g_bufCount == g_bufCap) {
        int cap = g_bufCap ? 2 * g_bufCap : 16;
        void **nb = realloc(g_bufs, cap * sizeof *nb);
        if (!nb) {
            sim_unlock();
            free(p);
            return NULL;
        }
        g_bufs = nb;
        g_bufCap = cap;
    }
    g_bufs[g_bufCount++] = p;
    sim_unlock();
    return p;
}

/* Frees a buffer handed out before; NULL, unknown or already freed addresses are ignored. */
void nck_buf_free(void *p)
{
    sim_lock();
    for (int i = 0; p && i < g_bufCount; i++) {
        if (g_bufs[i] == p) {
            free(p);
            g_bufs[i] = g_bufs[--g_bufCount];
            break;
        }
    }
    sim_unlock();
}

JFUNC(jint, AGLNCKFreeBuffNative)(JNIEnv *env, jclass cls, jlong address)
{
    nck_buf_free((void *)(intptr_t)address);
    return 0;
}

/* ---- Item texts ---- */

int nck_parse_item(const char *item, char *path, size_t size, int *unit, int *row, int *count, int *hasRow)
{
    const char *br = strchr(item, '[');
    size_t len = br ? (size_t)(br - item) : strlen(item);
    *unit = 1;
    *row = 1;
    *count = 1;
    *hasRow = 0;
    if (item[0] != '/' || len < 2 || len >= size)
        return AGL40_SYMBOLIC_NCK_BTSS_ITEM_INVALID;
    memcpy(path, item, len);
    path[len] = 0;
    for (size_t i = 1; i < len; i++)
        if (!(isalnum((unsigned char)path[i]) || path[i] == '_' || (path[i] == '/' && path[i - 1] != '/')))
            return AGL40_SYMBOLIC_NCK_BTSS_ITEM_INVALID;
    if (!br)
        return 0;
    const char *p = br + 1;
    for (;;) {
        char *end;
        int *dst = row;
        while (*p == ' ')
            p++;
        if (*p == 'u' || *p == 'U') {
            dst = unit;
            p++;
        } else if (*p == '#') {
            dst = count;
            *hasRow = 1;  /* a row count starts at row 1 unless a row is given */
            p++;
        } else {
            *hasRow = 1;
        }
        long v = strtol(p, &end, 10);
        if (end == p || v < 0 || v > 65535)
            return AGL40_SYMBOLIC_NCK_BTSS_ITEM_INVALID;
        *dst = (int)v;
        p = end;
        while (*p == ' ')
            p++;
        if (*p == ']' && p[1] == 0)
            return 0;
        if (*p != ',')
            return AGL40_SYMBOLIC_NCK_BTSS_ITEM_INVALID;
        p++;
    }
}

/* ---- GUD definition files ---- */

static const char *skip_ws(const char *p)
{
    while (*p == ' ' || *p == '\t')
        p++;
    return p;
}

/* Reads a word of letters, digits and '_' (upper-cased) and an optional "[n]"; dim -1 if none. */
static const char *word(const char *p, char *out, size_t size, long *dim)
{
    size_t n = 0;
    p = skip_ws(p);
    while (isalnum((unsigned char)*p) || *p == '_') {
        if (n + 1 < size)
            out[n++] = (char)toupper((unsigned char)*p);
        p++;
    }
    out[n] = 0;
    *dim = -1;
    const char *q = skip_ws(p);
    if (*q == '[') {
        char *end;
        *dim = strtol(q + 1, &end, 10);
        end = (char *)skip_ws(end);
        if (end == q + 1 || *end != ']')
            *dim = -2;
        else
            p = end + 1;
    }
    return p;
}

int gud_parse(const char *file, int gudNr, GudDef *out, int max)
{
    FILE *f = fopen(file, "r");
    char line[512], w[64], type[64], name[64];
    int n = 0, col[2] = { 0, 0 }, rc = 0;
    long dim, tdim, ndim;
    if (!f)
        return AGL40_FILE_NOT_FOUND;
    while (rc == 0 && fgets(line, sizeof line, f)) {
        char *semi = strchr(line, ';');
        if (semi)
            *semi = 0;
        const char *p = word(line, w, sizeof w, &dim);
        if (strcmp(w, "DEF") != 0)
            continue;  /* other lines (%, M17, ...) hold no definitions */
        p = word(p, w, sizeof w, &dim);
        p = word(p, type, sizeof type, &tdim);
        p = word(p, name, sizeof name, &ndim);
        int chan = strcmp(w, "CHAN") == 0;
        GudDef d = { .area = chan ? NA_CHANNEL : NA_NCK, .block = g_gudBlocks[gudNr - 1], .rows = 1 };
        if (!strcmp(type, "BOOL") && tdim == -1) { d.elem = 1; d.format = F_U8; }
        else if (!strcmp(type, "CHAR") && tdim == -1) { d.elem = 1; d.format = F_I8; }
        else if (!strcmp(type, "INT") && tdim == -1) { d.elem = 4; d.format = F_I32; }
        else if (!strcmp(type, "REAL") && tdim == -1) { d.elem = 8; d.format = F_F64; }
        else if (!strcmp(type, "STRING") && tdim >= 1 && tdim <= 200) { d.elem = (int)tdim + 1; d.format = F_STR; }
        p = skip_ws(p);
        if ((!chan && strcmp(w, "NCK")) || !d.elem || !name[0] || isdigit((unsigned char)name[0])
            || strlen(name) > 31 || ndim == -2 || ndim == 0 || ndim > 255 || (*p && *p != '=' && *p != '\r' && *p != '\n')) {
            rc = AGL40_DATA_CORRUPT;
            break;
        }
        if (ndim > 0)
            d.rows = (int)ndim;
        d.column = ++col[chan];
        memcpy(d.name, name, strlen(name) + 1);
        if (n < max)
            out[n++] = d;
    }
    fclose(f);
    return rc ? rc : n;
}

#define GUD_MAX 256

/* The definition of GUD block/area/column on the NCK of cnc, from its definition file. */
static int gud_find(int cnc, int block, int area, int column, GudDef *def)
{
    static GudDef defs[GUD_MAX];
    char file[4200];
    for (int g = 0; g < 9; g++) {
        if (g_gudBlocks[g] != block)
            continue;
        snprintf(file, sizeof file, "%s/_N_DEF_DIR/_N_%s_DEF", nck_root(cnc), g_gudNames[g]);
        int n = gud_parse(file, g + 1, defs, GUD_MAX);
        for (int i = 0; i < n; i++) {
            if (defs[i].area == area && defs[i].column == column) {
                *def = defs[i];
                return 1;
            }
        }
    }
    return 0;
}

/* The values of a GUD variable on one unit; made (zeroed) when the definition is new or changed. */
static uint8_t *gud_values(Nck *n, const GudDef *d, int unit)
{
    int size = d->elem * d->rows;
    for (GudVal *v = n->gud; v; v = v->next)
        if (v->block == d->block && v->area == d->area && v->unit == unit && v->column == d->column
            && v->size == size && !strcmp(v->name, d->name))
            return v->data;
    GudVal *v = calloc(1, sizeof *v);
    if (!v)
        return NULL;
    v->data = calloc(1, size);
    if (!v->data) {
        free(v);
        return NULL;
    }
    *v = (GudVal){ n->gud, d->block, d->area, unit, d->column, size, "", v->data };
    snprintf(v->name, sizeof v->name, "%s", d->name);
    n->gud = v;
    return v->data;
}

/* ---- Access to one address ---- */

int nck_access(int cnc, Nck *n, int area, int unit, int block, int rowCount, int column, int row,
               uint8_t *buf, int *bufSize, int mode)
{
    uint8_t *mem = NULL;
    int rows = 0, elem = 0, format = 0, writable = 0;
    for (int i = 0; i < g_nckVarCount; i++) {
        const NckVar *v = &g_nckVars[i];
        if (v->area != area || v->block != block || v->column != column)
            continue;
        if (v->perUnit ? (unit < 1 || unit > NCK_CHANNELS) : unit > 1)
            return AGL40_WRONG_ADDRESS;
        mem = (v->perUnit ? (uint8_t *)&n->ch[unit - 1] : (uint8_t *)n) + v->offset;
        rows = v->rows; elem = v->elem; format = v->format; writable = v->writable;
    }
    if (!mem) {
        GudDef d;
        if (!gud_find(cnc, block, area, column, &d))
            return AGL40_WRONG_ADDRESS;
        if (area == NA_CHANNEL ? (unit < 1 || unit > NCK_CHANNELS) : unit > 1)
            return AGL40_WRONG_ADDRESS;
        if (!(mem = gud_values(n, &d, area == NA_CHANNEL ? unit : 1)))
            return AGL40_OUT_OF_MEMORY;
        rows = d.rows; elem = d.elem; format = d.format; writable = 1;
    }
    if (rowCount < 1 || row < 1 || row + rowCount - 1 > rows)
        return AGL40_ARRAY_INDEX_DOES_NOT_EXIST;
    if (mode == 2) {
        if (*bufSize < elem * rowCount)
            return AGL40_WRONG_VAR_SIZE;
        *bufSize = elem * rowCount;
        return 0;
    }
    int slot = *bufSize / rowCount;
    if (slot < 1 || (slot < elem && format != F_STR))
        return AGL40_WRONG_VAR_SIZE;
    if (mode == 0 && !writable)
        return AGL40_OBJECT_ACCESS_NOT_ALLOWED;
    for (int r = 0; mode == 0 && format == F_STR && r < rowCount; r++)
        if ((int)strnlen((char *)buf + r * slot, slot) >= elem)
            return AGL40_WRONG_VAR_SIZE;
    for (int r = 0; r < rowCount; r++) {
        uint8_t *m = mem + (row - 1 + r) * elem, *b = buf + r * slot;
        if (format == F_STR) {
            if (mode == 1) {
                size_t len = strnlen((char *)m, elem);
                if ((int)len > slot - 1)
                    len = slot - 1;
                memset(b, 0, slot);
                memcpy(b, m, len);
            } else {
                memset(m, 0, elem);
                memcpy(m, b, strnlen((char *)b, slot));
            }
        } else if (mode == 1) {
            memcpy(b, m, elem);
            memset(b + elem, 0, slot - elem);
        } else {
            memcpy(m, b, elem);
        }
    }
    return 0;
}

/* ---- Mixed read / write ---- */

/* Copies n ints of a Java array (0 for missing elements). */
static void ints(JNIEnv *env, jintArray a, int *out, int n)
{
    int len = a ? (*env)->GetArrayLength(env, a) : 0;
    memset(out, 0, n * sizeof *out);
    if (len > 0)
        (*env)->GetIntArrayRegion(env, a, 0, len < n ? len : n, out);
}

JFUNC(jint, AGLNCKWriteOrReadMixExNative)(JNIEnv *env, jclass cls, jint h, jintArray area, jintArray unit,
        jintArray block, jintArray rowCount, jintArray column, jintArray row, jintArray result,
        jintArray bufSize, jlongArray address, jint mode, jint t)
{
    if (!area || !result || !bufSize || !address || mode < 0 || mode > 2)
        return AGL40_PARAMETER_ERROR;
    int n = (*env)->GetArrayLength(env, area), cnc;
    if ((*env)->GetArrayLength(env, result) < n || (*env)->GetArrayLength(env, bufSize) < n
        || (*env)->GetArrayLength(env, address) < n)
        return AGL40_PARAMETER_ERROR;
    int *a = malloc(8 * sizeof(int) * (n ? n : 1));
    jlong *ad = malloc(sizeof(jlong) * (n ? n : 1));
    if (!a || !ad) {
        free(a);
        free(ad);
        return AGL40_OUT_OF_MEMORY;
    }
    int *ar = a, *un = a + n, *bl = a + 2 * n, *rc = a + 3 * n, *co = a + 4 * n, *ro = a + 5 * n,
        *res = a + 6 * n, *bs = a + 7 * n;
    ints(env, area, ar, n); ints(env, unit, un, n); ints(env, block, bl, n); ints(env, rowCount, rc, n);
    ints(env, column, co, n); ints(env, row, ro, n); ints(env, bufSize, bs, n);
    (*env)->GetLongArrayRegion(env, address, 0, n, ad);
    int ret = 0;
    sim_lock();
    Nck *nk = nck_conn(h, &cnc);
    if (!nk)
        ret = AGL40_NOT_CONNECTED;
    for (int i = 0; nk && i < n; i++)
        res[i] = ad[i] ? nck_access(cnc, nk, ar[i], un[i], bl[i], rc[i], co[i], ro[i],
                                    (uint8_t *)(intptr_t)ad[i], &bs[i], mode) : AGL40_PARAMETER_ERROR;
    sim_unlock();
    if (!ret) {
        (*env)->SetIntArrayRegion(env, result, 0, n, res);
        (*env)->SetIntArrayRegion(env, bufSize, 0, n, bs);
    }
    free(a);
    free(ad);
    return ret;
}

/* ---- Optimized repeated mix: sets kept by handle ---- */

typedef struct OptSet {
    struct OptSet *next;
    int64_t id;
    int type, n;
    int *v;          /* area, unit, block, rowCount, column, row, bufSize: 7 * n */
    int64_t *addr;
} OptSet;

static OptSet *g_opt;
static int64_t g_optNext = 0x4F50540001LL;

JFUNC(jint, AGLNCKInitWriteOrReadOptMixExNative)(JNIEnv *env, jclass cls, jint h, jobject handleOut,
        jintArray area, jintArray unit, jintArray block, jintArray rowCount, jintArray column, jintArray row,
        jintArray bufSize, jlongArray address, jint type)
{
    if (!area || !address || buf_cap(env, handleOut) < 8 || type < 0 || type > 1)
        return AGL40_PARAMETER_ERROR;
    int n = (*env)->GetArrayLength(env, area), cnc, ret = 0;
    if (n < 1 || (*env)->GetArrayLength(env, address) < n)
        return AGL40_PARAMETER_ERROR;
    OptSet *s = calloc(1, sizeof *s);
    if (s) {
        s->v = malloc(7 * sizeof(int) * n);
        s->addr = malloc(sizeof(int64_t) * n);
    }
    if (!s || !s->v || !s->addr) {
        if (s) {
            free(s->v);
            free(s->addr);
        }
        free(s);
        return AGL40_OUT_OF_MEMORY;
    }
    s->n = n;
    s->type = type;
    ints(env, area, s->v, n); ints(env, unit, s->v + n, n); ints(env, block, s->v + 2 * n, n);
    ints(env, rowCount, s->v + 3 * n, n); ints(env, column, s->v + 4 * n, n); ints(env, row, s->v + 5 * n, n);
    ints(env, bufSize, s->v + 6 * n, n);
    (*env)->GetLongArrayRegion(env, address, 0, n, (jlong *)s->addr);
    sim_lock();
    Nck *nk = nck_conn(h, &cnc);
    if (!nk)
        ret = AGL40_NOT_CONNECTED;
    for (int i = 0; nk && !ret && i < n; i++) {  /* every address must exist and fit its buffer */
        int size = s->v[6 * n + i];
        ret = s->addr[i] ? nck_access(cnc, nk, s->v[i], s->v[n + i], s->v[2 * n + i], s->v[3 * n + i],
                                      s->v[4 * n + i], s->v[5 * n + i], NULL, &size, 2) : AGL40_PARAMETER_ERROR;
    }
    if (!ret) {
        s->id = g_optNext++;
        s->next = g_opt;
        g_opt = s;
        put_le64(env, handleOut, s->id);
    }
    sim_unlock();
    if (ret) {
        free(s->v);
        free(s->addr);
        free(s);
    }
    return ret;
}

static OptSet **opt_find(int64_t id, int type)
{
    for (OptSet **p = &g_opt; *p; p = &(*p)->next)
        if ((*p)->id == id && (*p)->type == type)
            return p;
    return NULL;
}

JFUNC(jint, AGLNCKWriteOrReadOptMixExNative)(JNIEnv *env, jclass cls, jint h, jlong handle, jintArray result,
        jint type, jint t)
{
    int ret = 0, cnc;
    if (!result)
        return AGL40_PARAMETER_ERROR;
    int len = (*env)->GetArrayLength(env, result);
    sim_lock();
    OptSet **p = opt_find(handle, type);
    Nck *nk = nck_conn(h, &cnc);
    if (!p)
        ret = AGL40_INVALID_HANDLE;
    else if (!nk)
        ret = AGL40_NOT_CONNECTED;
    else {
        OptSet *s = *p;
        int n = s->n, *v = s->v;
        for (int i = 0; i < n; i++) {
            int size = v[6 * n + i];
            int r = nck_access(cnc, nk, v[i], v[n + i], v[2 * n + i], v[3 * n + i], v[4 * n + i], v[5 * n + i],
                               (uint8_t *)(intptr_t)s->addr[i], &size, type == 0 ? 1 : 0);
            if (i < len)
                (*env)->SetIntArrayRegion(env, result, i, 1, &r);
        }
    }
    sim_unlock();
    return ret;
}

JFUNC(jint, AGLNCKEndOptReadWriteMixNative)(JNIEnv *env, jclass cls, jlong handle, jint type)
{
    int ret = AGL40_INVALID_HANDLE;
    sim_lock();
    OptSet **p = opt_find(handle, type);
    if (p) {
        OptSet *s = *p;
        *p = s->next;
        free(s->v);
        free(s->addr);
        free(s);
        ret = 0;
    }
    sim_unlock();
    return ret;
}

/* ---- Item text to address (offline, system variables) ---- */

JFUNC(jint, AGLNckGetNCKDataRWByNCDDEItemNative)(JNIEnv *env, jclass cls, jobject item, jobject area,
        jobject block, jobject unit, jobject rowCount, jobject column, jobject row, jobject size, jobject format,
        jobject error)
{
    char text[512], path[256];
    const char *b = buf_addr(env, item);
    jlong cap = buf_cap(env, item);
    int u, r, cnt, hasRow, rc;
    const NckVar *v = NULL;
    if (!b || cap < 1)
        rc = AGL40_PARAMETER_ERROR;
    else {
        size_t len = strnlen(b, cap < (jlong)sizeof text ? (size_t)cap : sizeof text - 1);
        memcpy(text, b, len);
        text[len] = 0;
        rc = nck_parse_item(text, path, sizeof path, &u, &r, &cnt, &hasRow);
    }
    for (int i = 0; !rc && !v && i < g_nckVarCount; i++)
        if (!strcasecmp(g_nckVars[i].btss, path))
            v = &g_nckVars[i];
    if (!rc && !v)
        rc = AGL40_SYMBOLIC_NCK_BTSS_ITEM_UNKNOWN;
    if (!rc)
        rc = nck_put_address(env, v->perUnit, v->rows, v->area, v->block, v->column, v->elem, v->format, u, r,
                             hasRow ? cnt : v->rows /* a whole array */,
                             (jobject[]){ area, block, unit, rowCount, column, row, size, format });
    put_le32(env, error, rc);
    return rc;
}

int nck_put_address(JNIEnv *env, int perUnit, int rows, int area, int block, int column, int elem, int format,
                    int unit, int row, int count, jobject out[8])
{
    if (perUnit ? (unit < 1 || unit > NCK_CHANNELS) : unit > 1)
        return AGL40_WRONG_ADDRESS;
    if (count < 1 || count > 255 || row < 1 || row + count - 1 > rows)
        return AGL40_ARRAY_INDEX_DOES_NOT_EXIST;
    int v[8] = { area, block, unit, count, column, row, elem * count, format };
    for (int i = 0; i < 8; i++)
        put_le32(env, out[i], v[i]);
    return 0;
}

/* ---- GUD definition file (offline) ---- */

static void put_u(uint8_t *p, uint32_t v, int n)
{
    for (int i = 0; i < n; i++)
        p[i] = (uint8_t)(v >> (8 * i));
}

JFUNC(jobject, AGLNCKReadGUDVarFileExNative)(JNIEnv *env, jclass cls, jstring path, jint gudNr, jint area)
{
    static GudDef defs[GUD_MAX];
    char file[4096];
    int n = 0, rc = 0;
    const int P = (int)sizeof(void *), rec = 24 + P;
    jstr(env, path, file, sizeof file);
    if (gudNr < 1 || gudNr > 9 || (area != NA_NCK && area != NA_CHANNEL) || !file[0])
        rc = AGL40_PARAMETER_ERROR;
    sim_lock();
    if (!rc && (n = gud_parse(file, gudNr, defs, GUD_MAX)) < 0)
        rc = n;
    int m = 0;
    size_t size = 4;
    for (int i = 0; !rc && i < n; i++) {
        if (defs[i].area == area) {
            defs[m++] = defs[i];
            size += rec + 1 + strlen(defs[i].name);
        }
    }
    uint8_t *b = nck_buf_alloc(rc ? 4 : size);
    if (!b) {
        sim_unlock();
        return NULL;
    }
    put_u(b, rc ? (uint32_t)rc : (uint32_t)m, 4);
    if (rc) {
        sim_unlock();
        return (*env)->NewDirectByteBuffer(env, b, 4);
    }
    uint8_t *p = b + 4;
    for (int i = 0; i < m; i++, p += rec) {
        memset(p, 0, rec);
        p[0] = (uint8_t)defs[i].area;
        p[1] = 1;                          /* unit */
        p[2] = (uint8_t)defs[i].block;
        p[3] = (uint8_t)defs[i].rows;      /* row count */
        put_u(p + 4, defs[i].column, 2);
        put_u(p + 6, 1, 2);                /* first row */
        put_u(p + 12 + P, defs[i].elem * defs[i].rows, 4);
        put_u(p + 16 + P, defs[i].format, 4);
    }
    for (int i = 0; i < m; i++) {
        size_t len = strlen(defs[i].name);
        *p++ = (uint8_t)len;
        memcpy(p, defs[i].name, len);
        p += len;
    }
    sim_unlock();
    return (*env)->NewDirectByteBuffer(env, b, (jlong)size);
}

/* ---- NCK alarm buffer ---- */

JFUNC(jint, AGLNCKExtractNckAlarmNative)(JNIEnv *env, jclass cls, jobject alarm, jobject index, jobject number,
        jobject clearInfo, jintArray dateTime, jobject t0, jobject s0, jobject t1, jobject s1, jobject t2,
        jobject s2, jobject t3, jobject s3)
{
    const uint8_t *a = buf_addr(env, alarm);
    jlong cap = buf_cap(env, alarm);
    jobject types[4] = { t0, t1, t2, t3 }, texts[4] = { s0, s1, s2, s3 };
    if (!a || !dateTime || (*env)->GetArrayLength(env, dateTime) < 6)
        return AGL40_PARAMETER_ERROR;
    if (cap < 18)
        return AGL40_BUFF_TOO_SHORT;
    int nTexts = a[9], year = a[10] | a[11] << 8;
    int dt[6] = { 2000, 0, 0, 0, 0, 0 };
    if (a[8] > 6 || nTexts > 4)
        return AGL40_DATA_CORRUPT;
    if (year) {
        int mon = a[12], day = a[13];
        if (mon < 1 || mon > 12 || day < 1 || day > 31 || a[14] > 23 || a[15] > 59 || a[16] > 59)
            return AGL40_DATA_CORRUPT;
        dt[0] = year; dt[1] = mon; dt[2] = day; dt[3] = a[14]; dt[4] = a[15]; dt[5] = a[16];
    }
    char text[4][32];
    int type[4] = { 0, 0, 0, 0 };
    jlong pos = 18;
    memset(text, 0, sizeof text);
    for (int i = 0; i < nTexts; i++) {
        if (pos + 2 > cap || pos + 2 + a[pos + 1] > cap)
            return AGL40_BUFF_TOO_SHORT;
        if (a[pos] > 7 || a[pos + 1] > 31)
            return AGL40_DATA_CORRUPT;
        type[i] = a[pos];
        memcpy(text[i], a + pos + 2, a[pos + 1]);
        pos += 2 + a[pos + 1];
    }
    put_le32(env, index, (int32_t)(a[0] | a[1] << 8 | a[2] << 16 | (uint32_t)a[3] << 24));
    put_le32(env, number, (int32_t)(a[4] | a[5] << 8 | a[6] << 16 | (uint32_t)a[7] << 24));
    put_le32(env, clearInfo, a[8]);
    (*env)->SetIntArrayRegion(env, dateTime, 0, 6, dt);
    for (int i = 0; i < 4; i++) {
        put_le32(env, types[i], type[i]);
        put_cstr(env, texts[i], text[i]);
    }
    return 0;
}
