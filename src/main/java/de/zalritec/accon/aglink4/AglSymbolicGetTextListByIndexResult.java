/*
 * Carries one text list's ID, name and comment as public fields.
 */
package de.zalritec.accon.aglink4;

public class AglSymbolicGetTextListByIndexResult {
	public int TextListID;
	public AglUtf8StringResult TextListName;
	public AglUtf8StringResult TextListComment;

	/**
	 * Both string holders start non-null.
	 */
	AglSymbolicGetTextListByIndexResult() {
		TextListName = new AglUtf8StringResult();
		TextListComment = new AglUtf8StringResult();
	}
}
