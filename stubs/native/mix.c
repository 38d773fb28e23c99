/*
 * STAND-IN, not the real native library: mixed read/write of several items over the areas of the
 * simulated PLC, and the parser/formatter of S7 operand text (DB10.DBW4, M1.0, EB3, T5, Z2, ...).
 *
 * Operand text (case ignored, German or English mnemonics):
 *   DB<n>.DBX<byte>.<bit> | DB<n>.DBB<byte> | DB<n>.DBW<byte> | DB<n>.DBD<byte>    data block
 *   <A><byte>.<bit> | <A>B<byte> | <A>W<byte> | <A>D<byte>   with <A> = E/I inputs, A/Q outputs,
 *                                                             M flags, SM/S S-flags
 *   PEB/PIB, PEW/PIW, PED/PID, PAB/PQB, PAW/PQW, PAD/PQD <byte>                     peripherals
 *   T<n> timer, Z<n>/C<n> counter
 * The formatter writes the German form (DB10.DBW4, E0.1, AB3, PEB3, SMB2, T5, Z2).
 */
#include "sim.h"
#include <ctype.h>

enum { TYP_BIT = 0, TYP_BYTE = 1, TYP_WORD = 2, TYP_DWORD = 3, TYP_COUNTER = 4, TYP_TIMER = 5 };

/* ---- Operand text ---- */

/* Reads a decimal number of 1..5 digits in 0..max; advances *s. */
static int number(const char **s, long max, long *out)
{
    const char *p = *s;
    long v = 0;
    int n = 0;
    while (isdigit((unsigned char)*p) && n < 6) {
        v = v * 10 + (*p++ - '0');
        n++;
    }
    if (n == 0 || n > 5 || v > max)
        return 0;
    *s = p;
    *out = v;
    return 1;
}

/* "B<n>", "W<n>", "D<n>" or "<n>.<bit>" after an area letter; bits only if allowBit. */
static int width_and_address(const char *s, int allowBit, int v[6])
{
    long off, bit;
    int type = -1;
    switch (*s) {
    case 'B': type = TYP_BYTE; break;
    case 'W': type = TYP_WORD; break;
    case 'D': type = TYP_DWORD; break;
    }
    if (type >= 0) {
        s++;
        if (!number(&s, 65535, &off) || *s)
            return 0;
        v[2] = (int)off;
        v[5] = type;
        return 1;
    }
    if (!allowBit || !number(&s, 65535, &off) || *s++ != '.' || !number(&s, 7, &bit) || *s)
        return 0;
    v[0] = (int)bit;
    v[2] = (int)off;
    v[5] = TYP_BIT;
    return 1;
}

/* Parses operand text into [0] bit, [1] DB, [2] offset, [3] count, [4] area, [5] type. */
static int parse_operand(const char *text, int v[6])
{
    char buf[64], *b = buf;
    const char *s;
    long n;
    while (isspace((unsigned char)*text))
        text++;
    size_t len = strlen(text);
    while (len && isspace((unsigned char)text[len - 1]))
        len--;
    if (len == 0 || len >= sizeof buf)
        return 0;
    for (size_t i = 0; i < len; i++)
        buf[i] = (char)toupper((unsigned char)text[i]);
    buf[len] = 0;
    memset(v, 0, 6 * sizeof v[0]);
    v[3] = 1;
    if (!strncmp(b, "DB", 2) && isdigit((unsigned char)b[2])) {
        s = b + 2;
        if (!number(&s, 65535, &n) || n < 1 || strncmp(s, ".DB", 3))
            return 0;
        v[1] = (int)n;
        v[4] = AREA_DATA;
        s += 3;
        if (*s == 'X')
            return isdigit((unsigned char)s[1]) && width_and_address(s + 1, 1, v);
        if (*s != 'B' && *s != 'W' && *s != 'D')
            return 0;
        return width_and_address(s, 0, v);
    }
    if (b[0] == 'T' || b[0] == 'Z' || b[0] == 'C') {
        s = b + 1;
        if (!number(&s, 65535, &n) || *s)
            return 0;
        v[2] = (int)n;
        v[4] = b[0] == 'T' ? AREA_TIMER : AREA_COUNTER;
        v[5] = b[0] == 'T' ? TYP_TIMER : TYP_COUNTER;
        return 1;
    }
    static const struct { const char *prefix; int area; int bits; } areas[] = {
        { "PE", AREA_PERIPHERIE, 0 }, { "PI", AREA_PERIPHERIE, 0 }, { "PA", AREA_PERIPHERIE, 0 },
        { "PQ", AREA_PERIPHERIE, 0 }, { "SM", AREA_SFLAG, 1 }, { "S", AREA_SFLAG, 1 },
        { "E", AREA_IN, 1 }, { "I", AREA_IN, 1 }, { "A", AREA_OUT, 1 }, { "Q", AREA_OUT, 1 },
        { "M", AREA_FLAG, 1 },
    };
    for (size_t i = 0; i < sizeof areas / sizeof areas[0]; i++) {
        size_t pl = strlen(areas[i].prefix);
        if (!strncmp(b, areas[i].prefix, pl)) {
            v[4] = areas[i].area;
            return width_and_address(b + pl, areas[i].bits, v);
        }
    }
    return 0;
}

/* Formats [0] bit, [1] DB, [2] offset, [3] count, [4] area, [5] type; 0 if no operand. */
static int format_operand(const int v[6], char *out, size_t size)
{
    int bit = v[0], db = v[1], off = v[2], area = v[4], type = v[5];
    static const char W[] = { 0, 'B', 'W', 'D' };
    const char *a;
    if (off < 0 || off > 65535)
        return 0;
    if (type == TYP_COUNTER || type == TYP_TIMER) {
        if (area != (type == TYP_TIMER ? AREA_TIMER : AREA_COUNTER))
            return 0;
        snprintf(out, size, "%c%d", type == TYP_TIMER ? 'T' : 'Z', off);
        return 1;
    }
    if (type < TYP_BIT || type > TYP_DWORD || (type == TYP_BIT && (bit < 0 || bit > 7)))
        return 0;
    switch (area) {
    case AREA_DATA:
        if (db < 1 || db > 65535)
            return 0;
        if (type == TYP_BIT)
            snprintf(out, size, "DB%d.DBX%d.%d", db, off, bit);
        else
            snprintf(out, size, "DB%d.DB%c%d", db, W[type], off);
        return 1;
    case AREA_IN: a = "E"; break;
    case AREA_OUT: a = "A"; break;
    case AREA_FLAG: a = "M"; break;
    case AREA_SFLAG: a = "SM"; break;
    case AREA_PERIPHERIE:
        if (type == TYP_BIT)
            return 0;
        a = "PE";
        break;
    default:
        return 0;
    }
    if (type == TYP_BIT)
        snprintf(out, size, "%s%d.%d", a, off, bit);
    else
        snprintf(out, size, "%s%c%d", a, W[type], off);
    return 1;
}

JFUNC(jint, text2DataRWNative)(JNIEnv *env, jclass cls, jstring text, jintArray out)
{
    char t[256];
    int v[6];
    if (!text || !out || (*env)->GetArrayLength(env, out) < 6)
        return AGL40_PARAMETER_ERROR;
    jstr(env, text, t, sizeof t);
    if (!parse_operand(t, v))
        return AGL40_PARAMETER_ERROR;
    (*env)->SetIntArrayRegion(env, out, 0, 6, v);
    return 0;
}

JFUNC(jint, dataRW2TextNative)(JNIEnv *env, jclass cls, jobject buf, jintArray in)
{
    char t[64];
    int v[6];
    if (!buf_addr(env, buf) || !in || (*env)->GetArrayLength(env, in) < 6)
        return AGL40_PARAMETER_ERROR;
    (*env)->GetIntArrayRegion(env, in, 0, 6, v);
    if (!format_operand(v, t, sizeof t))
        return AGL40_PARAMETER_ERROR;
    put_cstr(env, buf, t);
    return 0;
}

/* ---- Mixed read/write ---- */

/* One item; the PLC is locked. Returns its error code. */
static int mix_item(SimPlc *p, int area, int type, int count, int db, int off, int bit, uint8_t *buf, int write)
{
    int size, err;
    if (!buf || count < 1 || off < 0)
        return AGL40_PARAMETER_ERROR;
    if (type == TYP_COUNTER || type == TYP_TIMER) {
        uint16_t *w = type == TYP_TIMER ? p->timer : p->counter;
        if ((long)off + count > 256)
            return AGL40_PLC_MEMORY_ERROR;
        for (int i = 0; i < count; i++) {
            if (write)
                w[off + i] = (uint16_t)(buf[2 * i] | buf[2 * i + 1] << 8);
            else {
                buf[2 * i] = (uint8_t)w[off + i];
                buf[2 * i + 1] = (uint8_t)(w[off + i] >> 8);
            }
        }
        return 0;
    }
    if (type < TYP_BIT || type > TYP_DWORD)
        return AGL40_TYPE_NOT_SUPPORTED;
    if (type == TYP_BIT && (area == AREA_PERIPHERIE || bit < 0 || bit > 7))
        return AGL40_PARAMETER_ERROR;
    /* peripheral inputs are read, peripheral outputs written */
    uint8_t *mem = sim_area(p, area == AREA_PERIPHERIE && write ? AREA_OUT : area, db, &size, &err);
    if (!mem)
        return err;
    int width = type == TYP_BIT ? 1 : type == TYP_BYTE ? 1 : type == TYP_WORD ? 2 : 4;
    int n = type == TYP_BIT ? 1 : count;
    if ((long)off + (long)n * width > size)
        return AGL40_PLC_MEMORY_ERROR;
    uint8_t *m = mem + off;
    if (type == TYP_BIT) { /* 4-byte little-endian int, 1 = set */
        if (write) {
            if (buf[0] | buf[1] | buf[2] | buf[3])
                *m |= (uint8_t)(1 << bit);
            else
                *m &= (uint8_t)~(1 << bit);
        } else {
            buf[0] = (*m >> bit) & 1;
            buf[1] = buf[2] = buf[3] = 0;
        }
        return 0;
    }
    /* PLC bytes are big-endian; the item's words and double words are little-endian */
    for (int i = 0; i < n; i++)
        for (int j = 0; j < width; j++) {
            uint8_t *plc = m + i * width + j, *item = buf + i * width + (width - 1 - j);
            if (write)
                *plc = *item;
            else
                *item = *plc;
        }
    return 0;
}

JFUNC(jint, writeOrReadMixNative)(JNIEnv *env, jclass cls, jint handle, jintArray jarea, jintArray jtype,
                                  jintArray jcount, jintArray jdb, jintArray joff, jintArray jbit,
                                  jintArray jerr, jlongArray jptr, jboolean read, jint t)
{
    jintArray ia[] = { jarea, jtype, jcount, jdb, joff, jbit, jerr };
    int n = jarea ? (*env)->GetArrayLength(env, jarea) : 0, rc = 0;
    for (int i = 0; i < 7; i++)
        if (!ia[i] || (*env)->GetArrayLength(env, ia[i]) < n)
            return AGL40_PARAMETER_ERROR;
    if (n <= 0 || !jptr || (*env)->GetArrayLength(env, jptr) < n)
        return AGL40_PARAMETER_ERROR;
    jint *v[7];
    for (int i = 0; i < 7; i++)
        v[i] = (*env)->GetIntArrayElements(env, ia[i], NULL);
    jlong *ptr = (*env)->GetLongArrayElements(env, jptr, NULL);
    sim_lock();
    SimPlc *p = sim_conn_plc(handle);
    if (!p)
        rc = AGL40_NOT_CONNECTED;
    for (int i = 0; p && i < n; i++)
        v[6][i] = mix_item(p, v[0][i], v[1][i], v[2][i], v[3][i], v[4][i], v[5][i],
                           (uint8_t *)(intptr_t)ptr[i], !read);
    sim_unlock();
    (*env)->ReleaseLongArrayElements(env, jptr, ptr, JNI_ABORT);
    for (int i = 0; i < 7; i++)
        (*env)->ReleaseIntArrayElements(env, ia[i], v[i], i == 6 ? 0 : JNI_ABORT);
    return rc;
}
