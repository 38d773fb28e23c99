/*
 * Groups three lists of bus addresses by state; the constructor keeps the lists it is given and
 * the getters return those same objects, so a change made through either side shows in both.
 */
package de.zalritec.accon.aglink4;

import java.util.List;

/**
 * The bus addresses of a device, sorted by their state.
 */
public class AglLifeList {
	private final List<Integer> m_active;
	private final List<Integer> m_passive;
	private final List<Integer> m_activeReady;

	public List<Integer> getActive() {
		return m_active;
	}

	public List<Integer> getPassive() {
		return m_passive;
	}

	public List<Integer> getActiveReady() {
		return m_activeReady;
	}

	public AglLifeList(List<Integer> active, List<Integer> passive, List<Integer> activeReady) {
		m_active = active;
		m_passive = passive;
		m_activeReady = activeReady;
	}
}
