/*
 * A plain holder of TCP/IP connection settings, with public mutable fields and no logic or
 * validation of its own.
 */
package de.zalritec.accon.aglink4;

class S7TcpIpTiaInternal {

    public int wPlcNr;
    public int bPLCClassEx;
    public int bConnTypeEx;
    public String Address;
    public int Flags; // look here: AglS7TcpTiaCommunicationFlags
    public int wPortNr;
    public int wOwnPortNr;
    public long dwOwnAddress;
    public int GlobalFlags;
    public int lTimeOut;
}
