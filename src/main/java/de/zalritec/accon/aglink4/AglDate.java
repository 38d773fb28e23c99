/*
 * Immutable S7 DATE value that keeps the calendar fields and the day count side by side; each
 * constructor takes one form and derives the other through FunctionsS7Date.
 */
package de.zalritec.accon.aglink4;

/**
 * S7 DATE: a day counted from 1990-01-01 (day 0).
 */
public class AglDate {
	private final int m_year;
	private final int m_month;
	private final int m_day;
	private final int m_totalDays;

	public int getYear() {return m_year;}

	public int getMonth() {return m_month;}

	public int getDay() {return m_day;}

	/**
	 * @return The days since 1990-01-01
	 */
	public int getTotalDays() {return m_totalDays;}

	public String toString() {
		return String.format("%04d-%02d-%02d", m_year, m_month, m_day);
	}

	/**
	 * @param totalDays The days since 1990-01-01
	 */
	public AglDate(int totalDays) {
		// Only year, month and day are copied from the converted instance; the day count stored is
		// the argument itself.
		AglDate date = FunctionsS7Date.toAglDate(totalDays);
		m_year = date.m_year;
		m_month = date.m_month;
		m_day = date.m_day;
		m_totalDays = totalDays;
	}

	public AglDate(int year, int month, int day) {
		m_year = year;
		m_month = month;
		m_day = day;
		m_totalDays = FunctionsS7Date.daysSinceJanuary1990(year, month, day);
	}
}
