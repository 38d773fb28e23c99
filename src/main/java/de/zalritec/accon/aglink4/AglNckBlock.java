/*
 * Maps NCK block identifiers to integer codes and back. The static block fills a lookup map from
 * values() in declaration order, and fromInt then reads that map.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

/**
 * The NCK blocks
 */
public enum AglNckBlock {
	Unknown(-1), Y(16), YNCFL(17), FU(18), FA(19), TO(20), RP(21), SE(22), SGUD(23), LUD(24), TC(25), M(26), WAL(28),
	Block0x1B(27), TISO(29), DIAG(30), CC(31), FE(32), TD(33), TS(34), TG(35), TU(36), TUE(37), TV(38), TM(39), TP(40),
	TPM(41), TT(42), TMV(43), TMC(44), MGUD(45), UGUD(46), GUD4(47), GUD5(48), GUD6(49), GUD7(50), GUD8(51), GUD9(52),
	PA(53), GD1(54), NIB(55), ETP(56), ETPD(57), SYNACT(58), DIAGN(59), VSYN(60), TUS(61), TUM(62), TUP(63), TF(64),
	FB(65), SSP2(66), PUD(67), TOS(68), TOST(69), TOE(70), TOET(71), AD(72),
	TOT(73), AEV(74), YFAFL(75), FS(76), SD(77), TAD(78), TAO(79), TAS(80), TAM(81), TAP(82), MEM(83), SALAC(84),
	AUXFU(85), TDC(86), CP(87), MTV(89), MTD(90), MTP(91), MTUD(92), MTUP(93), MTAD(94), MTAP(95), TUMD(96), TUPD(97),
	TAMD(98), TAPD(99), CCS(109), SDME(110), SPARPI(111), SEGA(112), SEMA(113), SSP(114),
	SGA(115), SMA(116), SALAL(117), SALAP(118), SALA(119), SSYNAC(120), SPARPF(121), SPARPP(122), SNCF(123),
	/**
	 * FG and Block0x80 both carry 128, and ADN and Block0x81 both carry 129. Because the later put
	 * overwrites the earlier one, fromInt(128) returns Block0x80 and fromInt(129) returns
	 * Block0x81, while getValue still gives 128 or 129 for each constant.
	 */
	SPARP(125), SINF(126), S(127), FG(128), Block0x80(128), ADN(129), Block0x81(129), Block0x82(130), Block0x83(131),
	Block0x84(132), Block0x85(133), BlockO(253);

	private int m_internalNr;
	private static final Map<Integer, AglNckBlock> intToTypeMap = new HashMap<Integer, AglNckBlock>();
	static {
		for (AglNckBlock type : AglNckBlock.values()) {
			intToTypeMap.put(type.getValue(), type);
		}
	}

	AglNckBlock(int setInternalNumber) {
		this.m_internalNr = setInternalNumber;
	}

	/**
	 * Codes with no constant, such as 0 to 15, 88, 100 to 108 or 124, throw
	 * IllegalArgumentException.
	 */
	public static AglNckBlock fromInt(int value) {
		AglNckBlock type = intToTypeMap.get(value);
		if (type == null)
			throw new IllegalArgumentException("Unknown AglNckBlock");

		return type;
	}

	public int getValue()
	{
		return m_internalNr;
	}

}
