/*
 * Marks a JVM as 32-bit or 64-bit. JniLoadResult keeps one in JavaJVMType.
 */
package de.zalritec.accon.aglink4;

enum JvmType {
    Is32Bit,
    Is64Bit
}
