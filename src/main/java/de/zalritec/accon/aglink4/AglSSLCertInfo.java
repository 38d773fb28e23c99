package de.zalritec.accon.aglink4;

import java.security.cert.X509Certificate;

/**
 * SSL certificate with its validity state.
 */
public class AglSSLCertInfo
{
	/**
	 * Valid certificate?
	 */
	public boolean Valid;

	/**
	 * The certificate is kept whether or not Valid is set. The fields start as false and null.
	 */
	public X509Certificate Certificate;
}
