/*
 * STAND-IN, not the real native library: information, diagnostic buffer, clock, operating state
 * and password of the simulated PLC. Per PLC (device, PLC number) it keeps the operating state,
 * how it was last started, whether the password was given, the clock offset against the computer
 * clock and the diagnostic buffer. Identity data (MLFB, idents, module info, cycle times,
 * password) is the simulated PLC's fixed configuration below.
 */
#define _GNU_SOURCE
#include "plcinfo.h"
#include <time.h>

/* ---- Configuration of the simulated PLC ---- */

#define CFG_MLFB "SIM-CPU-0100-0AB0"
#define CFG_COMPAT_RELEASE 3
#define CFG_VERSION 2
#define CFG_PASSWORD "plc4pass"
#define CFG_PDU_SIZE 480
#define CFG_LOCAL_DATA 1024
#define CFG_CYCLE_MIN 2
#define CFG_CYCLE_MAX 9

/* Ident slots (readS7Ident, SZL 0x001C); "%d/%d" in the serial is device and PLC number. */
static const char *const cfg_ident[16] = {
    [1] = "SIM_PLC", [2] = "SIM CPU", [3] = "Stand-in plant", [4] = "Stand-in simulation",
    [5] = "SC-SIM%02d%03d", [7] = "SIM-CPU 100", [8] = "MMC-SIM%02d%03d", [10] = "OEM-SIM",
    [11] = "Hall 1 line 2",
};
static const char *const cfg_module[8] = {
    "SIM-CPU-0100-0AB0", "0100", "SIM CPU 100", "V1.2", "SIM-HW-01", "V3", "SIM-OS", "V2.6.1",
};

/* Start kinds: bits of getPlcStartOptions, and the AglOpStateEx value in RUN after each. */
enum { START_WARM = 1, START_COLD = 2, START_RESUME = 4 };
enum { OPSTATEEX_STOP_UPDATE = 1, OPSTATEEX_START_COLD = 5, OPSTATEEX_START_WARM = 6,
       OPSTATEEX_START_RESUME = 7 };

/* Diagnostic events that the stand-in writes, and their texts. */
static const struct { int id; const char *text; } diag_texts[] = {
    { 0x3901, "Power on, memory backed up" },
    { 0x4301, "Mode transition RUN to STOP by stop request" },
    { 0x1381, "Warm restart by start request" },
    { 0x1382, "Cold restart by start request" },
    { 0x1383, "Resume (hot restart) by start request" },
    { 0x4302, "Mode transition to RUN" },
};

#define DIAG_MAX 100
#define DIAG_REC 20
#define DIAG_HDR 8

typedef struct {
    int id;
    int64_t ms;        /* PLC clock, ms since 1970 (local time) */
} DiagEntry;

typedef struct {
    int init;
    int opState;       /* OPSTATE_* */
    int lastStart;     /* START_* */
    int resumable;     /* stopped out of RUN: resume allowed */
    int legit;         /* password given */
    int64_t clockOffset;
    int nDiag;         /* newest first */
    DiagEntry diag[DIAG_MAX];
} PlcState;

static PlcState g_state[SIM_MAX_DEV][SIM_MAX_PLC];

/* ---- Helpers ---- */

static int64_t now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (int64_t)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* Local calendar fields of a time in ms since 1970. */
static void ms_to_tm(int64_t ms, struct tm *tm, int *milli)
{
    time_t s = (time_t)(ms / 1000);
    localtime_r(&s, tm);
    *milli = (int)(ms % 1000);
}

static void diag_add(PlcState *s, int id)
{
    if (s->nDiag < DIAG_MAX)
        s->nDiag++;
    memmove(&s->diag[1], &s->diag[0], (s->nDiag - 1) * sizeof(DiagEntry));
    s->diag[0].id = id;
    s->diag[0].ms = now_ms() + s->clockOffset;
}

static PlcState *state_of(int dev, int plcNr)
{
    PlcState *s = &g_state[dev][plcNr];
    if (!s->init) {
        s->init = 1;
        s->opState = OPSTATE_RUN;
        s->lastStart = START_WARM;
        diag_add(s, 0x3901);
        diag_add(s, 0x1381);
        diag_add(s, 0x4302);
    }
    return s;
}

int plc_opstate(int dev, int plcNr) { return state_of(dev, plcNr)->opState; }

/* The state of a connection's PLC (lock held), or NULL with *rc = AGL40_NOT_CONNECTED. */
static PlcState *conn_state(int handle, SimConn **conn, int *rc)
{
    SimConn *c = sim_conn(handle);
    *rc = c ? 0 : AGL40_NOT_CONNECTED;
    if (conn)
        *conn = c;
    return c ? state_of(c->dev, c->plcNr) : NULL;
}

static int set_field(JNIEnv *env, jobject obj, const char *name, const char *sig, jlong v)
{
    if (!obj)
        return AGL40_PARAMETER_ERROR;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, sig);
    if (!f) {
        (*env)->ExceptionClear(env);
        return AGL40_PARAMETER_ERROR;
    }
    if (sig[0] == 'I')
        (*env)->SetIntField(env, obj, f, (jint)v);
    else
        (*env)->SetLongField(env, obj, f, v);
    return 0;
}

int set_int_field(JNIEnv *env, jobject obj, const char *name, jint v) { return set_field(env, obj, name, "I", v); }
int set_long_field(JNIEnv *env, jobject obj, const char *name, jlong v) { return set_field(env, obj, name, "J", v); }

static int get_int_field(JNIEnv *env, jobject obj, const char *name, int *out)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "I");
    if (!f) {
        (*env)->ExceptionClear(env);
        return AGL40_PARAMETER_ERROR;
    }
    *out = (*env)->GetIntField(env, obj, f);
    return 0;
}

/* Writes a big-endian int into the first 4 bytes of a direct buffer. */
static int put_be32(JNIEnv *env, jobject buf, int v)
{
    uint8_t *a = buf_addr(env, buf);
    if (!a || buf_cap(env, buf) < 4)
        return AGL40_PARAMETER_ERROR;
    a[0] = (uint8_t)(v >> 24); a[1] = (uint8_t)(v >> 16); a[2] = (uint8_t)(v >> 8); a[3] = (uint8_t)v;
    return 0;
}

static void ident_text(int slot, const SimConn *c, char *out, size_t size)
{
    snprintf(out, size, cfg_ident[slot] ? cfg_ident[slot] : "", c->dev, c->plcNr);
}

static int bcd(int v) { return (v / 10) << 4 | v % 10; }

/* S7 DATE_AND_TIME (8 BCD bytes) of a time in ms. */
static void put_s7dt(uint8_t *a, int64_t ms)
{
    struct tm tm;
    int milli;
    ms_to_tm(ms, &tm, &milli);
    a[0] = bcd(tm.tm_year % 100); a[1] = bcd(tm.tm_mon + 1); a[2] = bcd(tm.tm_mday);
    a[3] = bcd(tm.tm_hour); a[4] = bcd(tm.tm_min); a[5] = bcd(tm.tm_sec);
    a[6] = bcd(milli / 10); a[7] = (uint8_t)((milli % 10) << 4 | (tm.tm_wday + 1));
}

/* ---- Password and protection ---- */

JFUNC(jint, isPasswordReqNative)(JNIEnv *env, jclass cls, jint h, jint t)
{
    int rc;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s)
        rc = s->legit ? 0 : 1;
    sim_unlock();
    return rc;
}

JFUNC(jint, setPasswordNative)(JNIEnv *env, jclass cls, jint h, jobject pw, jint t)
{
    int rc;
    char given[64];
    const char *a = buf_addr(env, pw);
    jlong cap = buf_cap(env, pw);
    if (!a || cap <= 0)
        return AGL40_PARAMETER_ERROR;
    snprintf(given, sizeof given, "%.*s", (int)(cap < 63 ? cap : 63), a);
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s) {
        if (s->legit)
            rc = AGL40_LEGITIMATION_ALREADY_ENTERED;
        else if (strcmp(given, CFG_PASSWORD) != 0)
            rc = AGL40_WRONG_PASSWORD;
        else
            s->legit = 1;
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, unSetPasswordNative)(JNIEnv *env, jclass cls, jint h, jint t)
{
    int rc;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s) {
        if (!s->legit)
            rc = AGL40_LEGITIMATION_ALREADY_RELEASED;
        else
            s->legit = 0;
    }
    sim_unlock();
    return rc;
}

/* Protection levels: key switch 1, parameterised 3 (password), the CPU's current level is 3
 * until the password is given, then 1; mode selector 2 (RUN-P), startup switch 2 (warm). */
static void prot_levels(const PlcState *s, int lv[5])
{
    lv[0] = 1; lv[1] = 3; lv[2] = s->legit ? 1 : 3; lv[3] = 2; lv[4] = 2;
}

JFUNC(jint, readProtLevelNative)(JNIEnv *env, jclass cls, jint h, jobject o, jint t)
{
    static const char *const names[5] = { "m_keyProtLevel", "m_paraProtLevel", "m_cpuProtLevel",
                                          "m_modeSelector", "m_startupSwitch" };
    int rc, lv[5];
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s)
        prot_levels(s, lv);
    sim_unlock();
    for (int i = 0; rc == 0 && i < 5; i++)
        rc = set_int_field(env, o, names[i], lv[i]);
    return rc;
}

/* ---- Identity ---- */

JFUNC(jint, getMLFBNrNative)(JNIEnv *env, jclass cls, jint h, jint t, jobject buf)
{
    uint8_t *a = buf_addr(env, buf);
    jlong cap = buf_cap(env, buf);
    if (!a || cap < 1)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    int rc = sim_conn(h) ? 0 : AGL40_NOT_CONNECTED;
    sim_unlock();
    if (rc == 0)
        put_cstr(env, buf, CFG_MLFB);
    return rc;
}

JFUNC(jint, getMLFBNrExNative)(JNIEnv *env, jclass cls, jint h, jint t, jobject buf)
{
    uint8_t *a = buf_addr(env, buf);
    if (!a || buf_cap(env, buf) < 23)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    int rc = sim_conn(h) ? 0 : AGL40_NOT_CONNECTED;
    sim_unlock();
    if (rc == 0) {
        memset(a, 0, 21);
        memcpy(a, CFG_MLFB, strlen(CFG_MLFB));
        a[21] = CFG_COMPAT_RELEASE;
        a[22] = CFG_VERSION;
    }
    return rc;
}

JFUNC(jint, readPlcInfoNative)(JNIEnv *env, jclass cls, jint h, jobject o, jint t)
{
    static const char *const names[7] = { "m_pae", "m_paa", "m_flags", "m_timer", "m_counter",
                                          "m_logAddress", "m_localData" };
    int rc = AGL40_NOT_CONNECTED;
    jlong v[7];
    sim_lock();
    SimPlc *p = sim_conn_plc(h);
    if (p) {
        rc = 0;
        v[0] = sizeof p->in; v[1] = sizeof p->out; v[2] = sizeof p->flag;
        v[3] = sizeof p->timer / sizeof p->timer[0]; v[4] = sizeof p->counter / sizeof p->counter[0];
        v[5] = sizeof p->in + sizeof p->out; v[6] = CFG_LOCAL_DATA;
    }
    sim_unlock();
    for (int i = 0; rc == 0 && i < 7; i++)
        rc = set_long_field(env, o, names[i], v[i]);
    return rc;
}

JFUNC(jint, readCycleTimeNative)(JNIEnv *env, jclass cls, jint h, jobject o, jint t)
{
    int rc, cur = 0;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    /* in RUN the current cycle wanders between min and max; a stopped PLC has no cycle */
    if (s && s->opState == OPSTATE_RUN)
        cur = CFG_CYCLE_MIN + (int)(now_ms() / 100 % (CFG_CYCLE_MAX - CFG_CYCLE_MIN + 1));
    sim_unlock();
    if (rc == 0)
        rc = set_int_field(env, o, "m_currentCycleTime", cur);
    if (rc == 0)
        rc = set_int_field(env, o, "m_minCycleTime", CFG_CYCLE_MIN);
    if (rc == 0)
        rc = set_int_field(env, o, "m_maxCycleTime", CFG_CYCLE_MAX);
    return rc;
}

JFUNC(jint, readMaxPacketSizeNative)(JNIEnv *env, jclass cls, jint h)
{
    sim_lock();
    int rc = sim_conn(h) ? CFG_PDU_SIZE : AGL40_NOT_CONNECTED;
    sim_unlock();
    return rc;
}

/* LEDs by AglS7LedType number: RUN or STOP lit by the operating state, the rest off. */
JFUNC(jint, readS7LedNative)(JNIEnv *env, jclass cls, jint h, jlongArray leds, jint t)
{
    int rc;
    jlong v[32] = { 0 };
    if (!leds)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s) {
        v[4] = s->opState == OPSTATE_RUN;   /* RUN */
        v[5] = s->opState == OPSTATE_STOP;  /* STOP */
    }
    sim_unlock();
    if (rc == 0) {
        jsize n = (*env)->GetArrayLength(env, leds);
        (*env)->SetLongArrayRegion(env, leds, 0, n < 32 ? n : 32, v);
    }
    return rc;
}

JFUNC(jint, readS7IdentNative)(JNIEnv *env, jclass cls, jint h, jobject buf, jint t)
{
    char *a = buf_addr(env, buf);
    jlong cap = buf_cap(env, buf);
    if (!a)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SimConn *c = sim_conn(h);
    if (c) {
        memset(a, 0, (size_t)cap);
        for (int i = 0; i < 16 && (i + 1) * 40 <= cap; i++)
            ident_text(i, c, a + i * 40, 40);
    }
    sim_unlock();
    return c ? 0 : AGL40_NOT_CONNECTED;
}

JFUNC(jint, getExtModuleInfoNative)(JNIEnv *env, jclass cls, jint h, jobject b0, jobject b1, jobject b2,
                                    jobject b3, jobject b4, jobject b5, jobject b6, jobject b7, jint t)
{
    jobject bufs[8] = { b0, b1, b2, b3, b4, b5, b6, b7 };
    sim_lock();
    int rc = sim_conn(h) ? 0 : AGL40_NOT_CONNECTED;
    sim_unlock();
    for (int i = 0; rc == 0 && i < 8; i++)
        if (!buf_addr(env, bufs[i]))
            rc = AGL40_PARAMETER_ERROR;
    for (int i = 0; rc == 0 && i < 8; i++)
        put_cstr(env, bufs[i], cfg_module[i]);
    return rc;
}

/* ---- Operating state and control ---- */

JFUNC(jint, readOpStateNative)(JNIEnv *env, jclass cls, jint h, jobject buf, jint t)
{
    int rc, v = 0;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s)
        v = s->opState;
    sim_unlock();
    return rc ? rc : put_be32(env, buf, v);
}

JFUNC(jint, readOpStateExNative)(JNIEnv *env, jclass cls, jint h, jobject buf, jint t)
{
    int rc, v = 0;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s)
        v = s->opState == OPSTATE_STOP ? OPSTATEEX_STOP_UPDATE
            : s->lastStart == START_COLD ? OPSTATEEX_START_COLD
            : s->lastStart == START_RESUME ? OPSTATEEX_START_RESUME : OPSTATEEX_START_WARM;
    sim_unlock();
    return rc ? rc : put_be32(env, buf, v);
}

/* In STOP: warm and cold start, and resume if stopped out of RUN; in RUN nothing. */
static int start_options(const PlcState *s)
{
    if (s->opState != OPSTATE_STOP)
        return 0;
    return START_WARM | START_COLD | (s->resumable ? START_RESUME : 0);
}

JFUNC(jint, getPlcStartOptionsNative)(JNIEnv *env, jclass cls, jint h, jobject buf, jint t)
{
    int rc, v = 0;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s)
        v = start_options(s);
    sim_unlock();
    return rc ? rc : put_be32(env, buf, v);
}

/* Starts the PLC the given way, or stops it (kind 0). Needs the password. */
static int control(jint h, int kind)
{
    static const int diag_of_start[5] = { 0, 0x1381, 0x1382, 0, 0x1383 };
    int rc;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s && !s->legit)
        rc = AGL40_PROTECT_ERROR;
    else if (s && kind == 0) {
        if (s->opState == OPSTATE_RUN) {
            s->opState = OPSTATE_STOP;
            s->resumable = 1;
            diag_add(s, 0x4301);
        }
    } else if (s) {
        if (!(start_options(s) & kind))
            rc = kind == START_RESUME ? AGL40_NO_PLC_RESUME : AGL40_NO_PLC_START;
        else {
            s->opState = OPSTATE_RUN;
            s->lastStart = kind;
            s->resumable = 0;
            diag_add(s, diag_of_start[kind]);
            diag_add(s, 0x4302);
        }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, plcStopNative)(JNIEnv *env, jclass cls, jint h, jint t) { return control(h, 0); }
JFUNC(jint, plcStartNative)(JNIEnv *env, jclass cls, jint h, jint t) { return control(h, START_WARM); }
JFUNC(jint, plcColtStartNative)(JNIEnv *env, jclass cls, jint h, jint t) { return control(h, START_COLD); }
JFUNC(jint, plcResumeNative)(JNIEnv *env, jclass cls, jint h, jint t) { return control(h, START_RESUME); }

/* ---- Diagnostic buffer ---- */

JFUNC(jint, readDiagBufferEntrysNative)(JNIEnv *env, jclass cls, jint h, jint t)
{
    int rc;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s)
        rc = s->nDiag;
    sim_unlock();
    return rc;
}

/*
 * The table (the stand-in's own layout): "DIAG", entry count (4 bytes LE), then per entry 20
 * bytes: event id (2 BE), 2 zero bytes, PLC time in ms since 1970 (8 LE), S7 DATE_AND_TIME (8).
 */
JFUNC(jint, readDiagBufferNative)(JNIEnv *env, jclass cls, jint h, jint n, jobject buf, jint t)
{
    int rc;
    uint8_t *a = buf_addr(env, buf);
    jlong cap = buf_cap(env, buf);
    if (!a || n < 0 || cap < DIAG_HDR)
        return AGL40_PARAMETER_ERROR;
    if (n > (cap - DIAG_HDR) / DIAG_REC)
        n = (int)((cap - DIAG_HDR) / DIAG_REC);
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s) {
        if (n > s->nDiag)
            n = s->nDiag;
        memcpy(a, "DIAG", 4);
        for (int i = 0; i < 4; i++)
            a[4 + i] = (uint8_t)(n >> (8 * i));
        for (int i = 0; i < n; i++) {
            uint8_t *r = a + DIAG_HDR + i * DIAG_REC;
            r[0] = (uint8_t)(s->diag[i].id >> 8); r[1] = (uint8_t)s->diag[i].id; r[2] = r[3] = 0;
            for (int b = 0; b < 8; b++)
                r[4 + b] = (uint8_t)(s->diag[i].ms >> (8 * b));
            put_s7dt(r + 12, s->diag[i].ms);
        }
        rc = n;
    }
    sim_unlock();
    return rc;
}

/* Text of entry index of a table from readDiagBufferNative; its length, 0 if there is none. */
JFUNC(jint, getDiagBufferEntryNative)(JNIEnv *env, jclass cls, jint index, jobject table, jobject text)
{
    const uint8_t *a = buf_addr(env, table);
    jlong cap = buf_cap(env, table);
    char line[256];
    struct tm tm;
    int milli, n;
    if (!a || cap < DIAG_HDR || memcmp(a, "DIAG", 4) != 0 || !buf_addr(env, text))
        return 0;
    n = a[4] | a[5] << 8 | a[6] << 16 | a[7] << 24;
    if (index < 0 || index >= n || DIAG_HDR + (jlong)(index + 1) * DIAG_REC > cap)
        return 0;
    const uint8_t *r = a + DIAG_HDR + index * DIAG_REC;
    int id = r[0] << 8 | r[1];
    int64_t ms = 0;
    for (int b = 0; b < 8; b++)
        ms |= (int64_t)r[4 + b] << (8 * b);
    const char *what = "Unknown event";
    for (size_t i = 0; i < sizeof diag_texts / sizeof diag_texts[0]; i++)
        if (diag_texts[i].id == id)
            what = diag_texts[i].text;
    ms_to_tm(ms, &tm, &milli);
    snprintf(line, sizeof line, "%04d-%02d-%02d %02d:%02d:%02d.%03d Event 0x%04X: %s",
             tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec, milli,
             id, what);
    put_cstr(env, text, line);
    jlong tcap = buf_cap(env, text);
    return (jint)(strlen(line) < (size_t)tcap ? strlen(line) : (size_t)tcap - 1);
}

/* ---- Clock (the PLC clock runs on from what was set: an offset to the computer clock) ---- */

JFUNC(jint, getPLCClockNative)(JNIEnv *env, jclass cls, jint h, jobject o, jint t)
{
    int rc, milli;
    struct tm tm;
    int64_t ms = 0;
    if (!o)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s)
        ms = now_ms() + s->clockOffset;
    sim_unlock();
    if (rc)
        return rc;
    ms_to_tm(ms, &tm, &milli);
    const char *names[8] = { "m_year", "m_month", "m_day", "m_hour", "m_minute", "m_second",
                             "m_millisecond", "m_dayOfWeek" };
    int v[8] = { tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec,
                 milli, tm.tm_wday + 1 };
    for (int i = 0; rc == 0 && i < 8; i++)
        rc = set_int_field(env, o, names[i], v[i]);
    return rc;
}

JFUNC(jint, setPLCClockNative)(JNIEnv *env, jclass cls, jint h, jobject o, jint t)
{
    const char *names[7] = { "m_year", "m_month", "m_day", "m_hour", "m_minute", "m_second",
                             "m_millisecond" };
    int v[7], rc = 0;
    if (!o)
        return AGL40_PARAMETER_ERROR;
    for (int i = 0; rc == 0 && i < 7; i++)
        rc = get_int_field(env, o, names[i], &v[i]);
    if (rc)
        return rc;
    /* the S7 clock covers 1990..2089 */
    if (v[0] < 1990 || v[0] > 2089 || v[1] < 1 || v[1] > 12 || v[2] < 1 || v[2] > 31 || v[3] < 0 ||
        v[3] > 23 || v[4] < 0 || v[4] > 59 || v[5] < 0 || v[5] > 59 || v[6] < 0 || v[6] > 999)
        return AGL40_WRONG_TIME_FORMAT;
    struct tm tm = { .tm_year = v[0] - 1900, .tm_mon = v[1] - 1, .tm_mday = v[2], .tm_hour = v[3],
                     .tm_min = v[4], .tm_sec = v[5], .tm_isdst = -1 };
    time_t secs = mktime(&tm);
    if (tm.tm_mday != v[2]) /* a day past the month's end was carried into the next month */
        return AGL40_WRONG_TIME_FORMAT;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s && !s->legit)
        rc = AGL40_PROTECT_ERROR;
    else if (s)
        s->clockOffset = (int64_t)secs * 1000 + v[6] - now_ms();
    sim_unlock();
    return rc;
}

/* Sets the PLC clock from the computer clock. */
JFUNC(jint, syncPLCClockNative)(JNIEnv *env, jclass cls, jint h, jint t)
{
    int rc;
    sim_lock();
    PlcState *s = conn_state(h, NULL, &rc);
    if (s && !s->legit)
        rc = AGL40_PROTECT_ERROR;
    else if (s)
        s->clockOffset = 0;
    sim_unlock();
    return rc;
}

/* ---- System status list (SZL): header id, index, record length, record count; records ---- */

#define SZL_MAX 1024

static void be16(uint8_t *a, int v) { a[0] = (uint8_t)(v >> 8); a[1] = (uint8_t)v; }

/* Module identification record (28 bytes): index, 20 characters, type, version, version. */
static int szl_ident_rec(uint8_t *r, int index)
{
    static const struct { int index; const char *text; int v1, v2; } recs[] = {
        { 0x0001, CFG_MLFB, CFG_COMPAT_RELEASE, CFG_VERSION }, /* module */
        { 0x0006, "SIM-HW-01", 3, 0 },                         /* hardware */
        { 0x0007, "SIM-OS", 2, 0x0601 },                      /* firmware */
    };
    for (size_t i = 0; i < sizeof recs / sizeof recs[0]; i++) {
        if (index != 0 && recs[i].index != index)
            continue;
        be16(r, recs[i].index);
        memset(r + 2, ' ', 20);
        memcpy(r + 2, recs[i].text, strlen(recs[i].text));
        be16(r + 22, 0); be16(r + 24, recs[i].v1); be16(r + 26, recs[i].v2);
        return 28;
    }
    return 0;
}

/* Builds the list id/index into out; its length, or an error code. */
static int szl_build(int id, int index, const SimConn *c, const PlcState *s, uint8_t *out)
{
    static const int ids[] = { 0x0000, 0x0011, 0x0111, 0x001C, 0x011C, 0x0132, 0x0424 };
    int len = 8, lenRec = 0, n = 0;
    switch (id) {
    case 0x0000: /* the ids this PLC answers */
        lenRec = 2;
        for (n = 0; n < (int)(sizeof ids / sizeof ids[0]); n++)
            be16(out + 8 + 2 * n, ids[n]);
        break;
    case 0x0011: /* all module identification records */
    case 0x0111: /* one of them */
        lenRec = 28;
        for (int i = 1; i <= 7; i++) {
            if (id == 0x0111 && i != index)
                continue;
            if (szl_ident_rec(out + 8 + 28 * n, i))
                n++;
        }
        break;
    case 0x001C: /* all component identification records (the ident strings) */
    case 0x011C: /* one of them */
        lenRec = 34;
        for (int i = 1; i < 16; i++) {
            if (!cfg_ident[i] || (id == 0x011C && i != index))
                continue;
            uint8_t *r = out + 8 + 34 * n++;
            memset(r, 0, 34);
            be16(r, i);
            ident_text(i, c, (char *)r + 2, 33);
        }
        break;
    case 0x0132: /* protection, index 4 only */
        if (index != 4)
            return AGL40_UNKNOWN_SZL_INDEX;
        lenRec = 40;
        n = 1;
        {
            int lv[5];
            uint8_t *r = out + 8;
            prot_levels(s, lv);
            memset(r, 0, 40);
            be16(r, 4);
            for (int i = 0; i < 5; i++)
                be16(r + 2 + 2 * i, lv[i]);
        }
        break;
    case 0x0424: /* current mode: last mode event, state (AglOpState), time of the event */
        lenRec = 20;
        n = 1;
        {
            uint8_t *r = out + 8;
            memset(r, 0, 20);
            be16(r, s->nDiag ? s->diag[0].id : 0);
            r[3] = (uint8_t)s->opState;
            put_s7dt(r + 12, s->nDiag ? s->diag[0].ms : 0);
        }
        break;
    default:
        return AGL40_UNKNOWN_SZL_ID;
    }
    if (n == 0)
        return AGL40_UNKNOWN_SZL_INDEX;
    be16(out, id); be16(out + 2, index); be16(out + 4, lenRec); be16(out + 6, n);
    return len + lenRec * n;
}

JFUNC(jint, readSzlNative)(JNIEnv *env, jclass cls, jint h, jint id, jint index, jint size, jobject buf, jint t)
{
    uint8_t tmp[SZL_MAX];
    uint8_t *a = buf_addr(env, buf);
    jlong cap = buf_cap(env, buf);
    int rc;
    if (!a || size < 0)
        return AGL40_PARAMETER_ERROR;
    if (size > cap)
        size = (int)cap;
    sim_lock();
    SimConn *c;
    PlcState *s = conn_state(h, &c, &rc);
    if (s)
        rc = szl_build(id, index, c, s, tmp);
    sim_unlock();
    if (rc > size)
        return AGL40_BUFF_TOO_SHORT;
    if (rc > 0)
        memcpy(a, tmp, rc);
    return rc;
}
