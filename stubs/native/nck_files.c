/*
 * STAND-IN, not the real native library: the NC files of the simulated CNC controller (NCK) and
 * its PI services.
 *
 * NC files: one folder per device and station, <TMPDIR or /tmp>/agl_nck_<process id>/dev<NN>_<PLC>,
 * made on first use with _N_MPF_DIR (a sample program _N_MAIN_MPF), _N_SPF_DIR and _N_DEF_DIR (a
 * sample GUD definition file _N_UGUD_DEF), and removed when the process ends. An NC path is
 * "/<folder>/<file>" below it.
 *
 * PI services, per channel 1..NCK_CHANNELS (the tool data of a channel is its TO unit):
 *   FDELE(path)                       deletes an NC file (not while a channel has it selected)
 *   SELECT(channel, path)             selects a program: /Channel/ProgramInfo/progName shows it
 *   MMCSEM(channel, sem 1..7, lock)   lock 1 takes, 0 gives back a semaphore (/Channel/State/mmcSem)
 *   TMCRTC(channel, ident, toolNo, duplo, mode)  creates tool toolNo (0: first free) named ident
 *   DELETO(channel, toolNo)           deletes a tool, its cutting edges and its magazine place
 *   CRCEDN(channel, toolNo, edge 1..9) / DELECE(channel, toolNo, edge)  create / delete a cutting edge
 *   TMMVTL(channel, toolNo, srcMagazine, srcPlace, dstMagazine, dstPlace) moves a tool in magazine 1
 */
#define _XOPEN_SOURCE 700
#include "nck.h"
#include <ftw.h>
#include <sys/stat.h>
#include <unistd.h>

static char g_base[4096];
static char *g_root[NCK_MAX];

static int rm_entry(const char *path, const struct stat *st, int flag, struct FTW *ftw)
{
    (void)st; (void)flag; (void)ftw;
    remove(path);
    return 0;
}

static void rm_base(void)
{
    if (g_base[0])
        nftw(g_base, rm_entry, 16, FTW_DEPTH | FTW_PHYS);
}

static void write_text(const char *dir, const char *name, const char *text)
{
    char file[4400];
    snprintf(file, sizeof file, "%s/%s", dir, name);
    FILE *f = fopen(file, "w");
    if (f) {
        fputs(text, f);
        fclose(f);
    }
}

const char *nck_root(int cnc)
{
    static const char *dirs[3] = { "_N_MPF_DIR", "_N_SPF_DIR", "_N_DEF_DIR" };
    char sub[4400], root[4200];
    if (cnc < 0 || cnc >= NCK_MAX)
        return "";
    if (!g_root[cnc]) {
        if (!g_base[0]) {
            const char *tmp = getenv("TMPDIR");
            snprintf(g_base, sizeof g_base, "%s/agl_nck_%ld", tmp && tmp[0] ? tmp : "/tmp", (long)getpid());
            mkdir(g_base, 0700);
            atexit(rm_base);
        }
        snprintf(root, sizeof root, "%s/dev%02d_%03d", g_base, cnc / SIM_MAX_PLC, cnc % SIM_MAX_PLC);
        if (!(g_root[cnc] = strdup(root)))
            return "";
        mkdir(g_root[cnc], 0700);
        for (int i = 0; i < 3; i++) {
            snprintf(sub, sizeof sub, "%s/%s", g_root[cnc], dirs[i]);
            mkdir(sub, 0700);
        }
        snprintf(sub, sizeof sub, "%s/_N_MPF_DIR", g_root[cnc]);
        write_text(sub, "_N_MAIN_MPF", "; sample program\nG0 X0 Y0 Z50\nG1 Z0 F1000\nM30\n");
        snprintf(sub, sizeof sub, "%s/_N_DEF_DIR", g_root[cnc]);
        write_text(sub, "_N_UGUD_DEF", "%_N_UGUD_DEF\n; user GUDs\nDEF NCK INT COUNTER\nDEF NCK REAL LIMITS[4]\n"
                   "DEF CHAN STRING[31] PARTNAME\nDEF CHAN BOOL READY\nM17\n");
    }
    return g_root[cnc];
}

int nck_path(int cnc, const char *ncPath, char *out, size_t size)
{
    const char *p = ncPath;
    if (p[0] != '/' || strstr(p, "//") || p[strlen(p) - 1] == '/')
        return AGL40_PARAMETER_ERROR;
    for (; *p; p++) {
        if (!(*p == '/' || *p == '_' || *p == '-' || *p == '.' || (*p >= '0' && *p <= '9')
              || ((*p | 0x20) >= 'a' && (*p | 0x20) <= 'z')))
            return AGL40_PARAMETER_ERROR;
        if (*p == '/' && p[1] == '.' && (p[2] == '/' || p[2] == 0 || (p[2] == '.' && (p[3] == '/' || p[3] == 0))))
            return AGL40_PARAMETER_ERROR;
    }
    if ((size_t)snprintf(out, size, "%s%s", nck_root(cnc), ncPath) >= size)
        return AGL40_PARAMETER_ERROR;
    return 0;
}

static int is_file(const char *path)
{
    struct stat st;
    return stat(path, &st) == 0 && S_ISREG(st.st_mode);
}

static int copy_file(const char *src, const char *dst)
{
    char buf[8192];
    size_t n;
    int rc = 0;
    if (!is_file(src))
        return AGL40_FILE_NOT_FOUND;
    FILE *in = fopen(src, "rb");
    if (!in)
        return AGL40_FILE_NOT_FOUND;
    FILE *out = fopen(dst, "wb");
    if (!out) {
        fclose(in);
        return AGL40_FILE_NOT_CREATED;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0)
        if (fwrite(buf, 1, n, out) != n)
            rc = AGL40_FILE_NOT_CREATED;
    fclose(in);
    if (fclose(out) != 0)
        rc = AGL40_FILE_NOT_CREATED;
    return rc;
}

/* Copies between the NC folder of the connection's device and a PC file. */
static int nc_copy(JNIEnv *env, jint h, jstring ncPath, jstring pcPath, int toNc)
{
    char nc[1024], pc[4096], file[4400];
    int cnc, rc;
    jstr(env, ncPath, nc, sizeof nc);
    jstr(env, pcPath, pc, sizeof pc);
    if (!nc[0] || !pc[0])
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    if (!nck_conn(h, &cnc))
        rc = AGL40_NOT_CONNECTED;
    else if ((rc = nck_path(cnc, nc, file, sizeof file)) == 0)
        rc = toNc ? copy_file(pc, file) : copy_file(file, pc);
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNckCopyFileFromNC)(JNIEnv *env, jclass cls, jint h, jstring ncPath, jstring pcPath, jint t)
{
    return nc_copy(env, h, ncPath, pcPath, 0);
}

JFUNC(jint, AGLNckCopyFileToNC)(JNIEnv *env, jclass cls, jint h, jstring pcPath, jstring ncPath, jint t)
{
    return nc_copy(env, h, ncPath, pcPath, 1);
}

/* Reads an NC file into memory that Java frees with AGLNCKFreeBuffNative. */
JFUNC(jobject, AGLNCKCopyFromNCAllocNative)(JNIEnv *env, jclass cls, jint h, jobject pathBuf, jobject error,
        jobject addressOut, jint t)
{
    char nc[1024], file[4400];
    const char *b = buf_addr(env, pathBuf);
    jlong cap = buf_cap(env, pathBuf);
    int cnc, rc = 0;
    uint8_t *data = NULL;
    long size = 0;
    put_le64(env, addressOut, 0);
    if (!b || cap < 1) {
        put_le32(env, error, AGL40_PARAMETER_ERROR);
        return NULL;
    }
    size_t len = strnlen(b, cap < (jlong)sizeof nc ? (size_t)cap : sizeof nc - 1);
    memcpy(nc, b, len);
    nc[len] = 0;
    sim_lock();
    if (!nck_conn(h, &cnc))
        rc = AGL40_NOT_CONNECTED;
    else if ((rc = nck_path(cnc, nc, file, sizeof file)) == 0) {
        FILE *f = is_file(file) ? fopen(file, "rb") : NULL;
        if (!f)
            rc = AGL40_FILE_NOT_FOUND;
        else {
            fseek(f, 0, SEEK_END);
            size = ftell(f);
            fseek(f, 0, SEEK_SET);
            if (size < 0 || !(data = nck_buf_alloc((size_t)size)))
                rc = AGL40_OUT_OF_MEMORY;
            else if ((long)fread(data, 1, size, f) != size)
                rc = AGL40_FILETRANSFER_ABORTED;
            fclose(f);
        }
    }
    sim_unlock();
    jobject buf = data && !rc ? (*env)->NewDirectByteBuffer(env, data, size) : NULL;
    if (data && (rc || !buf)) {
        (*env)->ExceptionClear(env);
        nck_buf_free(data);
        if (!rc)
            rc = AGL40_OUT_OF_MEMORY;
        data = NULL;
    }
    put_le32(env, error, rc);
    put_le64(env, addressOut, (int64_t)(intptr_t)data);
    return buf;
}

/* ---- PI services ---- */

/* The channel of the connection's NCK, or NULL with *rc set. */
static NckChan *pi_chan(jint h, int channel, int *rc, int *cnc)
{
    Nck *n = nck_conn(h, cnc);
    *rc = 0;
    if (!n)
        *rc = AGL40_NOT_CONNECTED;
    else if (channel < 1 || channel > NCK_CHANNELS)
        *rc = AGL40_WRONG_PARA_VALUE;
    return *rc ? NULL : &n->ch[channel - 1];
}

/* Index of an existing tool (1..NCK_TOOLS), or -1. */
static int tool(NckChan *c, int toolNo)
{
    return toolNo >= 1 && toolNo <= NCK_TOOLS && c->toolIdent[toolNo - 1][0] ? toolNo - 1 : -1;
}

JFUNC(jint, AGLNckPIFDELE)(JNIEnv *env, jclass cls, jint h, jstring program, jint t)
{
    char nc[1024], file[4400];
    int cnc, rc;
    jstr(env, program, nc, sizeof nc);
    if (!nc[0])
        return AGL40_PARAMETER_ERROR;
    sim_lock();
    Nck *n = nck_conn(h, &cnc);
    if (!n)
        rc = AGL40_NOT_CONNECTED;
    else if ((rc = nck_path(cnc, nc, file, sizeof file)) == 0) {
        if (!is_file(file))
            rc = AGL40_FILE_NOT_FOUND;
        for (int c = 0; !rc && c < NCK_CHANNELS; c++)
            if (!strcmp(n->ch[c].progName, nc))
                rc = AGL40_OBJECT_ACCESS_NOT_ALLOWED;  /* selected programs stay */
        if (!rc && remove(file) != 0)
            rc = AGL40_FILE_NOT_FOUND;
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNckPISELECT)(JNIEnv *env, jclass cls, jint h, jint channel, jstring program, jint t)
{
    char nc[1024], file[4400];
    int cnc, rc;
    jstr(env, program, nc, sizeof nc);
    sim_lock();
    NckChan *c = pi_chan(h, channel, &rc, &cnc);
    if (c) {
        if (!nc[0] || strlen(nc) >= NCK_PROG_LEN)
            rc = AGL40_PARAMETER_ERROR;
        else if ((rc = nck_path(cnc, nc, file, sizeof file)) == 0 && !is_file(file))
            rc = AGL40_FILE_NOT_FOUND;
        if (!rc)
            memcpy(c->progName, nc, strlen(nc) + 1);
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNckPIMMCSEM)(JNIEnv *env, jclass cls, jint h, jint channel, jint sem, jint lock, jint t)
{
    int cnc, rc;
    sim_lock();
    NckChan *c = pi_chan(h, channel, &rc, &cnc);
    if (c) {
        if (sem < 1 || sem > 7 || lock < 0 || lock > 1)
            rc = AGL40_WRONG_PARA_VALUE;
        else if (lock && c->sem[sem - 1])
            rc = AGL40_OBJECT_ACCESS_NOT_ALLOWED;  /* held by someone else */
        else if (!lock && !c->sem[sem - 1])
            rc = AGL40_WRONG_OP_STATE;             /* not held */
        else
            c->sem[sem - 1] = (uint8_t)lock;
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNckPITMCRTC)(JNIEnv *env, jclass cls, jint h, jint channel, jstring ident, jint toolNo,
        jint duplo, jint mode, jint t)
{
    char id[64];
    int cnc, rc;
    jstr(env, ident, id, sizeof id);
    sim_lock();
    NckChan *c = pi_chan(h, channel, &rc, &cnc);
    if (c) {
        if (!id[0] || strlen(id) > 31 || toolNo < 0 || toolNo > NCK_TOOLS || duplo < 1 || duplo > 32000)
            rc = AGL40_WRONG_PARA_VALUE;
        for (int i = 0; !rc && toolNo == 0 && i < NCK_TOOLS; i++)
            if (!c->toolIdent[i][0])
                toolNo = i + 1;
        if (!rc && (toolNo == 0 || c->toolIdent[toolNo - 1][0]))
            rc = AGL40_OBJECT_ACCESS_NOT_ALLOWED;  /* number taken or no number free */
        if (!rc) {
            memcpy(c->toolIdent[toolNo - 1], id, strlen(id) + 1);
            c->duplo[toolNo - 1] = (uint16_t)duplo;
            c->cuttEdges[toolNo - 1] = 0;
            c->edgeMask[toolNo - 1] = 0;
        }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNckPIDELETO)(JNIEnv *env, jclass cls, jint h, jint channel, jint toolNo, jint t)
{
    int cnc, rc, i;
    sim_lock();
    NckChan *c = pi_chan(h, channel, &rc, &cnc);
    if (c) {
        if ((i = tool(c, toolNo)) < 0)
            rc = AGL40_WRONG_PARA_VALUE;
        else {
            c->toolIdent[i][0] = 0;
            c->cuttEdges[i] = c->edgeMask[i] = c->duplo[i] = 0;
            for (int p = 0; p < NCK_PLACES; p++)
                if (c->placeTool[p] == toolNo)
                    c->placeTool[p] = 0;
        }
    }
    sim_unlock();
    return rc;
}

/* Creates (create 1) or deletes a cutting edge of a tool. */
static int edge(jint h, int channel, int toolNo, int e, int create)
{
    int cnc, rc, i;
    sim_lock();
    NckChan *c = pi_chan(h, channel, &rc, &cnc);
    if (c) {
        if ((i = tool(c, toolNo)) < 0 || e < 1 || e > NCK_EDGES)
            rc = AGL40_WRONG_PARA_VALUE;
        else if (create && (c->edgeMask[i] & (1 << e)))
            rc = AGL40_OBJECT_ACCESS_NOT_ALLOWED;  /* edge exists */
        else if (!create && !(c->edgeMask[i] & (1 << e)))
            rc = AGL40_WRONG_PARA_VALUE;           /* no such edge */
        else {
            c->edgeMask[i] ^= (uint16_t)(1 << e);
            c->cuttEdges[i] = (uint16_t)(c->cuttEdges[i] + (create ? 1 : -1));
        }
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, AGLNckPICRCEDN)(JNIEnv *env, jclass cls, jint h, jint channel, jint toolNo, jint e, jint t)
{
    return edge(h, channel, toolNo, e, 1);
}

JFUNC(jint, AGLNckPIDELECE)(JNIEnv *env, jclass cls, jint h, jint channel, jint toolNo, jint e, jint t)
{
    return edge(h, channel, toolNo, e, 0);
}

JFUNC(jint, AGLNckPITMMVTL)(JNIEnv *env, jclass cls, jint h, jint channel, jint toolNo, jint srcMag,
        jint srcPlace, jint dstMag, jint dstPlace, jint t)
{
    int cnc, rc;
    sim_lock();
    NckChan *c = pi_chan(h, channel, &rc, &cnc);
    if (c) {
        if (tool(c, toolNo) < 0 || srcMag != 1 || dstMag != 1 || srcPlace < 1 || srcPlace > NCK_PLACES
            || dstPlace < 1 || dstPlace > NCK_PLACES || c->placeTool[srcPlace - 1] != toolNo)
            rc = AGL40_WRONG_PARA_VALUE;
        else if (dstPlace != srcPlace && c->placeTool[dstPlace - 1])
            rc = AGL40_OBJECT_ACCESS_NOT_ALLOWED;  /* place taken */
        else {
            c->placeTool[srcPlace - 1] = 0;
            c->placeTool[dstPlace - 1] = (uint16_t)toolNo;
        }
    }
    sim_unlock();
    return rc;
}
