/*
 * STAND-IN, not the real native library: single value access symbols. Saving writes every value
 * (elementary variable or array) of a symbol tree with its full path and place in the PLC to a
 * file of the stand-in's symbol format (kind 'V'); loading it gives a flat tree whose accesses
 * address the same PLC memory as those made from the full tree.
 */
#include "tia.h"

static int plain(const char *s) { return !strpbrk(s, "\t\r\n"); }

JFUNC(jint, AGLSymbolicSaveSingleValueAccessSymbolsToFile)(JNIEnv *env, jclass c, jlong id, jobject file,
                                                           jobject plcName, jobject station)
{
    char fn[4096], pl[64], stn[64];
    int rc = 0;
    tia_in(env, file, fn, sizeof fn);
    tia_in(env, plcName, pl, sizeof pl);
    tia_in(env, station, stn, sizeof stn);
    if (!*fn || !plain(pl) || !plain(stn))
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    THdl *h = tia_get(id);
    if (!h)
        rc = AGL40_SYMBOLIC_INVALID_HANDLE;
    else if (h->node || h->acc || h->elem >= 0)
        rc = AGL40_SYMBOLIC_ROOT_HANDLE_EXPECTED;
    else {
        Tree *s = h->t, *t = calloc(1, sizeof *t);
        t->proj = s->proj;
        t->n[0] = s->n[0];
        t->cnt = 1;
        snprintf(t->svaPlc, sizeof t->svaPlc, "%s", pl);
        snprintf(t->svaStation, sizeof t->svaStation, "%s", stn);
        for (int i = 1; i < s->cnt && t->cnt < TIA_MAXN; i++) {
            TNode *n = &s->n[i];
            if (n->area < 0 || (n->hier != HT_ELEM && n->hier != HT_ARRAY))
                continue;
            t->n[t->cnt] = *n;
            t->n[t->cnt].parent = 0;
            tia_path_of(s, i, -1, 0, t->n[t->cnt].name, sizeof t->n[t->cnt].name);
            t->cnt++;
        }
        rc = tia_save(t, fn, 1, NULL, 'V');
        free(t);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicLoadSingleValueAccessSymbolsFromFile)(JNIEnv *env, jclass c, jobject file, jobject out)
{
    char fn[4096];
    Tree *t;
    tia_in(env, file, fn, sizeof fn);
    sim_lock();
    int rc = tia_load(fn, &t);
    if (!rc && !t->sva) {
        free(t);
        rc = AGL40_SYMBOLIC_FILE_READ_ERROR;
    } else if (!rc)
        rc = tia_out_handle(env, out, tia_new(t, 0, -1, 0, 0));
    sim_unlock();
    return rc;
}

static THdl *sva_of(jlong id, int *rc)
{
    THdl *h = tia_get(id);
    *rc = !h ? AGL40_SYMBOLIC_INVALID_HANDLE : !h->t->sva ? AGL40_SYMBOLIC_NOT_APPLICABLE : 0;
    return *rc ? NULL : h;
}

JFUNC(jint, AGLSymbolicGetSingleValueAccessSymbolCount)(JNIEnv *env, jclass c, jlong id, jobject out)
{
    int rc;
    sim_lock();
    THdl *h = sva_of(id, &rc);
    if (h)
        put_le32(env, out, h->t->cnt - 1);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetSingleValueAccessSymbolPath)(JNIEnv *env, jclass c, jlong id, jint i, jobject buf, jint max,
                                                       jobject len)
{
    int rc;
    sim_lock();
    THdl *h = sva_of(id, &rc);
    if (h && (i < 0 || i >= h->t->cnt - 1))
        rc = AGL40_PARAMETER_ERROR;
    else if (h) {
        const char *p = h->t->n[i + 1].name;
        rc = tia_put(env, buf, max, p);
        put_le32(env, len, (int)strlen(p) + (rc ? 1 : 0));
    }
    sim_unlock();
    return rc;
}

/* The path names a saved value, or an element of a saved array ("DataDB.arrInt[3]"). */
JFUNC(jint, AGLSymbolicCreateAccessFromSingleValueAccessSymbols)(JNIEnv *env, jclass c, jlong id, jobject path,
                                                                 jobject out)
{
    char p[1024], q[2100];
    int rc, node = -1, elem = -1, ep;
    tia_in(env, path, p, sizeof p);
    sim_lock();
    THdl *h = sva_of(id, &rc);
    for (int i = 1; h && i < h->t->cnt && node < 0; i++)
        if (!strcmp(h->t->n[i].name, p))
            node = i;
    if (h && node < 0 && strrchr(p, '[')) {
        size_t k = 0;
        char *br = strrchr(p, '[');
        q[k++] = '"';
        for (char *s = p; s < br; s++) {
            if (*s == '"' || *s == '\\')
                q[k++] = '\\';
            q[k++] = *s;
        }
        snprintf(q + k, sizeof q - k, "\"%s", br);
        if (tia_path(h->t, 0, q, &node, &elem, &ep))
            node = -1;
    }
    if (h && node < 0)
        rc = AGL40_SYMBOLIC_WRONG_SYMBOL_ID_PATH;
    else if (h)
        rc = tia_out_handle(env, out, tia_new(h->t, node, elem, 0, 1));
    sim_unlock();
    return rc;
}
