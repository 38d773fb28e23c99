/*
 * STAND-IN, not the real native library: device parameters of the simulated devices (setParas of
 * all four kinds, the parameter path, the parameter file), the configuration "dialog", and the
 * PLC type and function queries that follow from the parameters.
 *
 * The parameters of a device are kept as text (g_dev[dev].paraText), which is also the content of
 * the parameter file:
 *   KIND TCPIP | TCPIP_PROJECTED | TCPIP_TIA | NLPRO | NONE
 *   PLC <plcNr> key=value ...        (one line per PLC; TCPIP, TCPIP_PROJECTED, TCPIP_TIA)
 *   BUS key=value ...                (NLPRO: one line; its PLCs are the bus addresses 0..hsa
 *                                     other than pgAdr)
 * Lines starting with '#' are comments. A string value that is null is written as "-".
 */
#include "sim.h"
#include <ctype.h>
#include <stdarg.h>
#include <limits.h>
#include <sys/stat.h>
#include <unistd.h>

static char g_paraPath[4096];

static const char *const KIND_NAMES[] = { "NONE", "TCPIP", "TCPIP_PROJECTED", "TCPIP_TIA", "NLPRO" };

/* ---- Reading Java fields by name ---- */

typedef struct { JNIEnv *env; jobject obj; int bad; } Obj;

static jfieldID field(Obj *o, const char *name, const char *sig)
{
    jclass c = (*o->env)->GetObjectClass(o->env, o->obj);
    jfieldID f = (*o->env)->GetFieldID(o->env, c, name, sig);
    (*o->env)->DeleteLocalRef(o->env, c);
    if (!f) {
        (*o->env)->ExceptionClear(o->env);
        o->bad = 1;
    }
    return f;
}

static long long fint(Obj *o, const char *name)
{
    jfieldID f = field(o, name, "I");
    return f ? (*o->env)->GetIntField(o->env, o->obj, f) : 0;
}

static long long flong(Obj *o, const char *name)
{
    jfieldID f = field(o, name, "J");
    return f ? (*o->env)->GetLongField(o->env, o->obj, f) : 0;
}

/* A string field as a token: "-" for null, blanks and '=' replaced by '_'. */
static void fstr(Obj *o, const char *name, char *out, size_t size)
{
    jfieldID f = field(o, name, "Ljava/lang/String;");
    jstring s = f ? (*o->env)->GetObjectField(o->env, o->obj, f) : NULL;
    jstr(o->env, s, out, size);
    if (!s || !out[0])
        snprintf(out, size, "-");
    for (char *p = out; *p; p++)
        if (isspace((unsigned char)*p) || *p == '=')
            *p = '_';
    if (s)
        (*o->env)->DeleteLocalRef(o->env, s);
}

/* ---- The parameter text ---- */

static void append(char *text, size_t size, const char *fmt, ...) __attribute__((format(printf, 3, 4)));
static void append(char *text, size_t size, const char *fmt, ...)
{
    size_t n = strlen(text);
    va_list ap;
    va_start(ap, fmt);
    if (n < size)
        vsnprintf(text + n, size - n, fmt, ap);
    va_end(ap);
}

/* Value of key in a line of key=value tokens; 0 if the key is missing. */
static int line_value(const char *line, const char *key, long long *val)
{
    size_t kl = strlen(key);
    for (const char *p = line; (p = strstr(p, key)); p += kl) {
        if ((p == line || p[-1] == ' ') && p[kl] == '=') {
            char *end;
            *val = strtoll(p + kl + 1, &end, 10);
            return end != p + kl + 1;
        }
    }
    return 0;
}

/* Parses a parameter text into its kind and the PLC numbers it names; 0 or an error code. */
static int parse_paras(const char *text, int *kind, unsigned char plc[128])
{
    char line[1024];
    int k = -1, lines = 0;
    memset(plc, 0, 128);
    for (const char *p = text; *p;) {
        size_t n = strcspn(p, "\n");
        snprintf(line, sizeof line, "%.*s", (int)(n < sizeof line ? n : sizeof line - 1), p);
        p += n + (p[n] == '\n');
        line[strcspn(line, "\r")] = 0;
        char *s = line;
        while (*s == ' ' || *s == '\t')
            s++;
        if (!*s || *s == '#')
            continue;
        if (!strncmp(s, "KIND ", 5)) {
            if (k >= 0)
                return AGL40_PARAMETER_ERROR;
            for (int i = 0; i < 5; i++)
                if (!strcmp(s + 5, KIND_NAMES[i]))
                    k = i;
            if (k < 0)
                return AGL40_INVALID_PARA_TYPE;
        } else if (k > PARA_NONE && k != PARA_NLPRO && !strncmp(s, "PLC ", 4)) {
            char *end;
            long nr = strtol(s + 4, &end, 10);
            if (end == s + 4 || *end != ' ' || nr < 0 || nr > 126)
                return AGL40_INVALID_PLC_NUMBER;
            plc[nr] = 1;
            lines++;
        } else if (k == PARA_NLPRO && !strncmp(s, "BUS ", 4) && !lines) {
            long long hsa, pg;
            if (!line_value(s, "hsa", &hsa) || !line_value(s, "pgAdr", &pg) || hsa < 0)
                return AGL40_PARAMETER_ERROR;
            for (long long a = 0; a <= hsa && a <= 126; a++)
                plc[a] = a != pg;
            lines++;
        } else
            return AGL40_PARAMETER_ERROR;
    }
    if (k < 0 || (k != PARA_NONE && !lines))
        return AGL40_PARAMETER_ERROR;
    *kind = k;
    return 0;
}

/* Gives a device the parameters of a text (checked first); 0 or an error code. */
static int apply_paras(int dev, const char *text)
{
    int kind;
    unsigned char plc[128];
    if (strlen(text) >= sizeof g_dev[0].paraText)
        return AGL40_PARAMETER_ERROR;
    int rc = parse_paras(text, &kind, plc);
    if (rc)
        return rc;
    sim_lock();
    g_dev[dev].paraKind = kind;
    memcpy(g_dev[dev].paraPlc, plc, sizeof plc);
    snprintf(g_dev[dev].paraText, sizeof g_dev[dev].paraText, "%s", text);
    sim_unlock();
    return 0;
}

/* The line of a PLC (or the BUS line of NLPRO) in the device's parameters; 0 if none. Locked. */
static int find_line(int dev, int plcNr, int *kind, char *out, size_t size)
{
    char head[16];
    int found = 0;
    *kind = g_dev[dev].paraKind;
    if (*kind == PARA_NONE || plcNr < 0 || plcNr > 126 || !g_dev[dev].paraPlc[plcNr])
        return 0;
    if (*kind == PARA_NLPRO)
        snprintf(head, sizeof head, "BUS ");
    else
        snprintf(head, sizeof head, "PLC %d ", plcNr);
    for (const char *p = g_dev[dev].paraText; *p && !found;) {
        size_t n = strcspn(p, "\n");
        if (!strncmp(p, head, strlen(head))) {
            snprintf(out, size, "%.*s", (int)n, p);
            found = 1;
        }
        p += n + (p[n] == '\n');
    }
    return found;
}

static int dev_ok(int dev) { return dev >= 0 && dev < SIM_MAX_DEV; }

static int arr_len(JNIEnv *env, jobjectArray a) { return a ? (*env)->GetArrayLength(env, a) : 0; }

/* ---- setParas ---- */

/* Formats one parameter object of an array as a "PLC ..." line. */
typedef void (*FormatPlc)(Obj *o, char *text, size_t size);

static void format_tcpip(Obj *o, char *text, size_t size)
{
    char ip[256];
    fstr(o, "m_ipAddress", ip, sizeof ip);
    append(text, size, "PLC %lld ip=%s port=%lld rack=%lld slot=%lld class=%lld connType=%lld "
           "timeout=%lld ownPort=%lld ownAddr=%lld flags=%lld credits=%lld maxPdu=%lld\n",
           fint(o, "m_plcNr"), ip, fint(o, "m_portNr"), fint(o, "m_rack"), fint(o, "m_slot"),
           fint(o, "m_plcType"), fint(o, "m_connType"), fint(o, "m_timeOut"),
           fint(o, "m_ownPortNr"), flong(o, "m_ownAddress"), flong(o, "m_flags"),
           fint(o, "m_credits"), fint(o, "m_maxPDUSize"));
}

static void format_projected(Obj *o, char *text, size_t size)
{
    char ip[256];
    fstr(o, "m_ipAddress", ip, sizeof ip);
    append(text, size, "PLC %lld ip=%s class=%lld connType=%lld timeout=%lld localRes=%lld "
           "localRack=%lld localSlot=%lld remoteRes=%lld remoteRack=%lld remoteSlot=%lld\n",
           fint(o, "m_plcNr"), ip, fint(o, "m_plcType"), fint(o, "m_connType"), fint(o, "m_timeOut"),
           fint(o, "m_localResource"), fint(o, "m_localRackNr"), fint(o, "m_localSlotNr"),
           fint(o, "m_remoteResource"), fint(o, "m_remoteRackNr"), fint(o, "m_remoteSlotNr"));
}

static void format_tia(Obj *o, char *text, size_t size)
{
    char ip[256];
    fstr(o, "Address", ip, sizeof ip);
    append(text, size, "PLC %lld ip=%s classEx=%lld connTypeEx=%lld flags=%lld port=%lld "
           "ownPort=%lld ownAddr=%lld globalFlags=%lld timeout=%lld\n",
           fint(o, "wPlcNr"), ip, fint(o, "bPLCClassEx"), fint(o, "bConnTypeEx"), fint(o, "Flags"),
           fint(o, "wPortNr"), fint(o, "wOwnPortNr"), flong(o, "dwOwnAddress"),
           fint(o, "GlobalFlags"), fint(o, "lTimeOut"));
}

/* Sets the parameters of a device from an array of parameter objects of one kind. */
static int set_paras(JNIEnv *env, jint dev, jobjectArray arr, int kind, FormatPlc format)
{
    static char text[sizeof g_dev[0].paraText];
    int n = arr_len(env, arr), rc = 0;
    if (!dev_ok(dev))
        return AGL40_INVALID_DEV_NUMBER;
    if (n <= 0)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    snprintf(text, sizeof text, "KIND %s\n", KIND_NAMES[kind]);
    for (int i = 0; i < n && rc == 0; i++) {
        Obj o = { env, (*env)->GetObjectArrayElement(env, arr, i), 0 };
        if (o.obj) {
            format(&o, text, sizeof text);
            (*env)->DeleteLocalRef(env, o.obj);
        }
        if (!o.obj || o.bad)
            rc = AGL40_PARAMETER_ERROR;
    }
    if (rc == 0)
        rc = apply_paras(dev, text);
    sim_unlock();
    return rc;
}

JFUNC(jint, setS7TcpIpParamter)(JNIEnv *env, jclass cls, jint dev, jobjectArray arr)
{
    return set_paras(env, dev, arr, PARA_TCPIP, format_tcpip);
}

JFUNC(jint, setS7TcpIpProjectedParamter)(JNIEnv *env, jclass cls, jint dev, jobjectArray arr)
{
    return set_paras(env, dev, arr, PARA_TCPIP_PROJECTED, format_projected);
}

JFUNC(jint, setS7TcpIpTiaParamter)(JNIEnv *env, jclass cls, jint dev, jobjectArray arr)
{
    return set_paras(env, dev, arr, PARA_TCPIP_TIA, format_tia);
}

static const char *const NLPRO_KEYS[23] = {
    "timeout", "credits", "connType", "autoDetect", "hsa", "pgAdr", "singleMaster", "mpiBaud",
    "profile", "ttr", "tSlot", "tMin", "tMax", "tSet", "tQuiet", "tGap", "retries", "l3Flags",
    "ownPort", "ownAddr", "specialPN", "flags", "maxPdu"
};

JFUNC(jint, setNetLinkProParamter)(JNIEnv *env, jclass cls, jint dev, jstring address, jlongArray values)
{
    char text[2048], ip[256];
    jlong v[23];
    if (!dev_ok(dev))
        return AGL40_INVALID_DEV_NUMBER;
    if (!values || (*env)->GetArrayLength(env, values) < 23)
        return AGL40_PARAMETER_ERROR;
    (*env)->GetLongArrayRegion(env, values, 0, 23, v);
    jstr(env, address, ip, sizeof ip);
    if (!ip[0])
        snprintf(ip, sizeof ip, "-");
    for (char *p = ip; *p; p++)
        if (isspace((unsigned char)*p) || *p == '=')
            *p = '_';
    snprintf(text, sizeof text, "KIND NLPRO\nBUS ip=%s", ip);
    for (int i = 0; i < 23; i++)
        append(text, sizeof text, " %s=%lld", NLPRO_KEYS[i], (long long)v[i]);
    append(text, sizeof text, "\n");
    return apply_paras(dev, text);
}

/* ---- Parameter path and file ---- */

static void para_path(char *out, size_t size)
{
    if (g_paraPath[0])
        snprintf(out, size, "%s", g_paraPath);
    else if (!getcwd(out, size))
        snprintf(out, size, ".");
}

JFUNC(jint, setParaPathNative)(JNIEnv *env, jclass cls, jstring path)
{
    char p[4096];
    struct stat st;
    jstr(env, path, p, sizeof p);
    if (!p[0] || stat(p, &st) || !S_ISDIR(st.st_mode))
        return AGL40_FILE_NOT_FOUND;
    sim_lock();
    snprintf(g_paraPath, sizeof g_paraPath, "%s", p);
    sim_unlock();
    return 0;
}

JFUNC(jint, getParaPathNative)(JNIEnv *env, jclass cls, jobject buf)
{
    char p[4096];
    if (!buf_addr(env, buf))
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    para_path(p, sizeof p);
    sim_unlock();
    put_cstr(env, buf, p);
    return 0;
}

JFUNC(jint, writeParasToFileNative)(JNIEnv *env, jclass cls, jint dev, jstring name)
{
    char file[8192];
    int rc = 0;
    if (!dev_ok(dev))
        return AGL40_INVALID_DEV_NUMBER;
    jstr(env, name, file, sizeof file); /* the name as given, as the Java checks it */
    FILE *f = fopen(file, "w");
    if (!f)
        return AGL40_FILE_NOT_CREATED;
    sim_lock();
    if (g_dev[dev].paraKind == PARA_NONE || !g_dev[dev].paraText[0])
        fprintf(f, "KIND NONE\n");
    else
        fputs(g_dev[dev].paraText, f);
    sim_unlock();
    if (fclose(f))
        rc = AGL40_FILE_NOT_CREATED;
    return rc;
}

JFUNC(jint, readParasFromFileNative)(JNIEnv *env, jclass cls, jint dev, jstring name)
{
    char file[8192];
    static char text[sizeof g_dev[0].paraText];
    int rc;
    if (!dev_ok(dev))
        return AGL40_INVALID_DEV_NUMBER;
    jstr(env, name, file, sizeof file);
    FILE *f = fopen(file, "r");
    if (!f)
        return AGL40_FILE_NOT_FOUND;
    sim_lock();
    size_t n = fread(text, 1, sizeof text - 1, f);
    text[n] = 0;
    rc = (n == sizeof text - 1 && fgetc(f) != EOF) ? AGL40_PARAMETER_ERROR : apply_paras(dev, text);
    sim_unlock();
    fclose(f);
    return rc;
}

/* The configuration dialog of the real library: the stand-in only checks the device number. */
JFUNC(jint, startConfigNative)(JNIEnv *env, jclass cls, jint dev)
{
    return dev == -1 || dev_ok(dev) ? 0 : AGL40_INVALID_DEV_NUMBER;
}

/* ---- PLC type and functions, from the parameters ---- */

enum { T_UNKNOWN = 0x1, T_S7 = 0x10, T_S7_200 = 0x20, T_S7_300_400 = 0x40, T_S7_1200 = 0x80, T_LOGO = 0x100 };

/* AglPlcClass / AglPlcClassEx value -> AglPlcType bits */
static int class_type(long long c)
{
    switch (c) {
    case 0: return T_S7 | T_S7_300_400;
    case 1: return T_S7 | T_S7_200;
    case 2: return T_S7 | T_S7_1200;
    case 3: return T_S7 | T_LOGO;
    }
    if (c >= 20 && c <= 40)
        return T_S7 | T_S7_1200; /* TIA classes 1200/1500 and automatic */
    return T_S7;                 /* NCK, drives, motion controllers */
}

static int plc_type(int dev, int plcNr)
{
    char line[1024];
    int kind, t = T_UNKNOWN;
    long long v;
    if (!dev_ok(dev))
        return T_UNKNOWN;
    sim_lock();
    if (find_line(dev, plcNr, &kind, line, sizeof line)) {
        if (kind == PARA_NLPRO)
            t = line_value(line, "profile", &v) && v == 5 ? T_S7 | T_S7_200 : T_S7 | T_S7_300_400;
        else if (line_value(line, kind == PARA_TCPIP_TIA ? "classEx" : "class", &v))
            t = class_type(v);
    }
    sim_unlock();
    return t;
}

JFUNC(jint, getPlcTypeNative)(JNIEnv *env, jclass cls, jint dev, jint plcNr)
{
    return plc_type(dev, plcNr);
}

/* 1 if a PLC of the device's parameters has the function (AglPlcFunctions 1..12). */
JFUNC(jint, hasFunctionNative)(JNIEnv *env, jclass cls, jint dev, jint plcNr, jint func)
{
    int t = plc_type(dev, plcNr);
    if (func < 1 || func > 12 || (t & T_UNKNOWN))
        return 0;
    if (t & (T_S7_200 | T_LOGO)) /* small PLCs: op state, start/stop, clock, packet size */
        return func == 3 || func == 4 || func == 11 || func == 12;
    return 1;
}
