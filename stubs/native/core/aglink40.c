/*
 * STAND-IN, not the real core library: an empty library that stands where the loader expects
 * libAGLink40_x64.so, so that loadAGLinkDll has a file to open. All work is done by the
 * stand-in wrapper (stubs/native/*.c).
 */
int aglink40_stand_in(void) { return 1; }
