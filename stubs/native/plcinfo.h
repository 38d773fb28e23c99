/*
 * STAND-IN, not the real native library: what plcinfo.c shares with plcblock.c and plcmsg.c
 * about the simulated PLC's operating state (see plcinfo.c).
 */
#ifndef PLCINFO_H
#define PLCINFO_H

#include "sim.h"

/* AglOpState values */
enum { OPSTATE_STOP = 0, OPSTATE_RUN = 2 };

/* Operating state (OPSTATE_*) of the PLC of (dev, plcNr); call with the lock held. */
int plc_opstate(int dev, int plcNr);

/* Sets an int / long field of a Java object by name; 0, or AGL40_PARAMETER_ERROR if missing. */
int set_int_field(JNIEnv *env, jobject obj, const char *name, jint v);
int set_long_field(JNIEnv *env, jobject obj, const char *name, jlong v);

#endif
