#!/bin/sh
# Builds the STAND-IN native library (see README.md): build.sh <output folder> <java.home>
# aglerr.h is made from AglErrorCodes.java, so the stand-in answers with the library's own codes.
set -e
out="$1"; jhome="$2"; here="$(dirname "$0")"
mkdir -p "$out"
sed -n 's/^[[:space:]]*\(AGL40_[A-Z0-9_]*\)[[:space:]]*(\(-\{0,1\}[0-9]*\)).*/#define \1 (\2)/p' \
    "$here/../../src/main/java/de/zalritec/accon/aglink4/AglErrorCodes.java" > "$out/aglerr.h"
gcc -shared -fPIC -O1 -Wall -I"$out" -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$out/libAGLink_x64-Java-Wrapper.so" "$here"/*.c -lpthread -ldl -lm
gcc -shared -fPIC -o "$out/libAGLink40_x64.so" "$here/core/aglink40.c"
