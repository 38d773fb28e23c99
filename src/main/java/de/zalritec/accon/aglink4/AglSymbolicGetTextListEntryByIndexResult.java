/*
 * Holds one text-list entry: an integer range and a pre-created text holder.
 */
package de.zalritec.accon.aglink4;

public class AglSymbolicGetTextListEntryByIndexResult {
	public int RangeFrom;
	public int RangeTo;
	public AglUtf8StringResult EntryText;

	AglSymbolicGetTextListEntryByIndexResult() {
		EntryText = new AglUtf8StringResult();
	}
}
