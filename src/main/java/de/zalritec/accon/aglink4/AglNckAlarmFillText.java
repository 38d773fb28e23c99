/*
 * Immutable pair of an alarm parameter's text type and its text. The type must be non-null, but
 * the text may be null.
 */
package de.zalritec.accon.aglink4;

public class AglNckAlarmFillText {
	public AglNckAlarmTextType getType() {
		return m_type;
	}

	public String getText() {
		return m_text;
	}

	private final AglNckAlarmTextType m_type;
	private final String m_text;

	public AglNckAlarmFillText(AglNckAlarmTextType type, String text) {
		if (type == null)
			throw new IllegalArgumentException(String.format("Parameter '%s' is null", "AglNckAlarmTextType type"));

		m_type = type;
		m_text = text;
	}
}
