/* Stand-in of SAP PI's mapping API (com.sap.aii.mapping.api), for build and tests only. */
package com.sap.aii.mapping.api;

import java.io.OutputStream;

/**
 * The message a mapping writes: its payload writes to the stream it was made with.
 */
public class TransformationOutput
{
	private final OutputPayload payload;

	public TransformationOutput(OutputStream out)
	{
		payload = new OutputPayload(out);
	}

	public OutputPayload getOutputPayload()
	{
		return payload;
	}
}
