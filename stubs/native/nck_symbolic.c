/*
 * STAND-IN, not the real native library: the symbolic trees of the simulated CNC controller
 * (NCK). nck_symbolic_Load builds the tree of the system variables (g_nckVars) that a software
 * version knows; nck_symbolic_LoadGUD the tree of the GUD variables in the definition files of
 * the connected NCK. A tree is root -> areas ("Nck", "Channel", "Tool") -> blocks -> variables;
 * a node's BTSS item name is its path, e.g. "/Channel/Parameter/R".
 *
 * A node handle is the node's 40-byte buffer: u32 magic, u32 tree slot, u32 tree generation,
 * u32 node index (0 = the root). Freeing the root makes every handle of the tree invalid.
 */
#include "nck.h"
#include <strings.h>

#define SYM_MAGIC 0x4E4B5359u
#define SYM_TREES 32

/* AglNckNodeType, AglNckVariableAttribute */
enum { NT_UNKNOWN = 0, NT_AREA = 1, NT_BLOCK = 2, NT_VARIABLE = 3 };
enum { AT_R = 1, AT_W = 2, AT_UNIT = 4, AT_ROW = 8, AT_ARRAY = 32 };

typedef struct {
    char name[64];
    char btss[160];
    int type, parent, firstChild, lastChild, nextSibling, childCount;
    int area, block, column, rows, elem, format, attrs;
} SymNode;

typedef struct {
    int used;
    uint32_t gen;
    int n, cap;
    SymNode *nodes;
} SymTree;

static SymTree g_trees[SYM_TREES];

/* Adds a node under parent (-1 for the root); its index or -1 (no memory). */
static int add_node(SymTree *t, int parent, const char *name, int type)
{
    if (t->n == t->cap) {
        int cap = t->cap ? 2 * t->cap : 32;
        SymNode *nn = realloc(t->nodes, cap * sizeof *nn);
        if (!nn)
            return -1;
        t->nodes = nn;
        t->cap = cap;
    }
    int i = t->n++;
    SymNode *s = &t->nodes[i];
    memset(s, 0, sizeof *s);
    snprintf(s->name, sizeof s->name, "%s", name);
    if (parent >= 0)
        snprintf(s->btss, sizeof s->btss, "%.95s/%.63s", parent ? t->nodes[parent].btss : "", name);
    else
        snprintf(s->btss, sizeof s->btss, "/");
    s->type = type;
    s->parent = parent;
    s->firstChild = s->lastChild = s->nextSibling = -1;
    if (parent >= 0) {
        SymNode *p = &t->nodes[parent];
        if (p->lastChild >= 0)
            t->nodes[p->lastChild].nextSibling = i;
        else
            p->firstChild = i;
        p->lastChild = i;
        p->childCount++;
    }
    return i;
}

/* The child of parent named name, added with type if missing. */
static int child(SymTree *t, int parent, const char *name, int type)
{
    for (int c = t->nodes[parent].firstChild; c >= 0; c = t->nodes[c].nextSibling)
        if (!strcmp(t->nodes[c].name, name))
            return c;
    return add_node(t, parent, name, type);
}

/* Adds a variable under /area/block; 0 or -1. */
static int add_var(SymTree *t, const char *area, const char *block, const char *name, int a, int b, int col,
                   int rows, int elem, int format, int writable, int perUnit)
{
    int ai = child(t, 0, area, NT_AREA);
    int bi = ai < 0 ? -1 : child(t, ai, block, NT_BLOCK);
    int vi = bi < 0 ? -1 : add_node(t, bi, name, NT_VARIABLE);
    if (vi < 0)
        return -1;
    SymNode *v = &t->nodes[vi];
    v->area = a; v->block = b; v->column = col; v->rows = rows; v->elem = elem; v->format = format;
    v->attrs = AT_R | (writable ? AT_W : 0) | (perUnit ? AT_UNIT : 0) | (rows > 1 ? AT_ROW | AT_ARRAY : 0);
    return 0;
}

static SymTree *new_tree(int *slot, const char *rootName)
{
    for (int i = 0; i < SYM_TREES; i++) {
        if (!g_trees[i].used) {
            SymTree *t = &g_trees[i];
            t->used = 1;
            t->n = 0;
            *slot = i;
            if (add_node(t, -1, rootName, NT_UNKNOWN) < 0) {
                t->used = 0;
                return NULL;
            }
            return t;
        }
    }
    return NULL;
}

static void free_tree(SymTree *t)
{
    free(t->nodes);
    t->nodes = NULL;
    t->n = t->cap = 0;
    t->used = 0;
    t->gen++;
}

static void put_handle(JNIEnv *env, jobject buf, int slot, int node)
{
    uint8_t *b = buf_addr(env, buf);
    uint32_t v[4] = { SYM_MAGIC, (uint32_t)slot, g_trees[slot].gen, (uint32_t)node };
    if (!b || buf_cap(env, buf) < 16)
        return;
    for (int i = 0; i < 16; i++)
        b[i] = (uint8_t)(v[i / 4] >> (8 * (i % 4)));
}

/* The tree and node of a handle buffer, or NULL. Call with the lock held. */
static SymNode *node_of(JNIEnv *env, jobject buf, SymTree **tree, int *index)
{
    const uint8_t *b = buf_addr(env, buf);
    uint32_t v[4];
    if (!b || buf_cap(env, buf) < 16)
        return NULL;
    for (int i = 0; i < 4; i++)
        v[i] = b[4 * i] | b[4 * i + 1] << 8 | b[4 * i + 2] << 16 | (uint32_t)b[4 * i + 3] << 24;
    if (v[0] != SYM_MAGIC || v[1] >= SYM_TREES || !g_trees[v[1]].used || g_trees[v[1]].gen != v[2]
        || v[3] >= (uint32_t)g_trees[v[1]].n)
        return NULL;
    if (tree)
        *tree = &g_trees[v[1]];
    if (index)
        *index = (int)v[3];
    return &g_trees[v[1]].nodes[v[3]];
}

JFUNC(jint, AGLNCKSymbolicLoad)(JNIEnv *env, jclass cls, jobject out, jint software)
{
    char area[64], block[64];
    int slot, rc = 0;
    if (software < 0 || software > 14 || buf_cap(env, out) < 16)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SymTree *t = new_tree(&slot, "NC");
    for (int i = 0; t && !rc && i < g_nckVarCount; i++) {
        const NckVar *v = &g_nckVars[i];
        const char *name = strrchr(v->btss, '/') + 1;
        if (v->minSw > software)
            continue;
        sscanf(v->btss, "/%63[^/]/%63[^/]", area, block);
        rc = add_var(t, area, block, name, v->area, v->block, v->column, v->rows, v->elem, v->format,
                     v->writable, v->perUnit) ? AGL40_OUT_OF_MEMORY : 0;
    }
    if (!t)
        rc = AGL40_OUT_OF_MEMORY;
    else if (rc)
        free_tree(t);
    else
        put_handle(env, out, slot, 0);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNCKSymbolicLoadGUD)(JNIEnv *env, jclass cls, jint h, jobject out)
{
    static GudDef defs[256];
    char file[4200];
    int slot, cnc, rc = 0;
    if (buf_cap(env, out) < 16)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SymTree *t = NULL;
    if (!nck_conn(h, &cnc))
        rc = AGL40_NOT_CONNECTED;
    else if (!(t = new_tree(&slot, "GUD")))
        rc = AGL40_OUT_OF_MEMORY;
    for (int g = 0; !rc && g < 9; g++) {
        snprintf(file, sizeof file, "%s/_N_DEF_DIR/_N_%s_DEF", nck_root(cnc), g_gudNames[g]);
        int n = gud_parse(file, g + 1, defs, 256);
        if (n == AGL40_FILE_NOT_FOUND)
            continue;
        if (n < 0)
            rc = n;
        for (int i = 0; !rc && i < n; i++) {
            const GudDef *d = &defs[i];
            rc = add_var(t, d->area == NA_CHANNEL ? "Channel" : "Nck", g_gudNames[g], d->name, d->area, d->block,
                         d->column, d->rows, d->elem, d->format, 1, d->area == NA_CHANNEL) ? AGL40_OUT_OF_MEMORY : 0;
        }
    }
    if (t && rc)
        free_tree(t);
    else if (!rc)
        put_handle(env, out, slot, 0);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNCKSymbolicFreeRootHandle)(JNIEnv *env, jclass cls, jobject root)
{
    SymTree *t;
    int idx, rc = 0;
    sim_lock();
    if (!node_of(env, root, &t, &idx))
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if (idx != 0)
        rc = AGL40_SYMBOLIC_ROOT_HANDLE_EXPECTED;
    else
        free_tree(t);
    sim_unlock();
    return rc;
}

/* Writes a name (cut to the buffer) and its length. */
static jint put_name(JNIEnv *env, jobject h, jobject buf, jint size, jobject len, int btss)
{
    char *b = buf_addr(env, buf);
    jlong cap = buf_cap(env, buf);
    int rc = 0;
    if (size < cap)
        cap = size;
    if (!b || cap < 1)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SymNode *s = node_of(env, h, NULL, NULL);
    if (!s)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else {
        const char *name = btss ? s->btss : s->name;
        size_t n = strlen(name);
        if ((jlong)n > cap - 1)
            n = (size_t)cap - 1;
        memcpy(b, name, n);
        b[n] = 0;
        put_le32(env, len, (int32_t)n);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNCKSymbolicGetNodeName)(JNIEnv *env, jclass cls, jobject h, jobject buf, jint size, jobject len)
{
    return put_name(env, h, buf, size, len, 0);
}

JFUNC(jint, AGLNCKSymbolicGetBTSSItemName)(JNIEnv *env, jclass cls, jobject h, jobject buf, jint size, jobject len)
{
    return put_name(env, h, buf, size, len, 1);
}

/* First child (first 1) or next sibling of a node into out; found 1 or 0. */
static jint walk(JNIEnv *env, jobject h, jobject out, jobject found, int first)
{
    SymTree *t;
    int rc = 0;
    sim_lock();
    SymNode *s = node_of(env, h, &t, NULL);
    if (!s)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else {
        int next = first ? s->firstChild : s->nextSibling;
        if (next >= 0)
            put_handle(env, out, (int)(t - g_trees), next);
        put_le32(env, found, next >= 0);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNCKSymbolicGetNextSibling)(JNIEnv *env, jclass cls, jobject h, jobject out, jobject found)
{
    return walk(env, h, out, found, 0);
}

JFUNC(jint, AGLNCKSymbolicGetFirstChild)(JNIEnv *env, jclass cls, jobject h, jobject out, jobject found)
{
    return walk(env, h, out, found, 1);
}

enum { Q_HAS_CHILDS, Q_CHILD_COUNT, Q_NODE_TYPE, Q_DATA_TYPE, Q_ATTRIBUTES, Q_DIM_COUNT };

/* Answers one question about a node into out. */
static jint query(JNIEnv *env, jobject h, jobject out, int q)
{
    int rc = 0, v = 0;
    sim_lock();
    SymNode *s = node_of(env, h, NULL, NULL);
    if (!s)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else {
        switch (q) {
        case Q_HAS_CHILDS: v = s->childCount > 0; break;
        case Q_CHILD_COUNT: v = s->childCount; break;
        case Q_NODE_TYPE: v = s->type; break;
        case Q_DATA_TYPE: v = s->format; break;
        case Q_ATTRIBUTES: v = s->attrs; break;
        case Q_DIM_COUNT: v = s->rows > 1; break;
        }
        put_le32(env, out, v);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNCKSymbolicHasChilds)(JNIEnv *env, jclass cls, jobject h, jobject out) { return query(env, h, out, Q_HAS_CHILDS); }
JFUNC(jint, AGLNCKSymbolicGetChildCount)(JNIEnv *env, jclass cls, jobject h, jobject out) { return query(env, h, out, Q_CHILD_COUNT); }
JFUNC(jint, AGLNCKSymbolicGetNodeType)(JNIEnv *env, jclass cls, jobject h, jobject out) { return query(env, h, out, Q_NODE_TYPE); }
JFUNC(jint, AGLNCKSymbolicGetDataType)(JNIEnv *env, jclass cls, jobject h, jobject out) { return query(env, h, out, Q_DATA_TYPE); }
JFUNC(jint, AGLNCKSymbolicGetAttributes)(JNIEnv *env, jclass cls, jobject h, jobject out) { return query(env, h, out, Q_ATTRIBUTES); }
JFUNC(jint, AGLNCKSymbolicGetArrayDimensionCount)(JNIEnv *env, jclass cls, jobject h, jobject out) { return query(env, h, out, Q_DIM_COUNT); }

/* Size of dimension dim (from 0); arrays have one dimension. */
JFUNC(jint, AGLNCKSymbolicGetArrayDimensionSize)(JNIEnv *env, jclass cls, jobject h, jint dim, jobject out)
{
    int rc = 0;
    sim_lock();
    SymNode *s = node_of(env, h, NULL, NULL);
    if (!s)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if (dim != 0 || s->rows < 2)
        rc = AGL40_SYMBOLIC_ARRAY_INDEX_INVALID;
    else
        put_le32(env, out, s->rows);
    sim_unlock();
    return rc;
}

/* The node of an item ("/Channel/Parameter/R[u1,2]") in the tree of h; -1 with *rc set. */
static int find_item(JNIEnv *env, jobject h, jstring item, SymTree **t, int *unit, int *row, int *count,
                     int *hasRow, int *rc)
{
    char text[512], path[256];
    jstr(env, item, text, sizeof text);
    *rc = 0;
    if (!node_of(env, h, t, NULL))
        *rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if ((*rc = nck_parse_item(text, path, sizeof path, unit, row, count, hasRow)) == 0) {
        for (int i = 0; i < (*t)->n; i++)
            if (!strcasecmp((*t)->nodes[i].btss, path))
                return i;
        *rc = AGL40_SYMBOLIC_NCK_BTSS_ITEM_UNKNOWN;
        for (int i = 0; i < g_nckVarCount; i++)  /* known, but not to this software version */
            if (!strcasecmp(g_nckVars[i].btss, path) && !strcmp((*t)->nodes[0].name, "NC"))
                *rc = AGL40_SYMBOLIC_NCK_BTSS_ITEM_NOT_SUPPORTED_IN_SELECTED_CNC_VERSION;
    }
    return -1;
}

JFUNC(jint, AGLNCKSymbolicGetNodeByBTSSItem)(JNIEnv *env, jclass cls, jobject h, jstring item, jobject out,
        jobject found)
{
    SymTree *t;
    int unit, row, count, hasRow, rc;
    sim_lock();
    int i = find_item(env, h, item, &t, &unit, &row, &count, &hasRow, &rc);
    if (i >= 0)
        put_handle(env, out, (int)(t - g_trees), i);
    put_le32(env, found, i >= 0);
    sim_unlock();
    return rc;
}

/* Writes the address of a variable node; unit, first row and row count as given. */
static int put_rw(JNIEnv *env, const SymNode *s, int unit, int row, int count, jobject area, jobject block,
                  jobject unitOut, jobject rowCount, jobject column, jobject rowOut, jobject size, jobject format)
{
    if (s->type != NT_VARIABLE)
        return AGL40_SYMBOLIC_INVALID_NODE;
    return nck_put_address(env, (s->attrs & AT_UNIT) != 0, s->rows, s->area, s->block, s->column, s->elem, s->format,
                           unit, row, count, (jobject[]){ area, block, unitOut, rowCount, column, rowOut, size, format });
}

JFUNC(jint, AGLNCKSymbolicGetNCKDataRWByBTSSItem)(JNIEnv *env, jclass cls, jobject h, jstring item, jobject area,
        jobject block, jobject unit, jobject rowCount, jobject column, jobject row, jobject size, jobject format,
        jobject error)
{
    SymTree *t;
    int u, r, cnt, hasRow, rc;
    sim_lock();
    int i = find_item(env, h, item, &t, &u, &r, &cnt, &hasRow, &rc);
    if (i >= 0)
        rc = put_rw(env, &t->nodes[i], u, r, hasRow ? cnt : t->nodes[i].rows, area, block, unit, rowCount,
                    column, row, size, format);
    put_le32(env, error, rc);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNCKSymbolicGetNCKDataRW)(JNIEnv *env, jclass cls, jobject h, jobject area, jobject block,
        jobject unit, jobject rowCount, jobject column, jobject row, jobject size, jobject format)
{
    int rc;
    sim_lock();
    SymNode *s = node_of(env, h, NULL, NULL);
    rc = s ? put_rw(env, s, 1, 1, s->rows, area, block, unit, rowCount, column, row, size, format)
           : AGL40_SYMBOLIC_INVALID_HANDLE;
    sim_unlock();
    return rc;
}
