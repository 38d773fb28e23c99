/*
 * STAND-IN, not the real native library: the model of the simulated PLC's symbol table (TIA-style
 * symbol trees, node and access handles) that tia.c, tia_val.c, tia_mix.c and tia_alarm.c share.
 */
#ifndef TIA_H
#define TIA_H

#include "sim.h"

#define TIA_MAXN 64

/* AglSystemType values used by the table */
enum { ST_ARRAY = 1004, ST_BOOL = 1012, ST_CHAR = 1014, ST_COUNTER = 1019, ST_DT = 1022, ST_DINT = 1026,
       ST_DTL = 1027, ST_INT = 1060, ST_LREAL = 1063, ST_REAL = 1082, ST_S5TIME = 1085, ST_STRING = 1087,
       ST_STRUCT = 1088, ST_UDINT = 1092, ST_ULINT = 1094, ST_WCHAR = 1099, ST_WORD = 1100,
       ST_WSTRING = 1101, ST_DB = 1106, ST_PLC = 1107, ST_TAGTABLE = 1108 };
/* AglHierarchyType */
enum { HT_ELEM = 0, HT_ARRAY = 1, HT_STRUCT = 2, HT_CONTAINER = 3 };

/* One node of a symbol tree. Values lie at (area, db, off[.bit]) of the PLC, size bytes. */
typedef struct {
    char name[128];
    int parent, sys, hier, vt;
    int area, db, off, bit, size;
    int strmax, perm, attr, dbtype;  /* attr: 1 HMI accessible, 2 HMI visible, 4 remanent, 8 symbolic DB */
    int ndim, lo[2], hi[2], esys, evt, esize;
    int cult[2];                     /* comment cultures (0: none) */
    char cmt[2][96];
} TNode;

typedef struct {
    int editCult, refCult, ncult, cult[2], family;
    char type[48], fw[16], mlfb[32];
} TProj;

typedef struct {
    int refs, sva;                   /* sva: loaded from a single value access symbol file */
    int cnt;
    TNode n[TIA_MAXN];
    TProj proj;
    char svaPlc[64], svaStation[64];
} Tree;

/* A handle: a node (elem -1) or an array element / range (elem = first linear index, cnt elements). */
typedef struct {
    jlong id;
    Tree *t;
    int node, elem, cnt, acc, expand, alarm;
} THdl;

/* What a handle designates, resolved. */
typedef struct {
    int sys, vt, hier, area, db, off, bit, size, esize, count, strmax, perm;
} TLoc;

/* All of these expect sim_lock() to be held. */
THdl *tia_get(jlong id);
jlong tia_new(Tree *t, int node, int elem, int cnt, int acc);
void tia_loc(THdl *h, TLoc *l);
int tia_out_handle(JNIEnv *env, jobject buf, jlong id);
Tree *tia_table(void);               /* a new tree holding the simulated PLC's table */
int tia_below(Tree *t, int i, int anc);  /* 1 if node i is anc or lies below it */
int tia_path(Tree *t, int node, const char *path, int *outNode, int *outElem, int *errPos);
int tia_path_of(Tree *t, int node, int elem, int escaped, char *out, size_t size);
/* Reads/writes a file of the stand-in's symbol format; kind 'S' symbols, 'V' single value access. */
int tia_save(Tree *t, const char *file, int noComments, const unsigned char *keep, char kind);
int tia_load(const char *file, Tree **out);
/* Copies an input string buffer (UTF-8 or default charset, NUL-terminated) into out. */
void tia_in(JNIEnv *env, jobject buf, char *out, size_t size);
/* Puts a string into an output buffer of cap bytes (NUL-terminated); error if it does not fit. */
int tia_put(JNIEnv *env, jobject buf, jint cap, const char *s);

#endif
