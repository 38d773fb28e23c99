package de.zalritec.accon.aglink4;

public class AglSymbolicTypes {
	/**
	 * MAX_NAME_SIZE is final, while the three limits below are static fields that can be
	 * reassigned.
	 */
	public final static int MAX_NAME_SIZE=256;
	public static int MAX_STRING8_LENGTH = 254; 
	public static int MAX_STRING16_LENGTH = 16382;
	public static int MAX_COMMENT_LENGTH = 32768; 	
}
