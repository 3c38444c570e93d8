/* Stand-in of SAP PI's mapping API (com.sap.aii.mapping.api), for build and tests only. */
package com.sap.aii.mapping.api;

import java.io.InputStream;

/**
 * The message handed to a mapping: its payload reads from the stream it was made with.
 */
public class TransformationInput
{
	private final InputPayload payload;

	public TransformationInput(InputStream in)
	{
		payload = new InputPayload(in);
	}

	public InputPayload getInputPayload()
	{
		return payload;
	}
}
