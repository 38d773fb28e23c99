package de.zalritec.accon.aglink4;

/**
 * Common type of the parameter sets that {@link AgLink#setParas(int, AglDeviceSettings)} takes.
 */
public interface AglDeviceSettings {
}
