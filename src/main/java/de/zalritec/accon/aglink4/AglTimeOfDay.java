/*
 * Stores a time of day as hour, minute, second and millisecond parts. It can be built from the
 * four parts or from a count of milliseconds since midnight, which is split into parts by
 * successive division and remainder. getMilliSecondsSinceMidnight does the reverse, and toString
 * prints the parts with fixed widths.
 */
package de.zalritec.accon.aglink4;

public class AglTimeOfDay {
	//*********************************************************************************************
	// Private Variables
	//*********************************************************************************************
	private int m_hour                       = 0;
	private int m_minute                     = 0;
	private int m_seconds                    = 0;
	private int m_milliseconds               = 0;
	
    /**
     * These divisors are used only by the millisecond constructor; getMilliSecondsSinceMidnight
     * spells out the same products as literals.
     */
    private final int s7HourMillisec = 3600000;
    private final int s7MinuteMillisec = 60000;
    private final int s7SecondMillisec = 1000;		
	
	//*********************************************************************************************
	// Public Properties
	//*********************************************************************************************	
	public int getHours() {return m_hour;}	
	
	public int getMinutes() {return m_minute;}
	
	public int getSeconds() {return m_seconds;}
	
	public int getMilliseconds() {return m_milliseconds;}
	
	/**
	 * Sums the parts back into one int. The largest valid time, 23:59:59.999, gives 82800000 +
	 * 3540000 + 59000 + 999 = 86399999, which fits in an int.
	 */
	public int getMilliSecondsSinceMidnight()
	{
		return (m_hour * 60 * 60 * 1000) +
			   (m_minute * 60 * 1000) + 
			   (m_seconds * 1000) +
			   m_milliseconds;
	}
	
	//*********************************************************************************************
	// Public Methods
	//*********************************************************************************************		
	public String toString()
	{
	    // Zero-pads every part, so 7 h 5 min 3 s 4 ms prints as 07:05:03.004.
	    return String.format("%02d:%02d:%02d.%03d",
                m_hour,m_minute,m_seconds,m_milliseconds);			
	}
	
	//*********************************************************************************************
	// Construction
	//*********************************************************************************************	
	
	public AglTimeOfDay(int hour,int minute,int seconds,int milliseconds)
	{
		// All four parts are checked before any field is assigned.
		ArgChecker.checkIntRange(hour, "hour", 0, 23);
		ArgChecker.checkIntRange(minute, "minute", 0, 59);
		ArgChecker.checkIntRange(seconds, "second", 0, 59);
		ArgChecker.checkIntRange(milliseconds, "millisecond", 0, 999);
		m_hour = hour;
		m_minute = minute;
		m_seconds = seconds;
		m_milliseconds = milliseconds;		
		
		// Assertions run only when the JVM is started with assertions enabled.
		assert getMilliSecondsSinceMidnight() <= 86399999; // 86400000 - 00:00:00.001
	}
	
    // constructor for S7_TIME_OF_DAY value from amount of milliseconds since midnight
	public AglTimeOfDay(int milliSecondsSinceMidnight)
    {
		// The bounds match getMilliSecondsSinceMidnight, so 86399999 is the largest value passed
		// here.
		ArgChecker.checkIntRange(milliSecondsSinceMidnight, "milliSecondsSinceMidnight", 0, 86399999);
		
        // For example, 45296789 gives hour 12 with 2096789 left, then minute 34 with 56789 left,
        // then second 56 with 789 left as milliseconds: 12:34:56.789.
        int rest = milliSecondsSinceMidnight;

        // calculate hours
        m_hour = rest / s7HourMillisec;
        rest = rest % s7HourMillisec;

        // calculate minutes
        m_minute = rest / s7MinuteMillisec;
        rest = rest % s7MinuteMillisec;

        // calculate seconds
        m_seconds = rest / s7SecondMillisec;
        rest = rest % s7SecondMillisec;

        // calculate milliseconds
        m_milliseconds = rest;
    }
	
}
