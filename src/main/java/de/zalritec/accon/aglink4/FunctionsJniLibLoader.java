/*
 * Loads the two native layers in order, then checks the version. loadJniLib reads the OS name and
 * JVM data model and loads the 64- or 32-bit Java wrapper. It then asks that wrapper for its own
 * path and loads the matching AGLink library from the same folder through it. The version from
 * AgLink.getVersionEx is compared with the requested minimum only after both loads. Every failure
 * is thrown as java.lang.Error, and the returned JniLoadResult records OS type, JVM bitness and
 * the library folder.
 */
package de.zalritec.accon.aglink4;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Internal usage only!
 */
class FunctionsJniLibLoader {
    private FunctionsJniLibLoader() {
    }

    static JniLoadResult loadJniLib(int minimalRequiredVersionMajor, int minimalRequiredVersionMinor, int minimalRequiredVersionBuild, int minimalRequiredVersionRevision) {
        assert minimalRequiredVersionMajor >= 0;
        assert minimalRequiredVersionMinor >= 0;
        assert minimalRequiredVersionBuild >= 0;
        assert minimalRequiredVersionRevision >= 0;

        final String os_name = System.getProperty("os.name");
        if (os_name == null || os_name.length() == 0) {  //Test if null or empty
            throw new Error("Error loading ACCON-AGLink native library: Property 'os.name' is null or empty.");
        }

        if (Charset.defaultCharset().name().isEmpty()) {   //Test if empty
            throw new Error("Error loading ACCON-AGLink Java Wrapper: Charset.defaultCharset().name() is empty.");
        }

        // Any OS name other than "linux", ignoring case, is treated as Windows.
        OsType osType = OsType.IsWindows;
        if (os_name.equalsIgnoreCase("linux")) {
            osType = OsType.IsLinux;
        }

        JniLoadResult jniLoadResult = new JniLoadResult();
        jniLoadResult.OsTypeName = osType;
        // Order matters: loadAGLinkNativeDll reads JavaJVMType and OsTypeName from jniLoadResult,
        // so both must be set first, and the version is read only after both loads.
        jniLoadResult.JavaJVMType = loadNativeJniLibrary(minimalRequiredVersionMajor, minimalRequiredVersionMinor, minimalRequiredVersionBuild, minimalRequiredVersionRevision);
        jniLoadResult.AGLinkLibrayPath = loadAGLinkNativeDll(jniLoadResult);


        //Test if current version is at least equals to the minimalRequiredVersion
        AglVersionInfo aglVersion = AgLink.getVersionEx();
        int[] currentVersion = { aglVersion.getMajor(), aglVersion.getMinor(), aglVersion.getBuild(), aglVersion.getRevision() };
        int[] minimalRequiredVersion = { minimalRequiredVersionMajor, minimalRequiredVersionMinor, minimalRequiredVersionBuild, minimalRequiredVersionRevision };
        boolean isRequiredVersion = Arrays.compare(currentVersion, minimalRequiredVersion) >= 0;
        if (isRequiredVersion == false) {
            throw new Error(String.format("Error loading ACCON-AGLink native library: Versioninformation not correct. Expected minimum version: %d.%d.%d.%d , found Version: %d.%d.%d.%d",
                    minimalRequiredVersionMajor, minimalRequiredVersionMinor, minimalRequiredVersionBuild, minimalRequiredVersionRevision,
                    aglVersion.getMajor(), aglVersion.getMinor(), aglVersion.getBuild(), aglVersion.getRevision()));
        }
        //----------------------------

        return jniLoadResult;
    }

    /**
     * With no known data model, it tries the 64-bit wrapper first and falls back to the 32-bit one
     * only if that load throws UnsatisfiedLinkError. With model 64 or 32, only that wrapper is
     * tried and its failure propagates.
     */
    private static JvmType loadNativeJniLibrary(int minimalRequiredVersionMajor, int minimalRequiredVersionMinor, int minimalRequiredVersionBuild, int minimalRequiredVersionRevision) {
        String architecture = getArchitecture(minimalRequiredVersionMajor, minimalRequiredVersionMinor, minimalRequiredVersionBuild, minimalRequiredVersionRevision);
        JvmType javaVmType = JvmType.Is32Bit;

        if (architecture == null || architecture.equals("64")) {
            try {
                System.loadLibrary("AGLink_x64-Java-Wrapper");
                // Setting architecture to "64" keeps the 32-bit block below from also running
                // after a successful 64-bit load when the model was unknown.
                architecture = "64";
                javaVmType = JvmType.Is64Bit;
            } catch (UnsatisfiedLinkError ex) {
                //If architecture == null try load next lib
                if (architecture != null) {
                    throw ex;
                }
            }
        }
        if (architecture == null || architecture.equals("32")) {
            System.loadLibrary("AGLink-Java-Wrapper");
            javaVmType = JvmType.Is32Bit;
        }

        return javaVmType;
    }

    /**
     * Builds the library file name from OS type and JVM bitness and looks for it next to the
     * wrapper's path. For example, Linux with a 64-bit JVM gives libAGLink40_x64.so, and Windows
     * with a 32-bit JVM gives AGLink40.dll.
     */
    private static String loadAGLinkNativeDll(JniLoadResult jniLoadResult) {
        String aglinkLibDLLPath = JniMethods.getAGLinkDllPath();
        if (aglinkLibDLLPath == null || aglinkLibDLLPath.isEmpty()) {
            throw new Error("Error loading ACCON-AGLink. Could not retrieve the path to the ACCON-AGLink library. Path is empty.");
        }

        File aglinkLibDLLPathFile = new File(aglinkLibDLLPath);
        String aglinkLibDLLfolder = aglinkLibDLLPathFile.getParent(); //Get folder of library

        String targetLibName = "AGLink40.dll";
        if (jniLoadResult.JavaJVMType == JvmType.Is64Bit) {
            targetLibName = "AGLink40_x64.dll";
        }
        if (jniLoadResult.OsTypeName == OsType.IsLinux) {
            targetLibName = "libAGLink40.so";
            if (jniLoadResult.JavaJVMType == JvmType.Is64Bit) {
                targetLibName = "libAGLink40_x64.so";
            }
        }

        File aGLink40DLLFile = new File(aglinkLibDLLfolder, targetLibName);
        if (!aGLink40DLLFile.exists()) {
            throw new Error(String.format("Error loading ACCON-AGLink library '%s': Library file '%s' is missing.", targetLibName, aGLink40DLLFile));
        }

        //Load AGlink40.dll
        int loadDllResult = JniMethods.loadAGLinkDll(aGLink40DLLFile.toString());
        // loadAGLinkDll reports success as 1, not 0, and any other value is thrown with that
        // number in the message.
        if (loadDllResult != 1) {
            throw new Error(String.format("Error loading ACCON-AGLink '%s': LoadDll('%s') failed. Error: %d ", targetLibName, aGLink40DLLFile, loadDllResult));
        }

        // Returns the folder, not the file path, and this is what is stored as AGLinkLibrayPath.
        return aglinkLibDLLfolder;
    }

    /**
     * Returns null when sun.arch.data.model is not set, and otherwise only "32" or "64"; any other
     * value is thrown as an Error.
     */
    private static String getArchitecture(int minimalRequiredVersionMajor, int minimalRequiredVersionMinor, int minimalRequiredVersionBuild, int minimalRequiredVersionRevision) throws Error {
        //Retrieve java JVM data model
        String architecture = null;
        if (System.getProperty("sun.arch.data.model") != null) {
            architecture = System.getProperty("sun.arch.data.model"); //Method return 32 or 64 if 32-Bit or 64-Bit Java is installed
        }
        //-------------------------------------------------------------------
        if (architecture != null) {
            if (!architecture.equals("32") && !architecture.equals("64")) {
                throw new Error(String.format("Error loading 'AGLink_x32[x64]-Java-Wrapper: sun.arch.data.model: returned unkown model: Model: '%s'", architecture));
            }
        }
        return architecture;
    }
}
