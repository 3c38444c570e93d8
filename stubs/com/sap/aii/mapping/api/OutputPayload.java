/* Stand-in of SAP PI's mapping API (com.sap.aii.mapping.api), for build and tests only. */
package com.sap.aii.mapping.api;

import java.io.OutputStream;

/**
 * Payload of the outgoing message.
 */
public class OutputPayload
{
	private final OutputStream out;

	public OutputPayload(OutputStream out)
	{
		this.out = out;
	}

	public OutputStream getOutputStream()
	{
		return out;
	}
}
