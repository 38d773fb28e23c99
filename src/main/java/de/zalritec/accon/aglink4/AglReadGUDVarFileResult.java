/*
 * Pairs a list of names with a list of NCK data entries. Both fields are public, mutable and null
 * until assigned.
 */
package de.zalritec.accon.aglink4;

import java.util.List;

public class AglReadGUDVarFileResult {
    public List<String> Names;
    public List<AglNckDataRW> NckDataRWs;
}
