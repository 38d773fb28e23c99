/*
 * STAND-IN, not the real native library: the simulated PLC's TIA-style symbol table. Loading it
 * (from a project folder, the PLC or a symbol file), saving it (with a filter), walking the tree,
 * node attributes, project data, accesses and their absolute addresses. Values live in DB10, DB20
 * and the flags of the simulated PLC (see tia_val.c and tia_mix.c).
 */
#include "tia.h"
#include <sys/stat.h>

/* ---- The symbol table of the simulated PLC (chosen once) ---- */

#define V(nm, p, s, v, d, o, sz) .name = nm, .parent = p, .sys = s, .hier = HT_ELEM, .vt = v, \
    .area = AREA_DATA, .db = d, .off = o, .size = sz, .perm = 4, .attr = 3, .dbtype = -1
#define C2(de, en) .cult = { 1031, 1033 }, .cmt = { de, en }

static const TNode k_table[] = {
    { .name = "PLC_1", .parent = -1, .sys = ST_PLC, .hier = HT_CONTAINER, .vt = -1, .area = -1, .dbtype = -1,
      C2("Simulierte Steuerung", "Simulated PLC") },
    { .name = "DataDB", .parent = 0, .sys = ST_DB, .hier = HT_STRUCT, .vt = -1, .area = AREA_DATA, .db = 10,
      .size = 200, .perm = 4, .attr = 3 | 8, .dbtype = 0, C2("Alle Datentypen", "All data types") },
    { V("bBool", 1, ST_BOOL, 1, 10, 0, 1) },
    { V("iInt", 1, ST_INT, 6, 10, 2, 2), .attr = 7, C2("Ganzzahl", "Integer") },
    { V("diDInt", 1, ST_DINT, 7, 10, 4, 4) },
    { V("udUDInt", 1, ST_UDINT, 3, 10, 8, 4) },
    { V("ulULInt", 1, ST_ULINT, 4, 10, 12, 8) },
    { V("rReal", 1, ST_REAL, 15, 10, 20, 4) },
    { V("lrLReal", 1, ST_LREAL, 16, 10, 24, 8) },
    { V("cChar", 1, ST_CHAR, 9, 10, 32, 1) },
    { V("wcWChar", 1, ST_WCHAR, 10, 10, 34, 2) },
    { V("sString", 1, ST_STRING, 12, 10, 36, 22), .strmax = 20 },
    { V("wsWString", 1, ST_WSTRING, 13, 10, 58, 44), .strmax = 20 },
    { V("dtlDTL", 1, ST_DTL, 0, 10, 102, 12) },
    { V("dtDT", 1, ST_DT, 0, 10, 114, 8) },
    { V("s5S5Time", 1, ST_S5TIME, 0, 10, 122, 2) },
    { V("cCounter", 1, ST_COUNTER, 0, 10, 124, 2), .attr = 7 },
    { V("arrInt", 1, ST_ARRAY, 6, 10, 126, 20), .hier = HT_ARRAY, .ndim = 1, .lo = { 0 }, .hi = { 9 },
      .esys = ST_INT, .evt = 6, .esize = 2 },
    { V("arr2", 1, ST_ARRAY, 7, 10, 146, 48), .hier = HT_ARRAY, .ndim = 2, .lo = { 1, 1 }, .hi = { 3, 4 },
      .esys = ST_DINT, .evt = 7, .esize = 4 },
    { V("st", 1, ST_STRUCT, -1, 10, 194, 6), .hier = HT_STRUCT, C2("Struktur", "Structure") },
    { V("x", 19, ST_INT, 6, 10, 194, 2) },
    { V("y", 19, ST_REAL, 15, 10, 196, 4), C2("Wert y", "Value y") },
    { .name = "ClassicDB", .parent = 0, .sys = ST_DB, .hier = HT_STRUCT, .vt = -1, .area = AREA_DATA, .db = 20,
      .size = 6, .perm = 4, .attr = 3, .dbtype = 0 },
    { V("count", 22, ST_INT, 6, 20, 0, 2) },
    { V("version", 22, ST_DINT, 7, 20, 2, 4), .perm = 2, C2("Nur lesen", "Read only") },
    { .name = "Tags", .parent = 0, .sys = ST_TAGTABLE, .hier = HT_CONTAINER, .vt = -1, .area = -1, .dbtype = -1 },
    { V("MotorFlags", 25, ST_WORD, 2, 0, 10, 2), .area = AREA_FLAG },
};

static const TProj k_proj = { 1033, 1031, 2, { 1031, 1033 }, 2, "SIM-CPU 1500 stand-in", "V3.1",
                              "SIM0 000-0AA00-0AB0" };

Tree *tia_table(void)
{
    Tree *t = calloc(1, sizeof *t);
    t->cnt = sizeof k_table / sizeof k_table[0];
    memcpy(t->n, k_table, sizeof k_table);
    t->proj = k_proj;
    return t;
}

/* ---- Handles ---- */

#define TIA_MAXH 4096
static THdl g_h[TIA_MAXH];
static jlong g_nextId = 0x1000;

THdl *tia_get(jlong id)
{
    for (int i = 0; id && i < TIA_MAXH; i++)
        if (g_h[i].id == id)
            return &g_h[i];
    return NULL;
}

jlong tia_new(Tree *t, int node, int elem, int cnt, int acc)
{
    for (int i = 0; i < TIA_MAXH; i++)
        if (!g_h[i].id) {
            g_h[i] = (THdl){ g_nextId++, t, node, elem, cnt, acc, 0, -1 };
            t->refs++;
            return g_h[i].id;
        }
    if (!t->refs)
        free(t);
    return 0;
}

static void tia_free(THdl *h)
{
    if (--h->t->refs == 0)
        free(h->t);
    memset(h, 0, sizeof *h);
}

void tia_loc(THdl *h, TLoc *l)
{
    TNode *n = &h->t->n[h->node];
    *l = (TLoc){ n->sys, n->vt, n->hier, n->area, n->db, n->off, n->bit, n->size, n->size, 1, n->strmax, n->perm };
    if (n->hier == HT_ARRAY) {
        l->esize = n->esize;
        l->count = n->size / n->esize;
        if (h->elem >= 0) {
            l->off = n->off + h->elem * n->esize;
            l->count = h->cnt ? h->cnt : 1;
            l->size = l->count * n->esize;
            if (!h->cnt) {
                l->sys = n->esys;
                l->hier = HT_ELEM;
            }
        }
    }
}

int tia_out_handle(JNIEnv *env, jobject buf, jlong id)
{
    if (!id)
        return AGL40_SYMBOLIC_INTERNAL_ERROR;
    put_le64(env, buf, id);
    return 0;
}

void tia_in(JNIEnv *env, jobject buf, char *out, size_t size)
{
    const char *a = buf_addr(env, buf);
    size_t cap = (size_t)buf_cap(env, buf), i;
    for (i = 0; a && i < cap && i + 1 < size && a[i]; i++)
        out[i] = a[i];
    out[i] = 0;
}

int tia_put(JNIEnv *env, jobject buf, jint cap, const char *s)
{
    char *a = buf_addr(env, buf);
    size_t n = strlen(s);
    if (!a || cap <= 0 || (jlong)cap > buf_cap(env, buf) || n + 1 > (size_t)cap)
        return AGL40_SYMBOLIC_RESULT_BUFFER_TOO_SMALL;
    memcpy(a, s, n + 1);
    return 0;
}

/* ---- Paths ---- */

static int child_named(Tree *t, int node, const char *name)
{
    for (int i = node + 1; i < t->cnt; i++)
        if (t->n[i].parent == node && !strcmp(t->n[i].name, name))
            return i;
    return -1;
}

int tia_below(Tree *t, int i, int anc)
{
    for (; i >= 0; i = t->n[i].parent)
        if (i == anc)
            return 1;
    return 0;
}

/* Linear index of idx[] in array node n; -1 if out of bounds. */
static int linear(TNode *n, const int *idx, int dims)
{
    int lin = 0;
    if (dims != n->ndim)
        return -1;
    for (int d = 0; d < dims; d++) {
        if (idx[d] < n->lo[d] || idx[d] > n->hi[d])
            return -1;
        lin = lin * (n->hi[d] - n->lo[d] + 1) + idx[d] - n->lo[d];
    }
    return lin;
}

static void unlinear(TNode *n, int lin, int *idx)
{
    for (int d = n->ndim - 1; d >= 0; d--) {
        int w = n->hi[d] - n->lo[d] + 1;
        idx[d] = n->lo[d] + lin % w;
        lin /= w;
    }
}

int tia_path(Tree *t, int node, const char *p, int *outNode, int *outElem, int *errPos)
{
    const char *s = p;
    int cur = node, elem = -1;
    for (;;) {
        char name[128];
        int k = 0;
        *errPos = (int)(s - p);
        if (elem >= 0 || t->n[cur].hier == HT_ELEM)
            return AGL40_SYMBOLIC_PATH_END_REACHED;
        if (*s == '"') {
            for (s++; *s && *s != '"'; s++) {
                if (*s == '\\' && s[1])
                    s++;
                if (k < 127)
                    name[k++] = *s;
            }
            if (*s++ != '"') {
                *errPos = (int)(s - 1 - p);
                return AGL40_SYMBOLIC_PATH_INVALID;
            }
        } else
            while (*s && *s != '.' && *s != '[' && *s != ']' && *s != '"' && *s != ',' && *s != ' ')
                name[k < 127 ? k++ : k] = *s++;
        name[k] = 0;
        if (!k)
            return AGL40_SYMBOLIC_PATH_INVALID;
        cur = child_named(t, cur, name);
        if (cur < 0)
            return AGL40_SYMBOLIC_PATH_UNKNOWN_FIELD;
        if (*s == '[') {
            int idx[2], dims = 0;
            *errPos = (int)(s - p);
            if (t->n[cur].hier != HT_ARRAY)
                return AGL40_SYMBOLIC_ARRAY_INDEX_NOT_ALLOWED;
            do {
                char *e;
                s++;
                long v = strtol(s, &e, 10);
                if (e == s || dims == 2) {
                    *errPos = (int)(s - p);
                    return e == s ? AGL40_SYMBOLIC_PATH_INVALID : AGL40_SYMBOLIC_ARRAY_INDEX_INVALID;
                }
                idx[dims++] = (int)v;
                s = e;
            } while (*s == ',');
            if (*s != ']') {
                *errPos = (int)(s - p);
                return AGL40_SYMBOLIC_PATH_INVALID;
            }
            s++;
            elem = linear(&t->n[cur], idx, dims);
            if (elem < 0)
                return AGL40_SYMBOLIC_ARRAY_INDEX_INVALID;
        }
        if (!*s)
            break;
        if (*s != '.') {
            *errPos = (int)(s - p);
            return AGL40_SYMBOLIC_PATH_INVALID;
        }
        s++;
    }
    *outNode = cur;
    *outElem = elem;
    return 0;
}

static void escape(const char *name, char *out, size_t size)
{
    size_t k = 0;
    if (size < 3)
        return;
    out[k++] = '"';
    for (; *name && k + 3 < size; name++) {
        if (*name == '"' || *name == '\\')
            out[k++] = '\\';
        out[k++] = *name;
    }
    out[k++] = '"';
    out[k] = 0;
}

int tia_path_of(Tree *t, int node, int elem, int escaped, char *out, size_t size)
{
    int chain[TIA_MAXN], n = 0;
    size_t len = 0;
    char part[300];
    for (int i = node; i > 0; i = t->n[i].parent)
        chain[n++] = i;
    out[0] = 0;
    while (n--) {
        if (escaped)
            escape(t->n[chain[n]].name, part, sizeof part);
        else
            snprintf(part, sizeof part, "%s", t->n[chain[n]].name);
        len += snprintf(out + len, len < size ? size - len : 0, "%s%s", len ? "." : "", part);
    }
    if (elem >= 0) {
        int idx[2];
        unlinear(&t->n[node], elem, idx);
        if (t->n[node].ndim == 2)
            len += snprintf(out + len, len < size ? size - len : 0, "[%d,%d]", idx[0], idx[1]);
        else
            len += snprintf(out + len, len < size ? size - len : 0, "[%d]", idx[0]);
    }
    return len < size ? (int)len : -1;
}

/* ---- Symbol files (the stand-in's own format, see README) ---- */

int tia_save(Tree *t, const char *file, int noComments, const unsigned char *keep, char kind)
{
    int map[TIA_MAXN], k = 0;
    FILE *f = fopen(file, "w");
    if (!f)
        return AGL40_FILE_NOT_CREATED;
    TProj *p = &t->proj;
    if (kind == 'V')
        fprintf(f, "AGLSYM\tV\t%s\t%s\n", t->svaPlc, t->svaStation);
    else
        fprintf(f, "AGLSYM\tS\n");
    fprintf(f, "P\t%d\t%d\t%d\t%d\t%d\t%d\t%s\t%s\t%s\n", p->editCult, p->refCult, p->ncult, p->cult[0], p->cult[1],
            p->family, p->type, p->fw, p->mlfb);
    for (int i = 0; i < t->cnt; i++) {
        TNode *n = &t->n[i];
        if (keep && !keep[i])
            continue;
        map[i] = k++;
        fprintf(f, "N\t%d\t%s\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\t%d\n",
                n->parent < 0 ? -1 : map[n->parent], n->name, n->sys, n->hier, n->vt, n->area, n->db, n->off, n->bit,
                n->size, n->strmax, n->perm, n->attr, n->dbtype, n->ndim, n->lo[0], n->hi[0], n->lo[1], n->hi[1],
                n->esys, n->evt, n->esize);
        for (int c = 0; c < 2 && !noComments; c++)
            if (n->cult[c])
                fprintf(f, "C\t%d\t%s\n", n->cult[c], n->cmt[c]);
    }
    return fclose(f) ? AGL40_FILE_NOT_CREATED : 0;
}

static int num(const char *s, int *v)
{
    char *e;
    long x = strtol(s, &e, 10);
    *v = (int)x;
    return *s && !*e;
}

static int load_line(Tree *t, char **f, int nf, int first)
{
    int v[21];
    if (first) {
        if (nf < 2 || strcmp(f[0], "AGLSYM") || (strcmp(f[1], "S") && strcmp(f[1], "V")))
            return -1;
        t->sva = f[1][0] == 'V';
        if (t->sva && nf == 4) {
            snprintf(t->svaPlc, sizeof t->svaPlc, "%s", f[2]);
            snprintf(t->svaStation, sizeof t->svaStation, "%s", f[3]);
        }
        return 0;
    }
    if (!strcmp(f[0], "P") && nf == 10) {
        TProj *p = &t->proj;
        for (int i = 0; i < 6; i++)
            if (!num(f[i + 1], &v[i]))
                return -1;
        *p = (TProj){ v[0], v[1], v[2], { v[3], v[4] }, v[5] };
        snprintf(p->type, sizeof p->type, "%s", f[7]);
        snprintf(p->fw, sizeof p->fw, "%s", f[8]);
        snprintf(p->mlfb, sizeof p->mlfb, "%s", f[9]);
        return 0;
    }
    if (!strcmp(f[0], "N") && nf == 23 && t->cnt < TIA_MAXN) {
        for (int i = 0; i < 21; i++)
            if (!num(f[i < 1 ? 1 : i + 2], &v[i]))
                return -1;
        if ((t->cnt == 0) != (v[0] == -1) || v[0] >= t->cnt || !*f[2])
            return -1;
        TNode *n = &t->n[t->cnt++];
        *n = (TNode){ .parent = v[0], .sys = v[1], .hier = v[2], .vt = v[3], .area = v[4], .db = v[5], .off = v[6],
                      .bit = v[7], .size = v[8], .strmax = v[9], .perm = v[10], .attr = v[11], .dbtype = v[12],
                      .ndim = v[13], .lo = { v[14], v[16] }, .hi = { v[15], v[17] }, .esys = v[18], .evt = v[19],
                      .esize = v[20] };
        snprintf(n->name, sizeof n->name, "%s", f[2]);
        return (n->hier == HT_ARRAY && (n->esize <= 0 || n->ndim < 1 || n->ndim > 2)) ? -1 : 0;
    }
    if (!strcmp(f[0], "C") && nf == 3 && t->cnt) {
        TNode *n = &t->n[t->cnt - 1];
        int c = n->cult[0] ? 1 : 0;
        if (n->cult[1] || !num(f[1], &n->cult[c]))
            return -1;
        snprintf(n->cmt[c], sizeof n->cmt[c], "%s", f[2]);
        return 0;
    }
    return -1;
}

int tia_load(const char *file, Tree **out)
{
    char line[2048], *f[32];
    int ln = 0, bad = 0;
    FILE *fp = fopen(file, "r");
    if (!fp)
        return AGL40_FILE_NOT_FOUND;
    Tree *t = calloc(1, sizeof *t);
    while (!bad && fgets(line, sizeof line, fp)) {
        int nf = 0;
        char *s = line;
        line[strcspn(line, "\r\n")] = 0;
        if (!*line && ln)
            continue;
        while (s && nf < 32)
            f[nf++] = strsep(&s, "\t");
        bad = load_line(t, f, nf, ln++ == 0) < 0;
    }
    fclose(fp);
    if (bad || !t->cnt) {
        free(t);
        return AGL40_SYMBOLIC_FILE_READ_ERROR;
    }
    *out = t;
    return 0;
}

/* ---- Filters: a text file of paths, one a line ('#' comments); see README ---- */

static int filter_keep(Tree *t, const char *file, unsigned char *keep, int *line, int *pos)
{
    char buf[1024];
    int ln = 0, rc = 0;
    memset(keep, 1, TIA_MAXN);
    if (!*file)
        return 0;
    FILE *f = fopen(file, "r");
    if (!f)
        return AGL40_FILE_NOT_FOUND;
    memset(keep, 0, TIA_MAXN);
    keep[0] = 1;
    while (!rc && fgets(buf, sizeof buf, f)) {
        int node, elem, ep, lead = 0;
        ln++;
        buf[strcspn(buf, "\r\n")] = 0;
        while (buf[lead] == ' ' || buf[lead] == '\t')
            lead++;
        if (!buf[lead] || buf[lead] == '#')
            continue;
        if (tia_path(t, 0, buf + lead, &node, &elem, &ep)) {
            *line = ln;
            *pos = lead + ep + 1;
            rc = AGL40_SYMBOLIC_INVALID_FILTER;
        }
        for (int i = 0; !rc && i < t->cnt; i++)
            if (tia_below(t, i, node) || tia_below(t, node, i))
                keep[i] = 1;
    }
    fclose(f);
    return rc;
}

static void prune(Tree *t, const unsigned char *keep)
{
    int map[TIA_MAXN], k = 0;
    for (int i = 0; i < t->cnt; i++) {
        if (!keep[i])
            continue;
        map[i] = k;
        t->n[k] = t->n[i];
        t->n[k].parent = t->n[i].parent < 0 ? -1 : map[t->n[i].parent];
        k++;
    }
    t->cnt = k;
}

static int dir_exists(const char *d)
{
    struct stat st;
    return !stat(d, &st) && S_ISDIR(st.st_mode);
}

/* Hands out a new root handle for t (freed on failure). */
static int give_root(JNIEnv *env, Tree *t, jobject out)
{
    return tia_out_handle(env, out, tia_new(t, 0, -1, 0, 0));
}

JFUNC(jint, AGLSymbolicLoadTIAProjectSymbols)(JNIEnv *env, jclass c, jobject dir, jobject out, jint opt)
{
    char d[4096];
    tia_in(env, dir, d, sizeof d);
    if (!dir_exists(d))
        return AGL40_SYMBOLIC_PROJECT_FILE_NOT_FOUND;
    sim_lock();
    int rc = give_root(env, tia_table(), out);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicLoadTIAProjectSymbolsWithFilter)(JNIEnv *env, jclass c, jobject dir, jobject out,
                                                        jobject filter, jlong flags, jobject line, jobject pos)
{
    char d[4096], fl[4096];
    unsigned char keep[TIA_MAXN];
    int ln = 0, ps = 0, rc;
    tia_in(env, dir, d, sizeof d);
    tia_in(env, filter, fl, sizeof fl);
    if (flags & ~3LL)
        return AGL40_INVALID_FLAGS;
    if (!dir_exists(d))
        return AGL40_SYMBOLIC_PROJECT_FILE_NOT_FOUND;
    sim_lock();
    Tree *t = tia_table();
    rc = filter_keep(t, fl, keep, &ln, &ps);
    if (!rc) {
        prune(t, keep);
        rc = give_root(env, t, out);
    } else
        free(t);
    sim_unlock();
    put_le32(env, line, ln);
    put_le32(env, pos, ps);
    return rc;
}

JFUNC(jint, AGLSymbolicLoadAGLinkSymbolsFromPLC)(JNIEnv *env, jclass c, jint conn, jobject out)
{
    sim_lock();
    int rc = sim_conn(conn) ? give_root(env, tia_table(), out) : AGL40_NOT_CONNECTED;
    sim_unlock();
    return rc;
}

/* With a symbol handle, the same selection of symbols as in its tree is loaded again from the PLC. */
JFUNC(jint, AGLSymbolicLoadAGLinkSymbolsFromPLCEx)(JNIEnv *env, jclass c, jint conn, jobject out, jlong id)
{
    char a[512], b[512];
    unsigned char keep[TIA_MAXN];
    int rc = 0;
    sim_lock();
    THdl *h = tia_get(id);
    if (!sim_conn(conn))
        rc = AGL40_NOT_CONNECTED;
    else if (id && !h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else {
        Tree *t = tia_table();
        for (int i = 0; i < t->cnt; i++) {
            keep[i] = !h;
            tia_path_of(t, i, -1, 0, a, sizeof a);
            for (int j = 0; h && j < h->t->cnt && !keep[i]; j++)
                keep[i] = tia_path_of(h->t, j, -1, 0, b, sizeof b) >= 0 && !strcmp(a, b);
        }
        prune(t, keep);
        rc = give_root(env, t, out);
    }
    sim_unlock();
    return rc;
}

static THdl *root_of(jlong id, int *rc)
{
    THdl *h = tia_get(id);
    *rc = !h ? AGL40_SYMBOLIC_INVALID_HANDLE : (h->node || h->acc || h->elem >= 0) ? AGL40_SYMBOLIC_ROOT_HANDLE_EXPECTED : 0;
    return *rc ? NULL : h;
}

JFUNC(jint, AGLSymbolicSaveAGLinkSymbolsToFile)(JNIEnv *env, jclass c, jlong root, jobject file)
{
    char fn[4096];
    int rc;
    tia_in(env, file, fn, sizeof fn);
    sim_lock();
    THdl *h = root_of(root, &rc);
    if (h)
        rc = tia_save(h->t, fn, 0, NULL, 'S');
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicSaveAGLinkSymbolsToFileWithFilter)(JNIEnv *env, jclass c, jlong root, jobject file,
                                                          jobject filter, jlong flags, jobject line, jobject pos)
{
    char fn[4096], fl[4096];
    unsigned char keep[TIA_MAXN];
    int rc, ln = 0, ps = 0;
    tia_in(env, file, fn, sizeof fn);
    tia_in(env, filter, fl, sizeof fl);
    if (flags & ~1LL)
        return AGL40_INVALID_FLAGS;
    sim_lock();
    THdl *h = root_of(root, &rc);
    if (h && !(rc = filter_keep(h->t, fl, keep, &ln, &ps)))
        rc = tia_save(h->t, fn, (int)(flags & 1), keep, 'S');
    sim_unlock();
    put_le32(env, line, ln);
    put_le32(env, pos, ps);
    return rc;
}

JFUNC(jint, AGLSymbolicLoadAGLinkSymbolsFromFile)(JNIEnv *env, jclass c, jobject file, jobject out)
{
    char fn[4096];
    Tree *t;
    tia_in(env, file, fn, sizeof fn);
    sim_lock();
    int rc = tia_load(fn, &t);
    if (!rc && t->sva) {
        free(t);
        rc = AGL40_SYMBOLIC_FILE_READ_ERROR;
    } else if (!rc)
        rc = give_root(env, t, out);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicFreeHandle)(JNIEnv *env, jclass c, jlong id)
{
    sim_lock();
    THdl *h = tia_get(id);
    if (h)
        tia_free(h);
    sim_unlock();
    return h ? 0 : AGL40_SYMBOLIC_INVALID_HANDLE;
}

/* ---- Navigation ---- */

static int child_count(Tree *t, THdl *h)
{
    int n = 0;
    if (h->elem >= 0)
        return 0;
    if (t->n[h->node].hier == HT_ARRAY)
        return t->n[h->node].size / t->n[h->node].esize;
    for (int i = h->node + 1; i < t->cnt; i++)
        n += t->n[i].parent == h->node;
    return n;
}

JFUNC(jint, AGLSymbolicGetChild)(JNIEnv *env, jclass c, jlong id, jint index, jobject out)
{
    int rc = AGL40_SYMBOLIC_UNKNOWN_CHILD;
    sim_lock();
    THdl *h = tia_get(id);
    if (!h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if (index >= 0 && index < child_count(h->t, h)) {
        if (h->t->n[h->node].hier == HT_ARRAY)
            rc = tia_out_handle(env, out, tia_new(h->t, h->node, index, 0, 0));
        else
            for (int i = h->node + 1, k = 0; i < h->t->cnt; i++)
                if (h->t->n[i].parent == h->node && k++ == index) {
                    rc = tia_out_handle(env, out, tia_new(h->t, i, -1, 0, 0));
                    break;
                }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetChildByName)(JNIEnv *env, jclass c, jlong id, jobject name, jobject out)
{
    char nm[256];
    int rc = AGL40_SYMBOLIC_UNKNOWN_CHILD, i;
    tia_in(env, name, nm, sizeof nm);
    sim_lock();
    THdl *h = tia_get(id);
    if (!h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if (h->elem < 0 && (i = child_named(h->t, h->node, nm)) >= 0)
        rc = tia_out_handle(env, out, tia_new(h->t, i, -1, 0, 0));
    sim_unlock();
    return rc;
}

/* Resolves path below handle h; makes a node (acc 0) or access (acc 1) handle. */
static int by_path(JNIEnv *env, jlong id, jobject path, jobject out, jobject errPos, int acc)
{
    char p[1024];
    int rc, node, elem, ep = 0;
    tia_in(env, path, p, sizeof p);
    sim_lock();
    THdl *h = tia_get(id);
    if (!h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if (!*p && acc) {
        node = h->node;
        elem = h->elem;
        rc = h->t->n[node].area < 0 ? AGL40_SYMBOLIC_NOT_APPLICABLE : 0;
    } else
        rc = h->elem >= 0 ? AGL40_SYMBOLIC_PATH_END_REACHED : tia_path(h->t, h->node, p, &node, &elem, &ep);
    if (!rc && acc && h->t->n[node].area < 0)
        rc = AGL40_SYMBOLIC_NOT_APPLICABLE;
    if (!rc)
        rc = tia_out_handle(env, out, tia_new(h->t, node, elem, 0, acc));
    sim_unlock();
    put_le32(env, errPos, ep);
    return rc;
}

JFUNC(jint, AGLSymbolicGetNodeByPath)(JNIEnv *env, jclass c, jlong id, jobject path, jobject out, jobject errPos)
{
    return by_path(env, id, path, out, errPos, 0);
}

JFUNC(jint, AGLSymbolicCreateAccessByPath)(JNIEnv *env, jclass c, jlong id, jobject path, jobject out, jobject errPos)
{
    return by_path(env, id, path, out, errPos, 1);
}

JFUNC(jint, AGLSymbolicCreateAccess)(JNIEnv *env, jclass c, jlong id, jobject out)
{
    int rc;
    sim_lock();
    THdl *h = tia_get(id);
    if (!h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if (h->t->n[h->node].area < 0)
        rc = AGL40_SYMBOLIC_NOT_APPLICABLE;
    else
        rc = tia_out_handle(env, out, tia_new(h->t, h->node, h->elem, h->cnt, 1));
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetName)(JNIEnv *env, jclass c, jlong id, jobject buf, jint len, jobject outLen)
{
    char nm[300];
    int rc = 0;
    sim_lock();
    THdl *h = tia_get(id);
    if (!h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else {
        char p[2048];
        tia_path_of(h->t, h->node, h->elem, 0, p, sizeof p);
        snprintf(nm, sizeof nm, "%s", h->elem >= 0 ? strrchr(p, '[') : h->t->n[h->node].name);
        rc = strlen(nm) > 256 ? AGL40_SYMBOLIC_RESULT_BUFFER_TOO_SMALL : tia_put(env, buf, len, nm);
        if (!rc)
            put_le32(env, outLen, (int)strlen(nm));
    }
    sim_unlock();
    return rc;
}

static int get_path(JNIEnv *env, jlong id, jobject buf, jint max, jobject used, int escaped)
{
    char p[2048];
    int rc, n = 0;
    sim_lock();
    THdl *h = tia_get(id);
    if (!h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else {
        n = tia_path_of(h->t, h->node, h->elem, escaped, p, sizeof p);
        rc = n < 0 ? AGL40_SYMBOLIC_RESULT_BUFFER_TOO_SMALL : tia_put(env, buf, max, p);
    }
    sim_unlock();
    if (!rc)
        put_le32(env, used, n);
    return rc;
}

JFUNC(jint, AGLSymbolicGetPath)(JNIEnv *env, jclass c, jlong id, jobject buf, jint max, jobject used)
{
    return get_path(env, id, buf, max, used, 0);
}

JFUNC(jint, AGLSymbolicGetEscapedPath)(JNIEnv *env, jclass c, jlong id, jobject buf, jint max, jobject used)
{
    return get_path(env, id, buf, max, used, 1);
}

/* Quotes a raw name so that a path can hold it; control characters can't be held. */
JFUNC(jint, AGLSymbolicEscapeString)(JNIEnv *env, jclass c, jobject raw, jobject out, jint max, jobject errPos)
{
    char r[1024], e[2100];
    tia_in(env, raw, r, sizeof r);
    for (int i = 0; !i || r[i]; i++)
        if (!r[i] || (unsigned char)r[i] < 0x20) {
            put_le32(env, errPos, i);
            return AGL40_SYMBOLIC_PATH_INVALID;
        }
    escape(r, e, sizeof e);
    return tia_put(env, out, max, e);
}

/* ---- Attributes of nodes and accesses (one int each) ---- */

enum { A_CHILDREN, A_SYS, A_HIER, A_VT, A_TSTATE, A_SEG, A_PERM, A_NDIM, A_STRMAX, A_HMIACC, A_HMIVIS,
       A_REMANENT, A_DBNR, A_DBTYPE, A_DBSYM, A_CCOUNT, P_EDIT, P_REF, P_CCOUNT, P_FAMILY, X_SIZE,
       X_ESIZE, X_STRSIZE, X_ECOUNT, X_ESYS, X_EVT, X_INDEXSIZE, X_LINEAR, X_ARRCOUNT, X_SCOPE, X_SSTATE };

/* Elements of a struct access expanded by levels: every member counts, down to that depth. */
static int expanded(Tree *t, int node, int levels)
{
    int n = 0;
    if (levels <= 0 || t->n[node].hier != HT_STRUCT)
        return 1;
    for (int i = node + 1; i < t->cnt; i++)
        if (t->n[i].parent == node)
            n += expanded(t, i, levels - 1);
    return n ? n : 1;
}

static int attr(THdl *h, int what, int *v)
{
    Tree *t = h->t;
    TNode *n = &t->n[h->node];
    TLoc l;
    tia_loc(h, &l);
    if (what >= P_EDIT && what <= P_FAMILY && (h->node || h->elem >= 0 || h->acc))
        return AGL40_SYMBOLIC_ROOT_HANDLE_EXPECTED;
    if (what >= X_SIZE && !h->acc)
        return AGL40_SYMBOLIC_NOT_APPLICABLE;
    int isDb = n->sys == ST_DB && h->elem < 0, isArr = n->hier == HT_ARRAY && (h->elem < 0 || h->cnt);
    int isStr = l.sys == ST_STRING || l.sys == ST_WSTRING;
    switch (what) {
    case A_CHILDREN: *v = child_count(t, h); return 0;
    case A_SYS: *v = l.sys; return 0;
    case A_HIER: *v = l.hier; return 0;
    case A_VT: *v = l.vt; return 0;
    case A_TSTATE: *v = 1; return 0;
    case A_SEG: *v = h->elem >= 0 ? 2 : h->node ? 1 : 0; return 0;
    case A_PERM: *v = l.perm; return 0;
    case A_NDIM: *v = isArr ? n->ndim : 0; return 0;
    case A_STRMAX: case X_STRSIZE: *v = l.strmax; return isStr ? 0 : AGL40_SYMBOLIC_NOT_APPLICABLE;
    case A_HMIACC: *v = n->attr & 1; return 0;
    case A_HMIVIS: *v = (n->attr >> 1) & 1; return 0;
    case A_REMANENT: *v = (n->attr >> 2) & 1; return 0;
    case A_DBNR: *v = n->db; return isDb ? 0 : AGL40_SYMBOLIC_INVALID_DATABLOCK;
    case A_DBTYPE: *v = n->dbtype; return isDb ? 0 : AGL40_SYMBOLIC_INVALID_DATABLOCK;
    case A_DBSYM: *v = (n->attr >> 3) & 1; return isDb ? 0 : AGL40_SYMBOLIC_INVALID_DATABLOCK;
    case A_CCOUNT: *v = h->elem >= 0 ? 0 : (n->cult[0] != 0) + (n->cult[1] != 0); return 0;
    case P_EDIT: *v = t->proj.editCult; return 0;
    case P_REF: *v = t->proj.refCult; return 0;
    case P_CCOUNT: *v = t->proj.ncult; return 0;
    case P_FAMILY: *v = t->proj.family; return 0;
    case X_SIZE: *v = l.size; return 0;
    case X_ESIZE: *v = l.esize; return 0;
    case X_ECOUNT: *v = l.hier == HT_STRUCT ? expanded(t, h->node, h->expand) : l.count; return 0;
    case X_ESYS: *v = isArr ? n->esys : l.sys; return 0;
    case X_EVT: *v = l.vt; return 0;
    case X_INDEXSIZE: *v = h->elem >= 0 ? n->ndim : 0; return 0;
    case X_LINEAR: *v = h->elem >= 0 ? h->elem : 0; return n->hier == HT_ARRAY ? 0 : AGL40_SYMBOLIC_NOT_APPLICABLE;
    case X_ARRCOUNT: *v = l.count; return n->hier == HT_ARRAY ? 0 : AGL40_SYMBOLIC_NOT_APPLICABLE;
    case X_SCOPE:
        for (int i = h->node; i >= 0; i = t->n[i].parent)
            if (t->n[i].sys == ST_DB || t->n[i].sys == ST_TAGTABLE || i == 0) {
                *v = t->n[i].sys;
                break;
            }
        return 0;
    case X_SSTATE: *v = 0; return 0;
    }
    return AGL40_PARAMETER_ERROR;
}

static int get_attr(JNIEnv *env, jlong id, jobject out, int what)
{
    int v = 0, rc;
    sim_lock();
    THdl *h = tia_get(id);
    rc = h ? attr(h, what, &v) : AGL40_SYMBOLIC_INVALID_HANDLE;
    sim_unlock();
    if (!rc)
        put_le32(env, out, v);
    return rc;
}

#define ATTR(nm, what) JFUNC(jint, nm)(JNIEnv *env, jclass c, jlong id, jobject out) { return get_attr(env, id, out, what); }
ATTR(AGLSymbolicGetChildCount, A_CHILDREN)
ATTR(AGLSymbolicGetSystemType, A_SYS)
ATTR(AGLSymbolicGetHierarchyType, A_HIER)
ATTR(AGLSymbolicGetValueType, A_VT)
ATTR(AGLSymbolicGetTypeState, A_TSTATE)
ATTR(AGLSymbolicGetSegmentType, A_SEG)
ATTR(AGLSymbolicGetPermissionType, A_PERM)
ATTR(AGLSymbolicGetArrayDimensionCount, A_NDIM)
ATTR(AGLSymbolicGetMaxStringSize, A_STRMAX)
ATTR(AGLSymbolicGetAttributeHMIAccessible, A_HMIACC)
ATTR(AGLSymbolicGetAttributeHMIVisible, A_HMIVIS)
ATTR(AGLSymbolicGetAttributeRemanent, A_REMANENT)
ATTR(AGLSymbolicDatablockGetNumber, A_DBNR)
ATTR(AGLSymbolicDatablockGetType, A_DBTYPE)
ATTR(AGLSymbolicDatablockIsSymbolic, A_DBSYM)
ATTR(AGLSymbolicGetCommentCultureCount, A_CCOUNT)
ATTR(AGLSymbolicGetProjectEditingCulture, P_EDIT)
ATTR(AGLSymbolicGetProjectReferenceCulture, P_REF)
ATTR(AGLSymbolicGetProjectCultureCount, P_CCOUNT)
ATTR(AGLSymbolicGetS7PlcFamily, P_FAMILY)
ATTR(AGLSymbolicGetAccessBufferSize, X_SIZE)
ATTR(AGLSymbolicGetAccessBufferElementSize, X_ESIZE)
ATTR(AGLSymbolicGetAccessStringSize, X_STRSIZE)
ATTR(AGLSymbolicGetAccessBufferElementCount, X_ECOUNT)
ATTR(AGLSymbolicGetAccessElementSystemType, X_ESYS)
ATTR(AGLSymbolicGetAccessElementValueType, X_EVT)
ATTR(AGLSymbolicGetIndexSize, X_INDEXSIZE)
ATTR(AGLSymbolicGetLinearIndex, X_LINEAR)
ATTR(AGLSymbolicGetArrayElementCount, X_ARRCOUNT)
ATTR(AGLSymbolicGetSystemScope, X_SCOPE)
ATTR(AGLSymbolicGetSystemTypeState, X_SSTATE)

JFUNC(jint, AGLSymbolicGetType)(JNIEnv *env, jclass c, jlong id, jobject out)
{
    int v = 0, rc;
    sim_lock();
    THdl *h = tia_get(id);
    rc = h ? attr(h, X_ESYS, &v) : AGL40_SYMBOLIC_INVALID_HANDLE;
    sim_unlock();
    if (!rc)
        put_le64(env, out, v);
    return rc;
}

/* Attributes taken by index: project cultures, comment cultures, array indexes of an access. */
static int get_indexed(JNIEnv *env, jlong id, jint i, jobject out, int what)
{
    int v = 0, rc = AGL40_PARAMETER_ERROR, idx[2];
    sim_lock();
    THdl *h = tia_get(id);
    if (!h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if (what == 0) {
        if (root_of(id, &rc) && (rc = AGL40_PARAMETER_ERROR, i >= 0 && i < h->t->proj.ncult && i < 2))
            v = h->t->proj.cult[i], rc = 0;
    } else if (what == 1 && i >= 0 && i < 2 && h->elem < 0 && h->t->n[h->node].cult[i])
        v = h->t->n[h->node].cult[i], rc = 0;
    else if (what == 2) {
        TNode *n = &h->t->n[h->node];
        rc = !h->acc || h->elem < 0 ? AGL40_SYMBOLIC_NOT_APPLICABLE
           : i < 0 || i >= n->ndim ? AGL40_SYMBOLIC_ARRAY_INDEX_INVALID : 0;
        if (!rc) {
            unlinear(n, h->elem, idx);
            v = idx[i];
        }
    }
    sim_unlock();
    if (!rc)
        put_le32(env, out, v);
    return rc;
}

JFUNC(jint, AGLSymbolicGetProjectCulture)(JNIEnv *env, jclass c, jlong id, jint i, jobject out) { return get_indexed(env, id, i, out, 0); }
JFUNC(jint, AGLSymbolicGetCommentCulture)(JNIEnv *env, jclass c, jlong id, jint i, jobject out) { return get_indexed(env, id, i, out, 1); }
JFUNC(jint, AGLSymbolicGetIndex)(JNIEnv *env, jclass c, jlong id, jint i, jobject out) { return get_indexed(env, id, i, out, 2); }

JFUNC(jint, AGLSymbolicGetLocalOffset)(JNIEnv *env, jclass c, jlong id, jobject off, jobject bit)
{
    int rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    TLoc l;
    sim_lock();
    THdl *h = tia_get(id);
    if (h) {
        TNode *n = &h->t->n[h->node];
        int base = h->elem >= 0 ? n->off : n->parent >= 0 && h->t->n[n->parent].area >= 0 ? h->t->n[n->parent].off : 0;
        tia_loc(h, &l);
        put_le32(env, off, n->area < 0 ? 0 : l.off - base);
        put_le32(env, bit, l.bit);
        rc = 0;
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetArrayDimension)(JNIEnv *env, jclass c, jlong id, jint d, jobject lo, jobject hi)
{
    int rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    sim_lock();
    THdl *h = tia_get(id);
    if (h) {
        TNode *n = &h->t->n[h->node];
        rc = n->hier != HT_ARRAY || (h->elem >= 0 && !h->cnt) ? AGL40_SYMBOLIC_NOT_APPLICABLE
           : d < 0 || d >= n->ndim ? AGL40_SYMBOLIC_ARRAY_INDEX_INVALID : 0;
        if (!rc) {
            put_le32(env, lo, n->lo[d]);
            put_le32(env, hi, n->hi[d]);
        }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetComment)(JNIEnv *env, jclass c, jlong id, jint culture, jobject buf, jint max, jobject len)
{
    int rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    sim_lock();
    THdl *h = tia_get(id);
    if (h) {
        TNode *n = &h->t->n[h->node];
        int k = h->elem < 0 && culture ? (n->cult[0] == culture ? 0 : n->cult[1] == culture ? 1 : -1) : -1;
        rc = k < 0 ? AGL40_SYMBOLIC_INVALID_LCID : tia_put(env, buf, max, n->cmt[k]);
        if (!rc)
            put_le32(env, len, (int)strlen(n->cmt[k]));
    }
    sim_unlock();
    return rc;
}

static int plc_text(JNIEnv *env, jlong id, jobject buf, jint max, jobject size, int which)
{
    int rc;
    sim_lock();
    THdl *h = root_of(id, &rc);
    if (h) {
        const char *s = which == 0 ? h->t->proj.type : which == 1 ? h->t->proj.fw : h->t->proj.mlfb;
        if (!(rc = tia_put(env, buf, max, s)))
            put_le32(env, size, (int)strlen(s));
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetS7PlcTypeName)(JNIEnv *env, jclass c, jlong id, jobject b, jint m, jobject s) { return plc_text(env, id, b, m, s, 0); }
JFUNC(jint, AGLSymbolicGetS7PlcFirmware)(JNIEnv *env, jclass c, jlong id, jobject b, jint m, jobject s) { return plc_text(env, id, b, m, s, 1); }
JFUNC(jint, AGLSymbolicGetS7PlcMLFB)(JNIEnv *env, jclass c, jlong id, jobject b, jint m, jobject s) { return plc_text(env, id, b, m, s, 2); }

/* ---- Array accesses ---- */

/* The whole-array access of id, or NULL with *rc set. */
static THdl *array_acc(jlong id, int *rc)
{
    THdl *h = tia_get(id);
    *rc = !h ? AGL40_SYMBOLIC_INVALID_HANDLE
        : !h->acc || h->elem >= 0 || h->t->n[h->node].hier != HT_ARRAY ? AGL40_SYMBOLIC_ARRAY_INDEX_NOT_ALLOWED : 0;
    return *rc ? NULL : h;
}

static int idx_linear(JNIEnv *env, THdl *h, jintArray idx, int len)
{
    int v[2];
    jsize n = idx ? (*env)->GetArrayLength(env, idx) : 0;
    if (len < 1 || len > 2 || len > n)
        return -1;
    (*env)->GetIntArrayRegion(env, idx, 0, len, v);
    return linear(&h->t->n[h->node], v, len);
}

/* A new access on elements [start, start + cnt) of h's array; cnt 0: one element. */
static int elem_access(JNIEnv *env, THdl *h, int start, int cnt, jobject out)
{
    int total = h->t->n[h->node].size / h->t->n[h->node].esize;
    if (start < 0 || start >= total)
        return cnt ? AGL40_SYMBOLIC_ARRAY_RANGE_INVALID : AGL40_SYMBOLIC_ARRAY_INDEX_INVALID;
    if (cnt < 0 || (cnt && start + cnt > total))
        return AGL40_SYMBOLIC_ARRAY_RANGE_INVALID;
    return tia_out_handle(env, out, tia_new(h->t, h->node, start, cnt, 1));
}

JFUNC(jint, AGLSymbolicCreateArrayAccessByLinearIndex)(JNIEnv *env, jclass c, jlong id, jint lin, jobject out)
{
    int rc;
    sim_lock();
    THdl *h = array_acc(id, &rc);
    if (h)
        rc = elem_access(env, h, lin, 0, out);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicCreateArrayRangeAccessByLinearIndex)(JNIEnv *env, jclass c, jlong id, jint lin, jint n, jobject out)
{
    int rc;
    sim_lock();
    THdl *h = array_acc(id, &rc);
    if (h)
        rc = n < 1 ? AGL40_SYMBOLIC_ARRAY_RANGE_INVALID : elem_access(env, h, lin, n, out);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicCreateArrayAccessByIndex)(JNIEnv *env, jclass c, jlong id, jintArray idx, jobject out)
{
    int rc;
    sim_lock();
    THdl *h = array_acc(id, &rc);
    if (h)
        rc = elem_access(env, h, idx_linear(env, h, idx, idx ? (*env)->GetArrayLength(env, idx) : 0), 0, out);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicCreateArrayRangeAccessByIndex)(JNIEnv *env, jclass c, jlong id, jintArray idx, jint n, jobject out)
{
    int rc;
    sim_lock();
    THdl *h = array_acc(id, &rc);
    if (h) {
        int lin = idx_linear(env, h, idx, idx ? (*env)->GetArrayLength(env, idx) : 0);
        rc = lin < 0 ? AGL40_SYMBOLIC_ARRAY_INDEX_INVALID : n < 1 ? AGL40_SYMBOLIC_ARRAY_RANGE_INVALID
           : elem_access(env, h, lin, n, out);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetArrayIndexAsLinearIndex)(JNIEnv *env, jclass c, jlong id, jintArray idx, jint len, jobject out)
{
    int rc, lin = 0;
    sim_lock();
    THdl *h = array_acc(id, &rc);
    if (h && (lin = idx_linear(env, h, idx, len)) < 0)
        rc = AGL40_SYMBOLIC_ARRAY_INDEX_INVALID;
    sim_unlock();
    if (!rc)
        put_le32(env, out, lin);
    return rc;
}

JFUNC(jint, AGLSymbolicGetArrayLinearIndexAsIndex)(JNIEnv *env, jclass c, jlong id, jint lin, jintArray out, jint len, jobject dims)
{
    int rc, idx[2];
    sim_lock();
    THdl *h = array_acc(id, &rc);
    if (h) {
        TNode *n = &h->t->n[h->node];
        if (lin < 0 || lin >= n->size / n->esize)
            rc = AGL40_SYMBOLIC_ARRAY_INDEX_INVALID;
        else if (!out || len < n->ndim || (*env)->GetArrayLength(env, out) < n->ndim)
            rc = AGL40_SYMBOLIC_RESULT_BUFFER_TOO_SMALL;
        else {
            unlinear(n, lin, idx);
            (*env)->SetIntArrayRegion(env, out, 0, n->ndim, idx);
            put_le32(env, dims, n->ndim);
        }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicExpand)(JNIEnv *env, jclass c, jlong id, jint levels)
{
    int rc;
    sim_lock();
    THdl *h = tia_get(id);
    rc = !h ? AGL40_SYMBOLIC_INVALID_HANDLE : !h->acc || h->t->n[h->node].hier != HT_STRUCT ? AGL40_SYMBOLIC_NOT_APPLICABLE
       : levels < 0 ? AGL40_PARAMETER_ERROR : 0;
    if (!rc)
        h->expand = levels;
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicCollapse)(JNIEnv *env, jclass c, jlong id)
{
    int rc;
    sim_lock();
    THdl *h = tia_get(id);
    rc = !h ? AGL40_SYMBOLIC_INVALID_HANDLE : !h->acc || h->t->n[h->node].hier != HT_STRUCT ? AGL40_SYMBOLIC_NOT_APPLICABLE : 0;
    if (!rc)
        h->expand = 0;
    sim_unlock();
    return rc;
}

/* ---- Absolute addresses (area, type, count, DB, offset, bit) of an access ---- */

static void data_rw(JNIEnv *env, TLoc *l, jobject area, jobject cnt, jobject type, jobject db, jobject off,
                    jobject bit, jobject size)
{
    int ty = l->sys == ST_BOOL ? 0 : l->esize == 4 ? 3 : l->esize == 2 ? 2 : 1; /* TYP_BIT, DWORD, WORD, BYTE */
    put_le16(env, area, (int16_t)l->area);
    put_le16(env, cnt, (int16_t)(ty == 0 ? 1 : ty == 3 ? l->size / 4 : ty == 2 ? l->size / 2 : l->size));
    put_le16(env, type, (int16_t)ty);
    put_le16(env, db, (int16_t)(l->area == AREA_DATA ? l->db : 0));
    put_le16(env, off, (int16_t)l->off);
    put_le32(env, bit, l->bit);
    put_le32(env, size, l->size);
}

JFUNC(jint, AGLSymbolicGetDATARW40Native)(JNIEnv *env, jclass c, jlong id, jobject area, jobject cnt, jobject type,
                                          jobject db, jobject off, jobject bit, jobject size)
{
    int rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    TLoc l;
    sim_lock();
    THdl *h = tia_get(id);
    if (h && !h->acc)
        rc = AGL40_SYMBOLIC_NOT_APPLICABLE;
    else if (h) {
        tia_loc(h, &l);
        data_rw(env, &l, area, cnt, type, db, off, bit, size);
        rc = 0;
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetDATARW40ByPath)(JNIEnv *env, jclass c, jlong id, jobject path, jobject area, jobject cnt,
                                          jobject type, jobject db, jobject off, jobject bit, jobject errPos, jobject size)
{
    char p[1024];
    int rc, node, elem, ep = 0;
    TLoc l;
    tia_in(env, path, p, sizeof p);
    sim_lock();
    THdl *h = tia_get(id);
    rc = !h ? AGL40_SYMBOLIC_INVALID_HANDLE : h->elem >= 0 ? AGL40_SYMBOLIC_PATH_END_REACHED
       : tia_path(h->t, h->node, p, &node, &elem, &ep);
    if (!rc && h->t->n[node].area < 0)
        rc = AGL40_SYMBOLIC_NOT_APPLICABLE;
    if (!rc) {
        THdl tmp = { 1, h->t, node, elem, 0, 1, 0, -1 };
        tia_loc(&tmp, &l);
        data_rw(env, &l, area, cnt, type, db, off, bit, size);
    }
    sim_unlock();
    put_le32(env, errPos, ep);
    return rc;
}
