/*
 * STAND-IN, not the real native library: the S7 conversions the typed buffers use - S5TIME
 * (milliseconds <-> time base and 3 BCD digits), 16/32-bit BCD (sign in the top bit), and the
 * 8-byte BCD DATE_AND_TIME <-> AglDateAndTime.
 */
#include "sim.h"

/* ---- S5TIME: bits 12-13 time base (10 ms, 100 ms, 1 s, 10 s), bits 0-11 three BCD digits ---- */

static const int S5_BASE_MS[4] = { 10, 100, 1000, 10000 };

/* Milliseconds of an S5TIME word; 0 for a word that is no S5TIME. */
static int s5_decode(uint16_t w)
{
    int d2 = (w >> 8) & 0xF, d1 = (w >> 4) & 0xF, d0 = w & 0xF;
    if ((w & 0xC000) || d2 > 9 || d1 > 9 || d0 > 9)
        return 0;
    return (d2 * 100 + d1 * 10 + d0) * S5_BASE_MS[(w >> 12) & 3];
}

/* The S5TIME word of ms (0..9990000), in the finest time base that holds it. */
static uint16_t s5_encode(int ms)
{
    int base = 0;
    if (ms < 0)
        ms = 0;
    if (ms > 9990000)
        ms = 9990000;
    while (ms / S5_BASE_MS[base] > 999)
        base++;
    int v = ms / S5_BASE_MS[base];
    return (uint16_t)(base << 12 | (v / 100) << 8 | (v / 10 % 10) << 4 | v % 10);
}

JFUNC(jint, readS5TimeNative)(JNIEnv *env, jclass cls, jobject buf, jint pos)
{
    uint8_t *a = buf_addr(env, buf);
    if (!a || pos < 0 || pos + 2L > buf_cap(env, buf))
        return 0;
    return s5_decode((uint16_t)(a[pos] << 8 | a[pos + 1]));
}

JFUNC(void, writeS5TimeNative)(JNIEnv *env, jclass cls, jobject buf, jint pos, jint ms)
{
    uint8_t *a = buf_addr(env, buf);
    if (!a || pos < 0 || pos + 2L > buf_cap(env, buf))
        return;
    uint16_t w = s5_encode(ms);
    a[pos] = (uint8_t)(w >> 8);
    a[pos + 1] = (uint8_t)w;
}

JFUNC(jint, readS5TimeWordNative)(JNIEnv *env, jclass cls, jshort word) { return s5_decode((uint16_t)word); }
JFUNC(jshort, writeS5TimeWordNative)(JNIEnv *env, jclass cls, jint ms) { return (jshort)s5_encode(ms); }

/* ---- BCD: digits in nibbles, negative values with the top bit set ---- */

static uint32_t to_bcd(uint32_t v, int digits)
{
    uint32_t r = 0;
    for (int i = 0; i < digits; i++, v /= 10)
        r |= (v % 10) << (4 * i);
    return r;
}

/* Value of `digits` BCD digits; -1 if a nibble is no digit. */
static long from_bcd(uint32_t b, int digits)
{
    long v = 0;
    for (int i = digits - 1; i >= 0; i--) {
        uint32_t d = (b >> (4 * i)) & 0xF;
        if (d > 9)
            return -1;
        v = v * 10 + d;
    }
    return v;
}

static int arrays_ok(JNIEnv *env, jarray a, jarray b)
{
    return a && b && (*env)->GetArrayLength(env, a) >= 1 && (*env)->GetArrayLength(env, b) >= 1;
}

JFUNC(jint, int162BCDNative)(JNIEnv *env, jclass cls, jshortArray in, jshortArray out)
{
    jshort v, r;
    if (!arrays_ok(env, in, out))
        return AGL40_PARAMETER_ERROR;
    (*env)->GetShortArrayRegion(env, in, 0, 1, &v);
    if (v < -999 || v > 999)
        return AGL40_PARAMETER_ERROR;
    r = (jshort)((v < 0 ? 0x8000 : 0) | to_bcd((uint32_t)(v < 0 ? -v : v), 3));
    (*env)->SetShortArrayRegion(env, out, 0, 1, &r);
    return 0;
}

/* The callers pass the result array first. */
JFUNC(jint, bcd2Int16Native)(JNIEnv *env, jclass cls, jshortArray out, jshortArray in)
{
    jshort b, r;
    if (!arrays_ok(env, in, out))
        return AGL40_PARAMETER_ERROR;
    (*env)->GetShortArrayRegion(env, in, 0, 1, &b);
    uint16_t w = (uint16_t)b;
    long v = (w & 0x7000) ? -1 : from_bcd(w & 0x0FFF, 3);
    if (v < 0)
        return AGL40_DATA_CORRUPT;
    r = (jshort)((w & 0x8000) ? -v : v);
    (*env)->SetShortArrayRegion(env, out, 0, 1, &r);
    return 0;
}

JFUNC(jint, int322BCDNative)(JNIEnv *env, jclass cls, jintArray in, jintArray out)
{
    jint v, r;
    if (!arrays_ok(env, in, out))
        return AGL40_PARAMETER_ERROR;
    (*env)->GetIntArrayRegion(env, in, 0, 1, &v);
    if (v < -9999999 || v > 9999999)
        return AGL40_PARAMETER_ERROR;
    r = (jint)((v < 0 ? 0x80000000u : 0) | to_bcd((uint32_t)(v < 0 ? -v : v), 7));
    (*env)->SetIntArrayRegion(env, out, 0, 1, &r);
    return 0;
}

JFUNC(jint, bcd2Int32Native)(JNIEnv *env, jclass cls, jintArray out, jintArray in)
{
    jint b, r;
    if (!arrays_ok(env, in, out))
        return AGL40_PARAMETER_ERROR;
    (*env)->GetIntArrayRegion(env, in, 0, 1, &b);
    uint32_t w = (uint32_t)b;
    long v = (w & 0x70000000u) ? -1 : from_bcd(w & 0x0FFFFFFFu, 7);
    if (v < 0)
        return AGL40_DATA_CORRUPT;
    r = (jint)((w & 0x80000000u) ? -v : v);
    (*env)->SetIntArrayRegion(env, out, 0, 1, &r);
    return 0;
}

/* ---- DATE_AND_TIME: BCD year (90..99 = 19xx, 00..89 = 20xx), month, day, hour, minute,
 *      second, ms (3 digits), weekday (1 Sunday .. 7) ---- */

static const char *const DT_FIELDS[8] = { "m_year", "m_month", "m_day", "m_hour", "m_minute",
                                          "m_second", "m_millisecond", "m_dayOfWeek" };

static int days_in_month(int y, int m)
{
    static const int d[12] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    return d[m - 1] + (m == 2 && ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0));
}

/* 1 Sunday .. 7 Saturday */
static int weekday(int y, int m, int d)
{
    static const int t[12] = { 0, 3, 2, 5, 0, 3, 5, 1, 4, 6, 2, 4 };
    if (m < 3)
        y--;
    return (y + y / 4 - y / 100 + y / 400 + t[m - 1] + d) % 7 + 1;
}

static int dt_valid(const int f[8])
{
    return f[0] >= 1990 && f[0] <= 2089 && f[1] >= 1 && f[1] <= 12 && f[2] >= 1
        && f[2] <= days_in_month(f[0], f[1]) && f[3] >= 0 && f[3] <= 23 && f[4] >= 0 && f[4] <= 59
        && f[5] >= 0 && f[5] <= 59 && f[6] >= 0 && f[6] <= 999;
}

static jfieldID dt_field(JNIEnv *env, jobject obj, int i)
{
    jclass c = (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, c, DT_FIELDS[i], "I");
    (*env)->DeleteLocalRef(env, c);
    if (!f)
        (*env)->ExceptionClear(env);
    return f;
}

JFUNC(jint, s7DT2SysTimeNative)(JNIEnv *env, jclass cls, jobject obj, jobject buf, jint pos)
{
    uint8_t *a = buf_addr(env, buf);
    int f[8];
    long v[6];
    if (!obj || !a || pos < 0 || pos + 8L > buf_cap(env, buf))
        return AGL40_PARAMETER_ERROR;
    a += pos;
    for (int i = 0; i < 6; i++)
        if ((v[i] = from_bcd(a[i], 2)) < 0)
            return AGL40_WRONG_TIME_FORMAT;
    long ms = from_bcd((uint32_t)(a[6] << 4 | a[7] >> 4), 3);
    f[0] = (int)(v[0] < 90 ? 2000 + v[0] : 1900 + v[0]);
    for (int i = 1; i < 6; i++)
        f[i] = (int)v[i];
    f[6] = (int)ms;
    f[7] = a[7] & 0xF;
    if (ms < 0 || !dt_valid(f) || f[7] < 1 || f[7] > 7)
        return AGL40_WRONG_TIME_FORMAT;
    for (int i = 0; i < 8; i++) {
        jfieldID fid = dt_field(env, obj, i);
        if (!fid)
            return AGL40_PARAMETER_ERROR;
        (*env)->SetIntField(env, obj, fid, f[i]);
    }
    return 0;
}

/* The weekday is computed from the date; the object's m_dayOfWeek is not used. */
JFUNC(jint, sysTimeToS7TimeNative)(JNIEnv *env, jclass cls, jobject obj, jobject buf, jint pos)
{
    uint8_t *a = buf_addr(env, buf);
    int f[8];
    if (!obj || !a || pos < 0 || pos + 8L > buf_cap(env, buf))
        return AGL40_PARAMETER_ERROR;
    for (int i = 0; i < 7; i++) {
        jfieldID fid = dt_field(env, obj, i);
        if (!fid)
            return AGL40_PARAMETER_ERROR;
        f[i] = (*env)->GetIntField(env, obj, fid);
    }
    if (!dt_valid(f))
        return AGL40_WRONG_TIME_FORMAT;
    a += pos;
    a[0] = (uint8_t)to_bcd((uint32_t)(f[0] % 100), 2);
    for (int i = 1; i < 6; i++)
        a[i] = (uint8_t)to_bcd((uint32_t)f[i], 2);
    uint32_t ms = to_bcd((uint32_t)f[6], 3);
    a[6] = (uint8_t)(ms >> 4);
    a[7] = (uint8_t)((ms & 0xF) << 4 | weekday(f[0], f[1], f[2]));
    return 0;
}
