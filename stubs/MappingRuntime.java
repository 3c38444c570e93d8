/* Stand-in of the SAP PI mapping runtime, for trying the mappings by hand: not part of the jar. */
import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

/**
 * Usage: java -cp target/classes MappingRuntime XML.Envelopa_CTeDesacordo &lt; payload.xml
 * Creates the mapping named by the argument and transforms standard input to standard output.
 */
public class MappingRuntime
{
	public static void main(String[] args) throws Exception
	{
		AbstractTransformation mapping = (AbstractTransformation) Class.forName(args[0])
				.getDeclaredConstructor().newInstance();
		mapping.transform(new TransformationInput(System.in), new TransformationOutput(System.out));
		System.out.flush();
	}
}
