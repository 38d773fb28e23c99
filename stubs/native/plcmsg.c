/*
 * STAND-IN, not the real native library: BSend/BReceive and classic alarm messages of the
 * simulated PLC. Its program sends back every block it receives by BSend under the same R-ID (a
 * queue per PLC; in STOP the program does not run). The open alarm messages are the simulated
 * PLC's fixed configuration below; reading them needs a registration (initAlarmMsg) per PLC.
 */
#include "plcinfo.h"

#define BSEND_MAX_LEN 65534
#define BSEND_MAX_QUEUE 16

typedef struct BMsg {
    struct BMsg *next;
    int rid, len;
    uint8_t data[];
} BMsg;

static BMsg *g_queue[SIM_MAX_DEV][SIM_MAX_PLC];
static int g_alarmReg[SIM_MAX_DEV][SIM_MAX_PLC];
/* On: a received block is acknowledged; off: it stays and the PLC sends it again. */
static int g_autoResponse = 1;

/* ---- BSend / BReceive ---- */

static int bsend(SimConn *c, int len, const uint8_t *data, int rid)
{
    int n = 0;
    BMsg **end = &g_queue[c->dev][c->plcNr];
    if (plc_opstate(c->dev, c->plcNr) != OPSTATE_RUN)
        return AGL40_TIMEOUT; /* the program does not answer */
    for (; *end; end = &(*end)->next)
        n++;
    if (n >= BSEND_MAX_QUEUE)
        return AGL40_NO_SEND_BUFFER;
    BMsg *m = malloc(sizeof(BMsg) + (size_t)len);
    if (!m)
        return AGL40_OUT_OF_MEMORY;
    m->next = NULL;
    m->rid = rid;
    m->len = len;
    memcpy(m->data, data, (size_t)len);
    *end = m;
    return 0;
}

static int breceive(SimConn *c, uint8_t *data, jlong cap, uint8_t *lenOut, uint8_t *ridOut)
{
    BMsg **q = &g_queue[c->dev][c->plcNr], *m = *q;
    if (!m)
        return AGL40_TIMEOUT; /* nothing arrived */
    if (m->len > cap)
        return AGL40_BUFF_TOO_SHORT;
    memcpy(data, m->data, (size_t)m->len);
    for (int i = 0; i < 4; i++) {
        lenOut[i] = (uint8_t)(m->len >> (8 * i));
        ridOut[i] = (uint8_t)(m->rid >> (8 * i));
    }
    if (g_autoResponse) {
        *q = m->next;
        free(m);
    }
    return 0;
}

/* lenBuf: used length (4 LE), data: the block, ridBuf: R-ID (4 LE); dir 1 send, 0 receive. */
JFUNC(jint, BSendBReceiveEx)(JNIEnv *env, jclass cls, jint h, jint t, jobject lenBuf, jobject data,
                             jobject ridBuf, jint dir)
{
    uint8_t *l = buf_addr(env, lenBuf), *d = buf_addr(env, data), *r = buf_addr(env, ridBuf);
    jlong cap = buf_cap(env, data);
    int rc;
    if (!l || !d || !r || buf_cap(env, lenBuf) < 4 || buf_cap(env, ridBuf) < 4 || (dir != 0 && dir != 1))
        return AGL40_PARAMETER_ERROR;
    int len = l[0] | l[1] << 8 | l[2] << 16 | l[3] << 24;
    int rid = r[0] | r[1] << 8 | r[2] << 16 | r[3] << 24;
    if (dir == 1 && (len < 0 || len > cap))
        return AGL40_PARAMETER_ERROR;
    if (dir == 1 && len > BSEND_MAX_LEN)
        return AGL40_DATA_TOO_LONG;
    sim_lock();
    SimConn *c = sim_conn(h);
    if (!c)
        rc = AGL40_NOT_CONNECTED;
    else
        rc = dir == 1 ? bsend(c, len, d, rid) : breceive(c, d, cap, l, r);
    sim_unlock();
    return rc;
}

JFUNC(void, SetBSendAutoResponse)(JNIEnv *env, jclass cls, jint on)
{
    sim_lock();
    g_autoResponse = on != 0;
    sim_unlock();
}

/* ---- Classic alarm messages ---- */

typedef struct {
    int year, month, day, hour, minute, second, ms; /* year 0: no time stamp */
} Stamp;

/* AglMsgType values */
enum { MSG_SCAN = 1, MSG_ALARM = 2, MSG_ALARM_S = 3 };

static const struct {
    int type;
    uint32_t eventId, state, ackState, eventState;
    Stamp c, g;                     /* came, went */
    int typeC, lenC, typeG, lenG;   /* associated values: 2 BYTE, 4 WORD, 6 DWORD */
    uint8_t dataC[12], dataG[12];
} cfg_msgs[] = {
    { MSG_ALARM_S, 0x00010001, 1, 0, 1, { 2024, 3, 14, 9, 26, 53, 589 }, { 0 }, 4, 2, 0, 0,
      { 0x01, 0xF4 }, { 0 } },
    { MSG_ALARM_S, 0x00010002, 0, 1, 0, { 2024, 3, 14, 10, 2, 7, 120 }, { 2024, 3, 14, 10, 5, 41, 3 },
      2, 1, 2, 1, { 0x07 }, { 0x00 } },
    { MSG_ALARM, 0x00020001, 1, 1, 1, { 2023, 12, 31, 23, 59, 59, 999 }, { 0 }, 6, 4, 0, 0,
      { 0x00, 0x01, 0x86, 0xA0 }, { 0 } },
    { MSG_SCAN, 0x00030001, 1, 0, 1, { 2024, 1, 2, 6, 30, 0, 0 }, { 0 }, 4, 4, 0, 0,
      { 0x12, 0x34, 0x56, 0x78 }, { 0 } },
};
#define N_MSGS ((int)(sizeof cfg_msgs / sizeof cfg_msgs[0]))

/* Day of week 1 (Sunday) .. 7 of a date (Sakamoto's method). */
static int weekday(int y, int m, int d)
{
    static const int t[] = { 0, 3, 2, 5, 0, 3, 5, 1, 4, 6, 2, 4 };
    if (m < 3)
        y--;
    return (y + y / 4 - y / 100 + y / 400 + t[m - 1] + d) % 7 + 1;
}

/* 8-byte time stamp: year%100, month, day, hour, minute, second, ms/10, (ms%10)*10+weekday. */
static void put_stamp(uint8_t *a, const Stamp *s)
{
    memset(a, 0, 8);
    if (!s->year)
        return;
    a[0] = (uint8_t)(s->year % 100); a[1] = (uint8_t)s->month; a[2] = (uint8_t)s->day;
    a[3] = (uint8_t)s->hour; a[4] = (uint8_t)s->minute; a[5] = (uint8_t)s->second;
    a[6] = (uint8_t)(s->ms / 10);
    a[7] = (uint8_t)(s->ms % 10 * 10 + weekday(s->year, s->month, s->day));
}

/* Registers (on) or unregisters the connection's PLC; writes the operating state (4 LE). */
static int alarm_reg(JNIEnv *env, jint h, jobject buf, int on)
{
    int rc = 0, op = 0;
    if (!buf_addr(env, buf) || buf_cap(env, buf) < 4)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SimConn *c = sim_conn(h);
    if (!c)
        rc = AGL40_NOT_CONNECTED;
    else if (!on && !g_alarmReg[c->dev][c->plcNr])
        rc = AGL40_NO_QUEUE;
    else {
        g_alarmReg[c->dev][c->plcNr] = on;
        op = plc_opstate(c->dev, c->plcNr);
    }
    sim_unlock();
    if (rc == 0)
        put_le32(env, buf, op);
    return rc;
}

JFUNC(jint, initAlarmMsgNative)(JNIEnv *env, jclass cls, jint h, jobject buf, jint t) { return alarm_reg(env, h, buf, 1); }
JFUNC(jint, exitAlarmMsgNative)(JNIEnv *env, jclass cls, jint h, jobject buf, jint t) { return alarm_reg(env, h, buf, 0); }

static jsize min_len(JNIEnv *env, jarray *arrs, int n, jsize max)
{
    for (int i = 0; i < n; i++) {
        if (!arrs[i])
            return -1;
        jsize l = (*env)->GetArrayLength(env, arrs[i]);
        if (l < max)
            max = l;
    }
    return max;
}

/* cnt (4 LE): in the room in the arrays, out the number of open messages of the type. */
JFUNC(jint, readOpenMsg)(JNIEnv *env, jclass cls, jint h, jint type, jobject cnt, jlongArray state,
                         jlongArray ack, jlongArray evState, jlongArray evId, jintArray typeC,
                         jintArray lenC, jintArray typeG, jintArray lenG, jlongArray tsG, jlongArray tsC,
                         jlongArray dataC, jlongArray dataG, jint t)
{
    jarray arrs[12] = { state, ack, evState, evId, typeC, lenC, typeG, lenG, tsG, tsC, dataC, dataG };
    uint8_t *c4 = buf_addr(env, cnt);
    int rc = 0, n = 0;
    if (!c4 || buf_cap(env, cnt) < 4 || type < MSG_SCAN || type > MSG_ALARM_S)
        return AGL40_PARAMETER_ERROR;
    int room = c4[0] | c4[1] << 8 | c4[2] << 16 | c4[3] << 24;
    jsize max = min_len(env, arrs, 12, room < 0 ? 0 : room);
    if (max < 0)
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    SimConn *c = sim_conn(h);
    if (!c)
        rc = AGL40_NOT_CONNECTED;
    else if (!g_alarmReg[c->dev][c->plcNr])
        rc = AGL40_NO_QUEUE;
    sim_unlock();
    if (rc)
        return rc;
    for (int i = 0; i < N_MSGS; i++) {
        if (cfg_msgs[i].type != type)
            continue;
        if (n < max) {
            jlong l[4] = { cfg_msgs[i].state, cfg_msgs[i].ackState, cfg_msgs[i].eventState, cfg_msgs[i].eventId };
            jint v[4] = { cfg_msgs[i].typeC, cfg_msgs[i].lenC, cfg_msgs[i].typeG, cfg_msgs[i].lenG };
            jlong addr[4];
            for (int k = 0; k < 4; k++) {
                (*env)->SetLongArrayRegion(env, arrs[k], n, 1, &l[k]);
                (*env)->SetIntArrayRegion(env, arrs[4 + k], n, 1, &v[k]);
                (*env)->GetLongArrayRegion(env, arrs[8 + k], n, 1, &addr[k]);
            }
            /* the addresses are those of the message's direct buffers: 8-byte stamps, 12-byte data */
            if (addr[0])
                put_stamp((uint8_t *)(intptr_t)addr[0], &cfg_msgs[i].g);
            if (addr[1])
                put_stamp((uint8_t *)(intptr_t)addr[1], &cfg_msgs[i].c);
            if (addr[2])
                memcpy((void *)(intptr_t)addr[2], cfg_msgs[i].dataC, 12);
            if (addr[3])
                memcpy((void *)(intptr_t)addr[3], cfg_msgs[i].dataG, 12);
        }
        n++;
    }
    put_le32(env, cnt, n);
    return 0;
}
