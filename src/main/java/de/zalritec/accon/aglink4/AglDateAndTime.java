package de.zalritec.accon.aglink4;

/**
 * Date and time to millisecond precision, as the PLC clock and S7 DATE_AND_TIME hold it.<br>
 * The native library sets and reads the fields by their names.
 */
public class AglDateAndTime {
	/**
	 * Not final, because the native library sets the fields by name; renaming one breaks that
	 * access.
	 */
	private int m_year;
	private int m_month;
	private int m_day;
	private int m_hour;
	private int m_minute;
	private int m_second;
	private int m_millisecond;
	/**
	 * 1 (Sunday) to 7 (Saturday), 0 if not known.
	 */
	private int m_dayOfWeek;

	public int getYear() {return m_year;}

	public int getMonth() {return m_month;}

	public int getDay() {return m_day;}

	public int getHour() {return m_hour;}

	public int getMinute() {return m_minute;}

	public int getSecond() {return m_second;}

	public int getMillisecond() {return m_millisecond;}

	public int getDayOfWeek() {return m_dayOfWeek;}

	/**
	 * Fields are zero-padded, e.g. 5 ms shows as .005; the day of week is left out.
	 */
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d",
				m_year, m_month, m_day, m_hour, m_minute, m_second, m_millisecond);
	}

	public AglDateAndTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		// Leaves the day of week at 0, meaning not known.
		this(year, month, day, hour, minute, second, millisecond, 0);
	}

	public AglDateAndTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int dayOfWeek) {
		m_year = year;
		m_month = month;
		m_day = day;
		m_hour = hour;
		m_minute = minute;
		m_second = second;
		m_millisecond = millisecond;
		m_dayOfWeek = dayOfWeek;
	}
}
