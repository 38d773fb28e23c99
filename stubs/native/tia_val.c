/*
 * STAND-IN, not the real native library: typed values in the buffers of symbolic accesses. A
 * buffer holds the raw PLC (big-endian, S7) bytes of the access's elements, so the symbolic mix
 * is a plain copy; the getters and setters convert between those bytes and the caller's values
 * and refuse a value the element's type can't hold.
 */
#include "tia.h"
#include <math.h>
#include <float.h>

enum { K_NONE, K_INT, K_FLOAT, K_CHAR, K_STR8, K_STR16, K_DTL, K_DT, K_S5, K_CNT };

/* Integer-valued system types: size in PLC bytes and signedness (Bool: one bit). */
static const struct { int sys, size, sgn; } k_ints[] = {
    { ST_BOOL, 1, 0 }, { 1013, 1, 0 }, { 1095, 1, 0 }, { 1086, 1, 1 }, { ST_INT, 2, 1 }, { 1093, 2, 0 },
    { ST_WORD, 2, 0 }, { ST_DINT, 4, 1 }, { ST_UDINT, 4, 0 }, { 1028, 4, 0 }, { 1062, 8, 1 },
    { ST_ULINT, 8, 0 }, { 1066, 8, 0 },
};

typedef struct { int sys, size, bit, strmax, kind, sgn; } TEl;

static int kind_of(int sys, int *sgn)
{
    for (size_t i = 0; i < sizeof k_ints / sizeof k_ints[0]; i++)
        if (k_ints[i].sys == sys) {
            *sgn = k_ints[i].sgn;
            return K_INT;
        }
    switch (sys) {
    case ST_REAL: case ST_LREAL: return K_FLOAT;
    case ST_CHAR: case ST_WCHAR: return K_CHAR;
    case ST_STRING: return K_STR8;
    case ST_WSTRING: return K_STR16;
    case ST_DTL: return K_DTL;
    case ST_DT: return K_DT;
    case ST_S5TIME: return K_S5;
    case ST_COUNTER: return K_CNT;
    }
    return K_NONE;
}

/* The element of access h that starts at byte off of its buffer. */
static int elem_at(THdl *h, int off, TEl *e)
{
    Tree *t = h->t;
    TLoc l;
    tia_loc(h, &l);
    int abs = l.off + off, found = 0;
    if (off < 0 || off >= l.size)
        return AGL40_SYMBOLIC_ACCESS_INVALID_ELEMENT;
    if (l.hier == HT_ELEM) {
        *e = (TEl){ l.sys, l.size, l.bit, l.strmax };
        found = off == 0;
    }
    for (int i = h->node; !found && i < t->cnt; i++) {
        TNode *n = &t->n[i];
        if (!tia_below(t, i, h->node))
            continue;
        if (n->hier == HT_ELEM && n->off == abs) {
            *e = (TEl){ n->sys, n->size, n->bit, n->strmax };
            found = 1;
        } else if (n->hier == HT_ARRAY && abs >= n->off && abs < n->off + n->size && (abs - n->off) % n->esize == 0) {
            *e = (TEl){ n->esys, n->esize, 0, 0 };
            found = 1;
        }
    }
    if (!found)
        return AGL40_SYMBOLIC_ACCESS_INVALID_ELEMENT;
    e->kind = kind_of(e->sys, &e->sgn);
    return 0;
}

/*
 * The bytes of the element at byte off of the access buffer (len: the bytes of the buffer the
 * caller lets us use; <= 0 or beyond the capacity: the capacity); NULL with *rc on error.
 * Expects sim_lock() held.
 */
static uint8_t *at(JNIEnv *env, jlong id, jobject buf, jint off, jint len, int kind, TEl *e, int *rc)
{
    uint8_t *b = buf_addr(env, buf);
    jlong cap = buf_cap(env, buf), lim = len > 0 && len < cap ? len : cap;
    THdl *h = tia_get(id);
    *rc = !h ? AGL40_SYMBOLIC_INVALID_HANDLE : !h->acc ? AGL40_SYMBOLIC_NOT_APPLICABLE : elem_at(h, off, e);
    if (!*rc && e->kind != kind)
        *rc = AGL40_SYMBOLIC_WRONG_READ_TYPE;
    if (!*rc && (!b || (jlong)off + e->size > lim))
        *rc = AGL40_SYMBOLIC_ACCESS_BUFFER_TOO_SMALL;
    return *rc ? NULL : b + off;
}

static uint64_t get_be(const uint8_t *p, int n)
{
    uint64_t v = 0;
    for (int i = 0; i < n; i++)
        v = v << 8 | p[i];
    return v;
}

static void put_be(uint8_t *p, int n, uint64_t v)
{
    for (int i = n - 1; i >= 0; i--, v >>= 8)
        p[i] = (uint8_t)v;
}

static void put_out(JNIEnv *env, jobject out, int n, uint64_t v, int bigEndian)
{
    uint8_t *a = buf_addr(env, out);
    for (int i = 0; a && i < n && i < buf_cap(env, out); i++)
        a[i] = (uint8_t)(v >> (8 * (bigEndian ? n - 1 - i : i)));
}

/* ---- Integers: the value is (neg, magnitude), checked against the range of bits/sgn ---- */

static int fits(int neg, uint64_t mag, int bits, int sgn)
{
    if (neg && mag == 0)
        neg = 0;
    if (!sgn)
        return !neg && (bits == 64 || mag <= (1ULL << bits) - 1);
    return neg ? mag <= 1ULL << (bits - 1) : mag <= (1ULL << (bits - 1)) - 1;
}

/* Getter/setter targets UInt8..64, Int8..64 */
static const int k_tsize[8] = { 1, 2, 4, 8, 1, 2, 4, 8 };

static int get_int(JNIEnv *env, jlong id, jobject buf, jint off, jint len, jobject out, int target)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, buf, off, len, K_INT, &e, &rc);
    if (p) {
        uint64_t u = e.sys == ST_BOOL ? (p[0] >> e.bit) & 1 : get_be(p, e.size), mag = u;
        int neg = 0;
        if (e.sgn && (u >> (8 * e.size - 1)) & 1) {
            neg = 1;
            mag = e.size == 8 ? 0 - u : (1ULL << (8 * e.size)) - u;
        }
        if (!fits(neg, mag, 8 * k_tsize[target], target >= 4))
            rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
        else
            put_out(env, out, k_tsize[target], neg ? 0 - mag : mag, target == 3);
    }
    sim_unlock();
    return rc;
}

static int set_int(JNIEnv *env, jlong id, jobject buf, jint off, jint len, int neg, uint64_t mag)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, buf, off, len, K_INT, &e, &rc);
    if (p && !fits(neg, mag, e.sys == ST_BOOL ? 1 : 8 * e.size, e.sgn))
        rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
    else if (p && e.sys == ST_BOOL)
        p[0] = (uint8_t)(mag ? p[0] | 1 << e.bit : p[0] & ~(1 << e.bit));
    else if (p)
        put_be(p, e.size, neg ? 0 - mag : mag);
    sim_unlock();
    return rc;
}

static int set_signed(JNIEnv *env, jlong id, jobject buf, jint off, jint len, int64_t v)
{
    return set_int(env, id, buf, off, len, v < 0, v < 0 ? 0 - (uint64_t)v : (uint64_t)v);
}

#define GETI(nm, t) JFUNC(jint, nm)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject out) \
    { return get_int(env, id, b, o, l, out, t); }
GETI(AGLSymbolicGetAccessBufferUInt8, 0)
GETI(AGLSymbolicGetAccessBufferUInt16, 1)
GETI(AGLSymbolicGetAccessBufferUInt32, 2)
GETI(AGLSymbolicGetAccessBufferUInt64, 3)
GETI(AGLSymbolicGetAccessBufferInt8, 4)
GETI(AGLSymbolicGetAccessBufferInt16, 5)
GETI(AGLSymbolicGetAccessBufferInt32, 6)
GETI(AGLSymbolicGetAccessBufferInt64, 7)

#define SETI(nm, jt) JFUNC(jint, nm)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jt v) \
    { return set_signed(env, id, b, o, l, v); }
SETI(AGLSymbolicSetAccessBufferUInt8, jshort)
SETI(AGLSymbolicSetAccessBufferUInt16, jint)
SETI(AGLSymbolicSetAccessBufferUInt32, jlong)
SETI(AGLSymbolicSetAccessBufferInt8, jbyte)
SETI(AGLSymbolicSetAccessBufferInt16, jshort)
SETI(AGLSymbolicSetAccessBufferInt32, jint)
SETI(AGLSymbolicSetAccessBufferInt64, jlong)

JFUNC(jint, AGLSymbolicSetAccessBufferUInt64)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject v)
{
    const uint8_t *a = buf_addr(env, v);
    if (!a || buf_cap(env, v) < 8)
        return AGL40_PARAMETER_ERROR;
    return set_int(env, id, b, o, l, 0, get_be(a, 8));
}

/* ---- Floats (Real, LReal) ---- */

static int get_float(JNIEnv *env, jlong id, jobject buf, jint off, jint len, jobject out, int n)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, buf, off, len, K_FLOAT, &e, &rc);
    if (p) {
        uint64_t u = get_be(p, e.size);
        uint32_t u32 = (uint32_t)u;
        float f;
        double d;
        memcpy(&f, &u32, 4);
        memcpy(&d, &u, 8);
        if (e.size == 4)
            d = f;
        f = (float)d;
        if (n == 4 && isfinite(d) && fabs(d) > FLT_MAX)
            rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
        else if (n == 4) {
            memcpy(&u32, &f, 4);
            put_out(env, out, 4, u32, 0);
        } else {
            memcpy(&u, &d, 8);
            put_out(env, out, 8, u, 0);
        }
    }
    sim_unlock();
    return rc;
}

static int set_float(JNIEnv *env, jlong id, jobject buf, jint off, jint len, double d)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, buf, off, len, K_FLOAT, &e, &rc);
    if (p && e.size == 4 && isfinite(d) && fabs(d) > FLT_MAX)
        rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
    else if (p && e.size == 4) {
        float f = (float)d;
        uint32_t u;
        memcpy(&u, &f, 4);
        put_be(p, 4, u);
    } else if (p) {
        uint64_t u;
        memcpy(&u, &d, 8);
        put_be(p, 8, u);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetAccessBufferFloat32)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject out) { return get_float(env, id, b, o, l, out, 4); }
JFUNC(jint, AGLSymbolicGetAccessBufferFloat64)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject out) { return get_float(env, id, b, o, l, out, 8); }
JFUNC(jint, AGLSymbolicSetAccessBufferFloat32)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jfloat v) { return set_float(env, id, b, o, l, v); }
JFUNC(jint, AGLSymbolicSetAccessBufferFloat64)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jdouble v) { return set_float(env, id, b, o, l, v); }

/* ---- Characters (Char: one byte, WChar: UTF-16 unit) ---- */

static int get_char(JNIEnv *env, jlong id, jobject buf, jint off, jint len, jobject out, int n)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, buf, off, len, K_CHAR, &e, &rc);
    if (p) {
        unsigned v = (unsigned)get_be(p, e.size);
        if (n == 1 && v > 255)
            rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
        else
            put_out(env, out, n, v, 0);
    }
    sim_unlock();
    return rc;
}

static int set_char(JNIEnv *env, jlong id, jobject buf, jint off, jint len, unsigned v)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, buf, off, len, K_CHAR, &e, &rc);
    if (p && e.size == 1 && v > 255)
        rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
    else if (p)
        put_be(p, e.size, v);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetAccessBufferChar8)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject out) { return get_char(env, id, b, o, l, out, 1); }
JFUNC(jint, AGLSymbolicGetAccessBufferChar16)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject out) { return get_char(env, id, b, o, l, out, 2); }
JFUNC(jint, AGLSymbolicSetAccessBufferChar8)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jbyte v) { return set_char(env, id, b, o, l, (uint8_t)v); }
JFUNC(jint, AGLSymbolicSetAccessBufferChar16)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jchar v) { return set_char(env, id, b, o, l, v); }

/* ---- Strings: String = max byte, length byte, chars; WString = max, length, UTF-16 units (BE words) ---- */

static int get_string(JNIEnv *env, jlong id, jobject buf, jint off, jint len, jobject out, jint outSize, jobject count, int wide)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, buf, off, len, wide ? K_STR16 : K_STR8, &e, &rc);
    uint8_t *o = buf_addr(env, out);
    if (p) {
        int w = wide ? 2 : 1, cur = (int)get_be(p + w, w);
        if (cur > e.strmax)
            cur = e.strmax;
        if (!o || (cur + 1) * w > outSize || (cur + 1) * w > buf_cap(env, out))
            rc = AGL40_SYMBOLIC_RESULT_BUFFER_TOO_SMALL;
        else {
            for (int i = 0; i < cur; i++)
                if (wide) {
                    o[2 * i] = p[5 + 2 * i];
                    o[2 * i + 1] = p[4 + 2 * i];
                } else
                    o[i] = p[2 + i];
            memset(o + cur * w, 0, w);
            put_le32(env, count, cur);
        }
    }
    sim_unlock();
    return rc;
}

static int set_string(JNIEnv *env, jlong id, jobject buf, jint off, jint len, jobject src, jint n, int wide)
{
    TEl e;
    int rc, w = wide ? 2 : 1;
    sim_lock();
    uint8_t *p = at(env, id, buf, off, len, wide ? K_STR16 : K_STR8, &e, &rc);
    const uint8_t *s = buf_addr(env, src);
    if (p && n > e.strmax)
        rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
    else if (p && (n < 0 || (n && (!s || (jlong)n * w > buf_cap(env, src)))))
        rc = AGL40_PARAMETER_ERROR;
    else if (p) {
        memset(p, 0, e.size);
        put_be(p, w, e.strmax);
        put_be(p + w, w, n);
        for (int i = 0; i < n; i++)
            if (wide)
                put_be(p + 4 + 2 * i, 2, s[2 * i] | s[2 * i + 1] << 8);
            else
                p[2 + i] = s[i];
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetAccessBufferString8)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject out, jint n, jobject cnt) { return get_string(env, id, b, o, l, out, n, cnt, 0); }
JFUNC(jint, AGLSymbolicGetAccessBufferString16)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject out, jint n, jobject cnt) { return get_string(env, id, b, o, l, out, n, cnt, 1); }
JFUNC(jint, AGLSymbolicSetAccessBufferString8)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject src, jint n) { return set_string(env, id, b, o, l, src, n, 0); }
JFUNC(jint, AGLSymbolicSetAccessBufferString16)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject src, jint n) { return set_string(env, id, b, o, l, src, n, 1); }

/* ---- Dates and times ---- */

static int days_in(int y, int m)
{
    static const int d[12] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    return d[m - 1] + (m == 2 && ((y % 4 == 0 && y % 100) || y % 400 == 0));
}

/* Day of the week, 1 Sunday .. 7 Saturday */
static int weekday(int y, int m, int d)
{
    static const int t[12] = { 0, 3, 2, 5, 0, 3, 5, 1, 4, 6, 2, 4 };
    if (m < 3)
        y--;
    return (y + y / 4 - y / 100 + y / 400 + t[m - 1] + d) % 7 + 1;
}

/* Checks a date and time; a weekday of 0 is computed, any other must match the date. */
static int check_date(int y, int ylo, int yhi, int mo, int d, int *wd, int h, int mi, int s)
{
    if (y < ylo || y > yhi || mo < 1 || mo > 12 || d < 1 || d > days_in(y, mo) || h < 0 || h > 23 || mi < 0
        || mi > 59 || s < 0 || s > 59 || *wd < 0 || (*wd && *wd != weekday(y, mo, d)))
        return AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
    *wd = weekday(y, mo, d);
    return 0;
}

static int bcd(int v) { return (v / 10) << 4 | v % 10; }
static int unbcd(int b, int *ok) { *ok &= (b >> 4) < 10 && (b & 15) < 10; return (b >> 4) * 10 + (b & 15); }

static void out8(JNIEnv *env, jobject o, int v) { put_out(env, o, 1, (uint64_t)v, 0); }

JFUNC(jint, AGLSymbolicGetAccessBufferS7DTLParts)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l,
                                                  jobject y, jobject mo, jobject d, jobject wd, jobject h, jobject mi,
                                                  jobject s, jobject ns)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_DTL, &e, &rc);
    if (p) {
        put_out(env, y, 2, get_be(p, 2), 0);
        out8(env, mo, p[2]);
        out8(env, d, p[3]);
        out8(env, wd, p[4]);
        out8(env, h, p[5]);
        out8(env, mi, p[6]);
        out8(env, s, p[7]);
        put_out(env, ns, 4, get_be(p + 8, 4), 0);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicSetAccessBufferS7DTLParts)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jint y,
                                                  jshort mo, jshort d, jshort wd, jshort h, jshort mi, jshort s, jlong ns)
{
    TEl e;
    int rc, w = wd;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_DTL, &e, &rc);
    if (p && !(rc = check_date(y, 1970, 2262, mo, d, &w, h, mi, s)) && (ns < 0 || ns > 999999999))
        rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
    if (p && !rc) {
        put_be(p, 2, (uint64_t)y);
        p[2] = (uint8_t)mo, p[3] = (uint8_t)d, p[4] = (uint8_t)w, p[5] = (uint8_t)h, p[6] = (uint8_t)mi, p[7] = (uint8_t)s;
        put_be(p + 8, 4, (uint64_t)ns);
    }
    sim_unlock();
    return rc;
}

/* DATE_AND_TIME: BCD year (90..99 = 1990.., 00..89 = 2000..), month, day, hour, minute, second, ms (3 digits), weekday */
JFUNC(jint, AGLSymbolicGetAccessBufferS7DateandTimeParts)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l,
                                                          jobject y, jobject mo, jobject d, jobject wd, jobject h,
                                                          jobject mi, jobject s, jobject ms)
{
    TEl e;
    int rc, ok = 1;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_DT, &e, &rc);
    if (p) {
        int v[6], msv;
        for (int i = 0; i < 6; i++)
            v[i] = unbcd(p[i], &ok);
        msv = unbcd(p[6], &ok) * 10 + unbcd(p[7] >> 4, &ok);
        if (!ok)
            rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
        else {
            put_out(env, y, 2, (uint64_t)(v[0] + (v[0] < 90 ? 2000 : 1900)), 0);
            out8(env, mo, v[1]);
            out8(env, d, v[2]);
            out8(env, wd, p[7] & 15);
            out8(env, h, v[3]);
            out8(env, mi, v[4]);
            out8(env, s, v[5]);
            put_out(env, ms, 2, (uint64_t)msv, 0);
        }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicSetAccessBufferS7DateandTimeParts)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l,
                                                          jint y, jshort mo, jshort d, jshort wd, jshort h, jshort mi,
                                                          jshort s, jint ms)
{
    TEl e;
    int rc, w = wd;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_DT, &e, &rc);
    if (p && !(rc = check_date(y, 1990, 2089, mo, d, &w, h, mi, s)) && (ms < 0 || ms > 999))
        rc = AGL40_SYMBOLIC_WRONG_VALUE_RANGE;
    if (p && !rc) {
        int v[6] = { y % 100, mo, d, h, mi, s };
        for (int i = 0; i < 6; i++)
            p[i] = (uint8_t)bcd(v[i]);
        p[6] = (uint8_t)bcd(ms / 10);
        p[7] = (uint8_t)((ms % 10) << 4 | w);
    }
    sim_unlock();
    return rc;
}

/* ---- S5Time (bits 12..13 time base 10 ms/100 ms/1 s/10 s, BCD value 0..999) and counters (BCD 0..999) ---- */

static const int k_base[4] = { 10, 100, 1000, 10000 };

/* Reads a 3-digit BCD word (S5Time: with base); -1 if it isn't one. */
static int get_bcd3(const uint8_t *p, int *base)
{
    int w = (int)get_be(p, 2), ok = 1, v = unbcd((w >> 8) & 15, &ok) * 100 + unbcd(w & 255, &ok);
    *base = (w >> 12) & 3;
    return ok ? v : -1;
}

static void put_bcd3(uint8_t *p, int base, int v)
{
    put_be(p, 2, (uint64_t)(base << 12 | (v / 100) << 8 | bcd(v % 100)));
}

JFUNC(jint, AGLSymbolicGetAccessBufferS7S5TimeParts)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l,
                                                     jobject base, jobject value)
{
    TEl e;
    int rc, bs, v;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_S5, &e, &rc);
    if (p && (v = get_bcd3(p, &bs)) < 0)
        rc = AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S5TIME_VALUE;
    else if (p) {
        put_out(env, base, 2, (uint64_t)bs, 0);
        put_out(env, value, 2, (uint64_t)v, 0);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetAccessBufferS7S5TimeMs)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject ms)
{
    TEl e;
    int rc, bs, v;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_S5, &e, &rc);
    if (p && (v = get_bcd3(p, &bs)) < 0)
        rc = AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S5TIME_VALUE;
    else if (p)
        put_out(env, ms, 4, (uint64_t)v * k_base[bs], 0);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicSetAccessBufferS7S5TimeParts)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l,
                                                     jint base, jint value)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_S5, &e, &rc);
    if (p && (base < 0 || base > 3))
        rc = AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S5TIME_BASE;
    else if (p && (value < 0 || value > 999))
        rc = AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S5TIME_VALUE;
    else if (p)
        put_bcd3(p, base, value);
    sim_unlock();
    return rc;
}

/* The finest time base that holds ms; not exact: rounded down if allowed, else an error. */
JFUNC(jint, AGLSymbolicSetAccessBufferS7S5TimeMs)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l,
                                                  jlong ms, jint round)
{
    TEl e;
    int rc, bs = 0;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_S5, &e, &rc);
    while (bs < 3 && ms > 999LL * k_base[bs])
        bs++;
    if (p && (ms < 0 || ms > 999LL * k_base[3] || (!round && ms % k_base[bs])))
        rc = AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S5TIME_VALUE;
    else if (p)
        put_bcd3(p, bs, (int)(ms / k_base[bs]));
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicGetAccessBufferS7Counter)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jobject out)
{
    TEl e;
    int rc, bs, v;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_CNT, &e, &rc);
    if (p && ((v = get_bcd3(p, &bs)) < 0 || bs))
        rc = AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S7_COUNTER_VALUE;
    else if (p)
        put_out(env, out, 2, (uint64_t)v, 0);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLSymbolicSetAccessBufferS7Counter)(JNIEnv *env, jclass c, jlong id, jobject b, jint o, jint l, jint v)
{
    TEl e;
    int rc;
    sim_lock();
    uint8_t *p = at(env, id, b, o, l, K_CNT, &e, &rc);
    if (p && (v < 0 || v > 999))
        rc = AGL40_SYMBOLIC_ACCESS_BUFFER_INVALID_S7_COUNTER_VALUE;
    else if (p)
        put_bcd3(p, 0, v);
    sim_unlock();
    return rc;
}
