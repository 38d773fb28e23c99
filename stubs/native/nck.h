/*
 * STAND-IN, not the real native library: what the files of the simulated CNC controller (NCK)
 * share: its state per CNC (variables, channels, tools, GUD values), its table of system
 * variables, the folder of its NC files, the GUD definition parser, item parsing and buffers that
 * Java frees through AGLNCKFreeBuffNative. Values are kept in host (little-endian) order.
 */
#ifndef NCK_H
#define NCK_H

#include "sim.h"

#define NCK_CHANNELS 2
#define NCK_TOOLS 32
#define NCK_PLACES 20
#define NCK_EDGES 9
#define NCK_PROG_LEN 160
/* One CNC per device and station (PLC/bus number): cnc = device * SIM_MAX_PLC + station */
#define NCK_MAX (SIM_MAX_DEV * SIM_MAX_PLC)

/* AglNckArea and AglNckDDEVarFormat values */
enum { NA_NCK = 0, NA_CHANNEL = 2, NA_TOOL = 4 };
enum { F_U8 = 1, F_U16 = 2, F_I32 = 3, F_F32 = 4, F_F64 = 5, F_STR = 6, F_I8 = 8 };

typedef struct {
    uint16_t chanStatus;
    uint8_t sem[7];
    char progName[NCK_PROG_LEN];
    double R[100];
    int32_t partCount;
    char toolIdent[NCK_TOOLS][32];
    uint16_t cuttEdges[NCK_TOOLS];
    uint16_t duplo[NCK_TOOLS];
    uint16_t edgeMask[NCK_TOOLS];  /* bit e set: cutting edge e exists */
    uint16_t placeTool[NCK_PLACES];
} NckChan;

typedef struct GudVal {
    struct GudVal *next;
    int block, area, unit, column, size;
    char name[32];
    uint8_t *data;
} GudVal;

typedef struct {
    int created;
    uint16_t numChannels;
    float speedLimit;
    double userValues[10];
    NckChan ch[NCK_CHANNELS];
    GudVal *gud;
} Nck;

/* One system variable of the simulated NCK */
typedef struct {
    const char *btss;        /* item path, e.g. "/Channel/Parameter/R" */
    int area, block, column;
    int rows, elem, format, writable;
    int minSw;               /* lowest AglNckNcSoftware value that knows it */
    int perUnit;             /* 1: one copy per channel (units 1..NCK_CHANNELS), in NckChan */
    size_t offset;           /* in NckChan (perUnit) or in Nck */
} NckVar;

extern const NckVar g_nckVars[];
extern const int g_nckVarCount;

/* A GUD variable as defined in a definition file */
typedef struct {
    char name[32];
    int area, block, column, rows, elem, format;
} GudDef;

extern const char *const g_gudNames[9];   /* SGUD, MGUD, UGUD, GUD4..GUD9 */
extern const int g_gudBlocks[9];

/* The NCK of a CNC number (created on first use); call with the lock held. */
Nck *nck_get(int cnc);
/* The NCK of a connection handle and its CNC number, or NULL (not connected). */
Nck *nck_conn(int handle, int *cnc);
/* Folder of the CNC's NC files (created with its subfolders and sample files on first use). */
const char *nck_root(int cnc);
/* Maps an NC path ("/_N_MPF_DIR/_N_X_MPF") to a file name; 0 or AGL40_PARAMETER_ERROR. */
int nck_path(int cnc, const char *ncPath, char *out, size_t size);
/*
 * Parses a GUD definition file: every "DEF NCK|CHAN <type> <name>[n]" line; the column counts per
 * area from 1. Returns the number of definitions (at most max) or a negative error code.
 */
int gud_parse(const char *file, int gudNr, GudDef *out, int max);
/*
 * Parses "/Area/Group/name[u<unit>,<row>,#<count>]" (each part optional); path gets the part before
 * '['; hasRow is 0 when neither row nor count is given (the whole array). 0 or error.
 */
int nck_parse_item(const char *item, char *path, size_t size, int *unit, int *row, int *count, int *hasRow);
/* Reads (mode 1), writes (mode 0) or checks the size (mode 2) of one address; returns its error. */
int nck_access(int cnc, Nck *n, int area, int unit, int block, int rowCount, int column, int row,
               uint8_t *buf, int *bufSize, int mode);
/* malloc that AGLNCKFreeBuffNative knows; nck_buf_free frees only what it handed out. */
/*
 * Checks unit and rows against a variable and writes its address to the eight 4-byte outputs
 * area, block, unit, rowCount, column, row, size, format; returns 0 or the error.
 */
int nck_put_address(JNIEnv *env, int perUnit, int rows, int area, int block, int column, int elem, int format,
                    int unit, int row, int count, jobject out[8]);
void *nck_buf_alloc(size_t size);
void nck_buf_free(void *p);

#endif
