/*
 * Tests the mapping that takes a CTe event reply out of its SOAP envelope and rewrites it as a
 * retEnvEvento record. Each test passes only the children of infEvento through transforma and
 * compares the result, character for character, with the wrapper built by saida. Warnings from the
 * mapping trace are printed to standard error. capturaTrace redirects that stream into a buffer
 * before each test, and restauraTrace puts it back afterward.
 */
package XML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXParseException;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

public class Desenvelopa_CteDesacordoTest
{
	private static final String SEM_NPROT = "Sem \u00faltimo nProt para exibir";
	/**
	 * This keeps the original stream so restauraTrace can restore it. Without it, System.err would
	 * stay pointed at this test's buffer.
	 */
	private final PrintStream stderr = System.err;
	private final ByteArrayOutputStream trace = new ByteArrayOutputStream();

	@Before
	public void capturaTrace() throws Exception
	{
		// With autoflush on, each warning line reaches the buffer before the assertions read it.
		System.setErr(new PrintStream(trace, true, "UTF-8"));
	}

	@After
	public void restauraTrace()
	{
		System.setErr(stderr);
	}

	private String transforma(String infEvento) throws Exception
	{
		// Only the children of infEvento change between tests. The envelope, retEventoCTe and the
		// Id attribute stay fixed.
		String in = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body>\n"
				+ "<retEventoCTe versao=\"4.00\"><infEvento Id=\"ID1\">" + infEvento + "</infEvento></retEventoCTe>\n"
				+ "</env:Body></env:Envelope>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Desenvelopa_CteDesacordo().transform(new TransformationInput(new ByteArrayInputStream(in.getBytes("UTF-8"))),
				new TransformationOutput(out));
		return out.toString("UTF-8");
	}

	private static String saida(String campos)
	{
		// The comparison is exact, so the declaration, the ns0 prefix and the lack of whitespace
		// must match the mapping's output byte for byte.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ns0:manifestacaoNFeIn xmlns:ns0=\"http://fc.com.br/manifestacao\">"
				+ "<retEnvEvento>" + campos + "</retEnvEvento></ns0:manifestacaoNFeIn>";
	}

	// Resposta completa: os sete campos na ordem fixa, chCTe como chNFe, texto escapado
	@Test
	public void desenvelopaRespostaCompleta() throws Exception
	{
		String out = transforma("<tpAmb>2</tpAmb><cStat>135</cStat><xMotivo>Evento &amp; &lt;registrado&gt;</xMotivo>"
				+ "<chCTe>3523</chCTe><tpEvento>610110</tpEvento><nSeqEvento>1</nSeqEvento>"
				+ "<dhRegEvento>2026-12-12T10:00:00-03:00</dhRegEvento><nProt>135230000000001</nProt>");

		// Compared with the input, tpAmb is dropped, chCTe becomes chNFe, nProt moves ahead of
		// dhRegEvento, and the escaped entities stay escaped.
		assertEquals(saida("<cStat>135</cStat><xMotivo>Evento &amp; &lt;registrado&gt;</xMotivo><chNFe>3523</chNFe>"
				+ "<tpEvento>610110</tpEvento><nSeqEvento>1</nSeqEvento><nProt>135230000000001</nProt>"
				+ "<dhRegEvento>2026-12-12T10:00:00-03:00</dhRegEvento>"), out);
		assertFalse(trace.toString("UTF-8").contains(SEM_NPROT));
	}

	// Tags opcionais e nProt ausentes: elementos vazios, e o aviso de nProt no trace
	@Test
	public void opcionaisAusentesFicamVazios() throws Exception
	{
		String out = transforma("<cStat>494</cStat><xMotivo>Rejeicao</xMotivo><tpEvento>610110</tpEvento>");

		// Missing chCTe, nSeqEvento, nProt and dhRegEvento still produce empty elements, so the
		// seven-field layout stays the same.
		assertEquals(saida("<cStat>494</cStat><xMotivo>Rejeicao</xMotivo><chNFe></chNFe><tpEvento>610110</tpEvento>"
				+ "<nSeqEvento></nSeqEvento><nProt></nProt><dhRegEvento></dhRegEvento>"), out);
		assertTrue(trace.toString("UTF-8").contains(SEM_NPROT));
	}

	// Payload mal formado: a mapping falha com o erro do parser como causa
	@Test
	public void payloadMalFormadoLancaComACausa() throws Exception
	{
		try
		{
			// The closing tag does not match the opening tag, so parsing fails. fail is reached
			// only if transform returns normally.
			transforma("<cStat>135</xMotivo>");
			fail();
		} catch (StreamTransformationException e)
		{
			assertTrue(e.getCause() instanceof SAXParseException);
		}
	}
}
