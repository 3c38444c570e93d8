/* Stand-in of SAP PI's mapping API (com.sap.aii.mapping.api), for build and tests only. */
package com.sap.aii.mapping.api;

/**
 * Trace of a mapping run: warnings go to standard error.
 */
public class AbstractTrace
{
	public void addWarning(String message)
	{
		System.err.println(message);
	}
}
