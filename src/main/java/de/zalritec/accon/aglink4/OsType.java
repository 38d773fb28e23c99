/*
 * Marks the operating system as Windows or Linux. JniLoadResult keeps one in OsTypeName.
 */
package de.zalritec.accon.aglink4;

enum OsType {
    IsWindows,
    IsLinux
}
