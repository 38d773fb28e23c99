package de.zalritec.accon.aglink4;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Connects to a PLC of device 6 and loads its symbol table before each test; frees the kept
 * handles and the root and disconnects after it.
 */
abstract class SymbolTreeFixture {

    private final int m_plcNr;
    private AglPlcConnection m_conn;
    protected long m_root;
    private final List<Long> m_handles = new ArrayList<>();

    SymbolTreeFixture(int plcNr) {
        m_plcNr = plcNr;
    }

    @BeforeEach
    void load() {
        // Device 6 with the plc number given by the subclass; each test gets a fresh connection
        // and root.
        m_conn = new AglPlcConnection(6, m_plcNr);
        m_conn.connect();
        m_root = m_conn.symbolic_LoadAGLinkSymbolsFromPLC();
    }

    @AfterEach
    void free() {
        // Kept handles are freed before the root. disConnect runs in finally even if a free
        // throws.
        try {
            for (long h : m_handles) {
                AgLink.symbolic_FreeHandle(h);
            }
            AgLink.symbolic_FreeHandle(m_root);
        } finally {
            m_conn.disConnect();
        }
    }

    /** Frees the handle after the test. */
    protected long keep(long h) {
        // Returns h so that a create call can be wrapped inline.
        m_handles.add(h);
        return h;
    }
}
