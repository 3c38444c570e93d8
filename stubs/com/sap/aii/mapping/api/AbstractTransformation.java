/* Stand-in of SAP PI's mapping API (com.sap.aii.mapping.api), for build and tests only. */
package com.sap.aii.mapping.api;

/**
 * Base of a Java mapping: the runtime creates the subclass and calls transform with the payload.
 */
public abstract class AbstractTransformation
{
	private final AbstractTrace trace = new AbstractTrace();

	public AbstractTrace getTrace()
	{
		return trace;
	}

	public abstract void transform(TransformationInput in, TransformationOutput out)
			throws StreamTransformationException;
}
