package de.zalritec.accon.aglink4;

/**
 * Holds what native-library loading detected: the operating system, the JVM bitness and the
 * library path.
 */
class JniLoadResult {

    /**
     * See {@link OsType}.
     */
    OsType OsTypeName;

    /**
     * See {@link JvmType}.
     */
    JvmType JavaJVMType;

    /**
     * Path to the AGLink library.
     */
    String AGLinkLibrayPath;
}
