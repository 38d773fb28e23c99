/*
 * Wraps a single AglErrorCodes value in a mutable public field.
 */
package de.zalritec.accon.aglink4;

public class AglSError {
	public AglErrorCodes Value;
}
