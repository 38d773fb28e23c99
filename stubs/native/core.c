/*
 * STAND-IN, not the real native library: error texts (a built-in table and the stand-in's own
 * error text file), licence (none is ever accepted), identity and logging.
 *
 * Error text file: one entry a line, "<code> <text>", code in decimal (e.g. "-1048556 File is
 * missing"); blank lines and lines starting with '#' are skipped. Loading a file replaces the texts
 * of an earlier file; its texts win over the built-in ones.
 */
#include "sim.h"
#include <errno.h>

typedef struct { int code; const char *text; } ErrText;

static const ErrText g_builtin[] = {
    { 0, "No error" },
    { AGL40_FUNC_NOT_IMPLEMENTED, "Function not implemented" },
    { AGL40_PARAMETER_ERROR, "Invalid parameter" },
    { AGL40_INVALID_DEV_NUMBER, "Invalid device number" },
    { AGL40_INVALID_PLC_NUMBER, "Invalid PLC number" },
    { AGL40_INVALID_PARA_TYPE, "Invalid parameter type" },
    { AGL40_OUT_OF_MEMORY, "Out of memory" },
    { AGL40_DEVICE_NOT_OPEN, "Device not open" },
    { AGL40_FUNC_NOT_SUPPORTED, "Function not supported" },
    { AGL40_ADAPTER_NOT_INIT, "Adapter not initialised" },
    { AGL40_OUT_OF_CONNECTIONS, "No free connection" },
    { AGL40_FILE_NOT_FOUND, "File not found" },
    { AGL40_FILE_NOT_CREATED, "File could not be created" },
    { AGL40_INVALID_HANDLE, "Invalid handle" },
    { AGL40_NOT_CONNECTED, "Not connected" },
    { AGL40_PLC_MEMORY_ERROR, "Access past the end of a PLC area" },
    { AGL40_INVALID_BLOCK_NUMBER, "Block does not exist" },
    { AGL40_TYPE_NOT_SUPPORTED, "Data type not supported" },
    { AGL40_WRONG_TIME_FORMAT, "Invalid time or date value" },
    { AGL40_DATA_CORRUPT, "Invalid BCD value" },
    { AGL40_ERROR_UNTRUSTED_CERTIFICATE, "Untrusted certificate" },
};

/* Texts of the last loaded error file */
static ErrText *g_loaded;
static int g_nloaded;

static const char *find_text(int code)
{
    for (int i = 0; i < g_nloaded; i++)
        if (g_loaded[i].code == code)
            return g_loaded[i].text;
    for (size_t i = 0; i < sizeof g_builtin / sizeof g_builtin[0]; i++)
        if (g_builtin[i].code == code)
            return g_builtin[i].text;
    return NULL;
}

/* rc 0: no text for this code; 1: the text is in the buffer. */
JFUNC(jint, getErrorMsg)(JNIEnv *env, jclass cls, jint code, jobject buf)
{
    int rc = 0;
    sim_lock();
    const char *t = find_text(code);
    if (t && buf_addr(env, buf)) {
        put_cstr(env, buf, t);
        rc = 1;
    }
    sim_unlock();
    return rc;
}

JFUNC(jint, loadErrorFile)(JNIEnv *env, jclass cls, jstring path)
{
    char p[4096], line[1200];
    jstr(env, path, p, sizeof p);
    FILE *f = fopen(p, "r");
    if (!f)
        return AGL40_FILE_NOT_FOUND;
    ErrText *list = NULL;
    int n = 0, rc = 0;
    while (fgets(line, sizeof line, f)) {
        char *s = line, *end;
        line[strcspn(line, "\r\n")] = 0;
        while (*s == ' ' || *s == '\t')
            s++;
        if (!*s || *s == '#')
            continue;
        errno = 0;
        long code = strtol(s, &end, 10);
        if (end == s || errno || (*end != ' ' && *end != '\t')) {
            rc = AGL40_PARAMETER_ERROR;
            break;
        }
        while (*end == ' ' || *end == '\t')
            end++;
        ErrText *nl = realloc(list, (n + 1) * sizeof *list);
        if (!nl) {
            rc = AGL40_OUT_OF_MEMORY;
            break;
        }
        list = nl;
        list[n].code = (int)code;
        list[n].text = strdup(end);
        n++;
    }
    fclose(f);
    if (rc) {
        for (int i = 0; i < n; i++)
            free((void *)list[i].text);
        free(list);
        return rc;
    }
    sim_lock();
    for (int i = 0; i < g_nloaded; i++)
        free((void *)g_loaded[i].text);
    free(g_loaded);
    g_loaded = list;
    g_nloaded = n;
    sim_unlock();
    return 0;
}

/* The stand-in keeps no licence: every key is refused, no option is licensed. */
JFUNC(void, activateLicenseNative)(JNIEnv *env, jclass cls, jstring key) { }
JFUNC(jint, getOptionsNative)(JNIEnv *env, jclass cls) { return 0; }

/* Identity of the stand-in: no licence, so serial number 0. */
JFUNC(jint, getSerialNumberNative)(JNIEnv *env, jclass cls) { return 0; }
JFUNC(jstring, getClientNameNative)(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "Stand-in (unlicensed)");
}

JFUNC(void, logNative)(JNIEnv *env, jclass cls, jstring msg)
{
    char m[2048];
    jstr(env, msg, m, sizeof m);
    fprintf(stderr, "[stand-in] %s\n", m);
}
