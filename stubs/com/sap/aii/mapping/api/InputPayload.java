/* Stand-in of SAP PI's mapping API (com.sap.aii.mapping.api), for build and tests only. */
package com.sap.aii.mapping.api;

import java.io.InputStream;

/**
 * Payload of the incoming message.
 */
public class InputPayload
{
	private final InputStream in;

	public InputPayload(InputStream in)
	{
		this.in = in;
	}

	public InputStream getInputStream()
	{
		return in;
	}
}
