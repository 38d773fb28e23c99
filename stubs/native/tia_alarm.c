/*
 * STAND-IN, not the real native library: the alarm definitions of the simulated PLC's symbol
 * table (texts in its two cultures), its open alarms with their associated values (read live
 * from the PLC's memory), acknowledging them, and filling an alarm text's placeholders.
 */
#include "tia.h"
#include <time.h>

#define NDEF 3
#define NADD 9

typedef struct {
    int nr;
    const char *name, *type, *path, *cls[2];
    int msgClass, prio, ackGroup, ack, info;
    const char *text[2], *infoText[2], *add[2][NADD];
    int nval;
    const char *val[3];  /* paths of the associated values */
} TAlarm;

/* Texts: index 0 culture 1031, 1 culture 1033. Placeholders: see README. */
static const TAlarm k_alarms[NDEF] = {
    { 1, "MotorOvertemp", "Program_Alarm", "DataDB", { "Fehler", "Errors" }, 1, 10, 1, 1, 0,
      { "Motor {1} zu hei\xc3\x9f: {2} \xc2\xb0" "C", "Motor {1} too hot: {2} \xc2\xb0" "C" },
      { "L\xc3\xbc" "fter pr\xc3\xbc" "fen", "Check the fan" }, { { "Halle 1" }, { "Hall 1" } },
      2, { "DataDB.iInt", "DataDB.rReal" } },
    { 2, "LowPressure", "Program_Alarm", "ClassicDB", { "Warnungen", "Warnings" }, 2, 5, 2, 1, 0,
      { "Druck zu niedrig ({1} bar)", "Pressure low ({1} bar)" }, { "Pumpe pr\xc3\xbc" "fen", "Check the pump" },
      { { "Halle 2" }, { "Hall 2" } }, 1, { "ClassicDB.count" } },
    { 3, "CycleDone", "Program_Alarm", "DataDB", { "Info", "Info" }, 3, 1, 0, 0, 1,
      { "Zyklus {1:x} beendet", "Cycle {1:x} finished" }, { "", "" }, { { "" }, { "" } },
      1, { "DataDB.diDInt" } },
};

static int lang_index(int lang) { return lang == 1031 ? 0 : lang == 1033 ? 1 : -1; }

static const TAlarm *alarm_def(long long nr)
{
    for (int i = 0; i < NDEF; i++)
        if (k_alarms[i].nr == nr)
            return &k_alarms[i];
    return NULL;
}

/* A root handle of a symbol tree (SVA trees hold no alarms), or NULL with *rc. */
static THdl *alarm_root(jlong id, int *rc)
{
    THdl *h = tia_get(id);
    *rc = !h ? AGL40_SYMBOLIC_INVALID_HANDLE : h->node || h->acc || h->elem >= 0 ? AGL40_SYMBOLIC_ROOT_HANDLE_EXPECTED
        : h->t->sva ? AGL40_SYMBOLIC_NO_ALARMS_FOUND : 0;
    return *rc ? NULL : h;
}

/* ---- Definitions ---- */

static int find(JNIEnv *env, jlong id, jobject out, int first)
{
    int rc;
    sim_lock();
    THdl *h = alarm_root(id, &rc);
    if (h && first)
        h->alarm = 0;
    if (h && h->alarm < 0)
        rc = AGL40_SYMBOLIC_NOT_OPEN;
    else if (h && h->alarm >= NDEF)
        rc = AGL40_SYMBOLIC_NO_ALARMS_FOUND;
    else if (h)
        put_le32(env, out, k_alarms[h->alarm++].nr);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicFindFirstAlarmData)(JNIEnv *env, jclass c, jlong id, jobject out) { return find(env, id, out, 1); }
JFUNC(jint, AGLSymbolicFindNextAlarmData)(JNIEnv *env, jclass c, jlong id, jobject out) { return find(env, id, out, 0); }

JFUNC(jint, AGLSymbolicFindCloseAlarmData)(JNIEnv *env, jclass c, jlong id)
{
    int rc;
    sim_lock();
    THdl *h = alarm_root(id, &rc);
    if (h && h->alarm < 0)
        rc = AGL40_SYMBOLIC_NOT_OPEN;
    else if (h)
        h->alarm = -1;
    sim_unlock();
    return rc;
}

/* The definition nr in culture lang of the tree of id; NULL with *rc. */
static const TAlarm *def_of(jlong id, long long nr, int lang, int *li, int *rc)
{
    sim_lock();
    THdl *h = alarm_root(id, rc);
    sim_unlock();
    const TAlarm *a = h ? alarm_def(nr) : NULL;
    *li = lang_index(lang);
    if (h && !a)
        *rc = AGL40_SYMBOLIC_INVALID_ALARM_ID;
    else if (h && *li < 0)
        *rc = AGL40_SYMBOLIC_INVALID_ALARM_LCID;
    return *rc ? NULL : a;
}

JFUNC(jint, AGLSymbolicGetAlarmData)(JNIEnv *env, jclass c, jlong id, jint nr, jint lang, jobject name, jobject type,
                                     jobject path, jobject cls, jobject text, jobject info, jobject a0, jobject a1,
                                     jobject a2, jobject a3, jobject a4, jobject a5, jobject a6, jobject a7, jobject a8,
                                     jobject msgClass, jobject prio, jobject ackGroup, jobject ack, jobject infoReport)
{
    int rc, li;
    const TAlarm *a = def_of(id, nr, lang, &li, &rc);
    jobject add[NADD] = { a0, a1, a2, a3, a4, a5, a6, a7, a8 };
    if (!a)
        return rc;
    put_cstr(env, name, a->name);
    put_cstr(env, type, a->type);
    put_cstr(env, path, a->path);
    put_cstr(env, cls, a->cls[li]);
    put_cstr(env, text, a->text[li]);
    put_cstr(env, info, a->infoText[li]);
    for (int i = 0; i < NADD; i++)
        put_cstr(env, add[i], a->add[li][i] ? a->add[li][i] : "");
    put_le32(env, msgClass, a->msgClass);
    put_le32(env, prio, a->prio);
    put_le32(env, ackGroup, a->ackGroup);
    put_le16(env, ack, (int16_t)a->ack);
    put_le16(env, infoReport, (int16_t)a->info);
    return 0;
}

/* Copies s into buf (size bytes, cut at a UTF-8 character boundary, NUL-terminated); needed = strlen + 1. */
static void put_text(JNIEnv *env, jobject buf, jint size, const char *s, jobject needed)
{
    char *o = buf_addr(env, buf);
    size_t n = strlen(s), cap = (size_t)buf_cap(env, buf);
    if (size > 0 && (size_t)size < cap)
        cap = (size_t)size;
    if (o && cap) {
        size_t k = n < cap - 1 ? n : cap - 1;
        while (k < n && k > 0 && ((unsigned char)s[k] & 0xC0) == 0x80)
            k--;
        memcpy(o, s, k);
        o[k] = 0;
    }
    put_le32(env, needed, (int)n + 1);
}

/* which: 0 text, 1 info, 2 additional text addNr */
static int alarm_text(JNIEnv *env, jlong id, jlong nr, jint lang, int which, jint addNr, jobject buf, jint size, jobject needed)
{
    int rc, li;
    const TAlarm *a = def_of(id, nr, lang, &li, &rc);
    if (a && which == 2 && (addNr < 0 || addNr >= NADD))
        rc = AGL40_SYMBOLIC_INVALID_ALARM_TEXT_INDEX;
    if (!rc) {
        const char *s = which == 0 ? a->text[li] : which == 1 ? a->infoText[li] : a->add[li][addNr];
        put_text(env, buf, size, s ? s : "", needed);
    }
    return rc;
}

JFUNC(jint, AGLSymbolicGetAlarmText)(JNIEnv *env, jclass c, jlong id, jlong nr, jint lang, jobject b, jint n, jobject need) { return alarm_text(env, id, nr, lang, 0, 0, b, n, need); }
JFUNC(jint, AGLSymbolicGetAlarmInfo)(JNIEnv *env, jclass c, jlong id, jlong nr, jint lang, jobject b, jint n, jobject need) { return alarm_text(env, id, nr, lang, 1, 0, b, n, need); }
JFUNC(jint, AGLSymbolicGetAlarmAddText)(JNIEnv *env, jclass c, jlong id, jlong nr, jint lang, jint k, jobject b, jint n, jobject need) { return alarm_text(env, id, nr, lang, 2, k, b, n, need); }

/* ---- Open alarms of each simulated PLC: state bit 1 coming, bit 2 acknowledged ---- */

typedef struct { int init, state[NDEF]; long long ts[NDEF]; } TOpen;
static TOpen g_open[SIM_MAX_DEV][SIM_MAX_PLC];
static Tree *g_defs;

static TOpen *open_of(SimConn *sc)
{
    TOpen *o = &g_open[sc->dev][sc->plcNr];
    if (!o->init) {
        struct timespec ts;
        clock_gettime(CLOCK_REALTIME, &ts);
        static const int first[NDEF] = { 1, 0, 3 };  /* 1 raised, 2 gone unacknowledged, 3 an info report */
        for (int i = 0; i < NDEF; i++) {
            o->state[i] = first[i];
            o->ts[i] = (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000 - (NDEF - i) * 60000;
        }
        o->init = 1;
    }
    return o;
}

static int is_open(TOpen *o, int i) { return (o->state[i] & 1) || !(o->state[i] & 2); }

JFUNC(jint, AGLSymbolicReadOpenMsg)(JNIEnv *env, jclass c, jint conn, jobject count, jbyteArray type,
                                    jshortArray prio, jbyteArray state, jlongArray cpuId, jlongArray clientId,
                                    jlongArray stamp, jintArray nAdd, jintArray addType, jintArray addLen,
                                    jobjectArray data, jint t)
{
    int rc = 0, k = 0;
    if (!type || !prio || !state || !cpuId || !clientId || !stamp || !nAdd || !addType || !addLen || !data)
        return AGL40_PARAMETER_ERROR;
    jsize n = (*env)->GetArrayLength(env, type), nv = (*env)->GetArrayLength(env, data);
    if ((*env)->GetArrayLength(env, addType) < nv || (*env)->GetArrayLength(env, addLen) < nv)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SimConn *sc = sim_conn(conn);
    SimPlc *p = sim_conn_plc(conn);
    if (!sc || !p)
        rc = AGL40_NOT_CONNECTED;
    else {
        TOpen *o = open_of(sc);
        if (!g_defs)
            g_defs = tia_table();
        for (int i = 0; i < NDEF && k < n; i++) {
            const TAlarm *a = &k_alarms[i];
            jbyte ty = (jbyte)a->msgClass, st = (jbyte)o->state[i];
            jshort pr = (jshort)a->prio;
            jlong ids[3] = { 0x100 + a->nr, a->nr, o->ts[i] };
            jint nval = 0;
            if (!is_open(o, i))
                continue;
            (*env)->SetByteArrayRegion(env, type, k, 1, &ty);
            (*env)->SetShortArrayRegion(env, prio, k, 1, &pr);
            (*env)->SetByteArrayRegion(env, state, k, 1, &st);
            (*env)->SetLongArrayRegion(env, cpuId, k, 1, &ids[0]);
            (*env)->SetLongArrayRegion(env, clientId, k, 1, &ids[1]);
            (*env)->SetLongArrayRegion(env, stamp, k, 1, &ids[2]);
            for (int j = 0; j < a->nval && 17 * k + j < nv; j++) {
                int node, elem, ep, size, err;
                if (tia_path(g_defs, 0, a->val[j], &node, &elem, &ep))
                    continue;
                TNode *vn = &g_defs->n[node];
                uint8_t *mem = sim_area(p, vn->area, vn->db, &size, &err);
                jobject b = (*env)->GetObjectArrayElement(env, data, 17 * k + j);
                uint8_t *d = buf_addr(env, b);
                jint vt = vn->sys, vl = vn->size;
                if (mem && d && vl <= buf_cap(env, b))
                    memcpy(d, mem + vn->off, vl);
                (*env)->SetIntArrayRegion(env, addType, 17 * k + j, 1, &vt);
                (*env)->SetIntArrayRegion(env, addLen, 17 * k + j, 1, &vl);
                (*env)->DeleteLocalRef(env, b);
                nval++;
            }
            (*env)->SetIntArrayRegion(env, nAdd, k, 1, &nval);
            k++;
        }
    }
    sim_unlock();
    if (!rc)
        put_le32(env, count, k);
    return rc;
}

/* Acknowledges the open alarm with CPU id (0: all); an acknowledged alarm that is gone is closed. */
JFUNC(jint, AGLSymbolicAckMsg)(JNIEnv *env, jclass c, jint conn, jlong id, jint t)
{
    int rc = id ? AGL40_SYMBOLIC_INVALID_ALARM_ID : 0;
    sim_lock();
    SimConn *sc = sim_conn(conn);
    if (!sc)
        rc = AGL40_NOT_CONNECTED;
    else {
        TOpen *o = open_of(sc);
        for (int i = 0; i < NDEF; i++)
            if (is_open(o, i) && (!id || id == 0x100 + k_alarms[i].nr)) {
                o->state[i] |= 2;
                rc = 0;
            }
    }
    sim_unlock();
    return rc;
}

/* ---- Filling a text template: {n} or {n:x} (hex) puts associated value n (1-based); {{ is a '{' ---- */

static int format_value(char *out, size_t size, int type, const uint8_t *d, int len, char fmt, int lang)
{
    long long v = 0;
    int isInt = 1;
    for (int i = 0; i < len && i < 8; i++)
        v = v << 8 | d[i];
    switch (type) {
    case ST_INT: v = (int16_t)v; break;
    case ST_DINT: v = (int32_t)v; break;
    case ST_BOOL: v = v != 0; break;
    case ST_REAL: case ST_LREAL: {
        uint32_t u = (uint32_t)v;
        float f;
        double x;
        memcpy(&f, &u, 4);
        memcpy(&x, &v, 8);
        snprintf(out, size, "%.2f", type == ST_REAL ? (double)f : x);
        if (lang == 1031 && strchr(out, '.'))
            *strchr(out, '.') = ',';
        isInt = 0;
        break;
    }
    case ST_STRING:
        snprintf(out, size, "%.*s", len > 2 && d[1] <= len - 2 ? d[1] : 0, (const char *)d + 2);
        isInt = 0;
        break;
    }
    if (isInt)
        snprintf(out, size, fmt == 'x' ? "%llX" : "%lld", fmt == 'x' && len < 8 ? v & ((1LL << 8 * len) - 1) : v);
    return 0;
}

JFUNC(jint, AGLSymbolicFormatMessage)(JNIEnv *env, jclass c, jlong id, jint lang, jobject tmpl, jobject out, jint len,
                                      jbyte type, jshort prio, jbyte state, jlong cpuId, jlong clientId, jlong stamp,
                                      jint n, jintArray types, jintArray lens, jobjectArray data, jobject needed)
{
    char t[2048], res[4096], v[512];
    size_t k = 0;
    int rc = 0;
    tia_in(env, tmpl, t, sizeof t);
    sim_lock();
    THdl *h = tia_get(id);
    sim_unlock();
    if (!h)
        return AGL40_SYMBOLIC_INVALID_HANDLE;
    if (lang_index(lang) < 0)
        return AGL40_SYMBOLIC_INVALID_ALARM_LCID;
    if (n < 0 || (n && (!types || !lens || !data || (*env)->GetArrayLength(env, types) < n
                        || (*env)->GetArrayLength(env, lens) < n || (*env)->GetArrayLength(env, data) < n)))
        return AGL40_PARAMETER_ERROR;
    for (const char *s = t; *s && !rc && k < sizeof res - 1; s++) {
        char *e, fmt = 'd';
        if (*s != '{' || s[1] == '{') {
            res[k++] = *s;
            s += *s == '{';
            continue;
        }
        long i = strtol(s + 1, &e, 10);
        if (*e == ':' && (e[1] == 'x' || e[1] == 'd'))
            fmt = e[1], e += 2;
        if (e == s + 1 || *e != '}' || i < 1 || i > n) {
            rc = AGL40_SYMBOLIC_INVALID_ALARM_TEXT;
            break;
        }
        jint ty, ln;
        jobject b = (*env)->GetObjectArrayElement(env, data, (jsize)(i - 1));
        const uint8_t *d = buf_addr(env, b);
        (*env)->GetIntArrayRegion(env, types, (jsize)(i - 1), 1, &ty);
        (*env)->GetIntArrayRegion(env, lens, (jsize)(i - 1), 1, &ln);
        if (!d || ln < 0 || ln > buf_cap(env, b))
            rc = AGL40_PARAMETER_ERROR;
        else {
            format_value(v, sizeof v, ty, d, ln, fmt, lang);
            k += snprintf(res + k, sizeof res - k, "%s", v);
            if (k > sizeof res - 1)
                k = sizeof res - 1;
        }
        (*env)->DeleteLocalRef(env, b);
        s = e;
    }
    res[k] = 0;
    if (!rc)
        put_text(env, out, len, res, needed);
    return rc;
}
