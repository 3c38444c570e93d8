/* Stand-in of SAP PI's mapping API (com.sap.aii.mapping.api), for build and tests only. */
package com.sap.aii.mapping.api;

/**
 * Thrown by a mapping that cannot transform its payload.
 */
public class StreamTransformationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public StreamTransformationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
