/*
 * Tests the mapping that wraps an outgoing eventoCTe in a SOAP 1.2 envelope. The input's cUF goes
 * into the cteCabecMsg header alongside versaoDados. The eventoCTe element is copied unchanged
 * into cteDadosMsg.
 */
package XML;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

public class Envelopa_CTeDesacordoTest
{
	// O eventoCTe vai inteiro para o Body e o cUF para o Header; as quebras de linha caem
	@Test
	public void envelopaEventoComCUFNoHeader() throws Exception
	{
		// Newlines appear between elements and inside infEvento, so the test checks that all of
		// them are removed.
		String in = "<ns0:evento xmlns:ns0=\"http://fc.com.br/cte\">\n<cUF>35</cUF>\n"
				+ "<eventoCTe versao=\"4.00\"><infEvento Id=\"ID1\">\n<tpEvento>610110</tpEvento></infEvento></eventoCTe>\n"
				+ "</ns0:evento>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Envelopa_CTeDesacordo().transform(new TransformationInput(new ByteArrayInputStream(in.getBytes("UTF-8"))),
				new TransformationOutput(out));

		// The header and body elements each declare this namespace on their own, so the expected
		// text repeats it.
		String cter = "xmlns:cter=\"http://www.portalfiscal.inf.br/cte/wsdl/CTeRecepcaoEventoV4\"";
		assertEquals("<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Header>"
				+ "<cter:cteCabecMsg " + cter + "><cter:cUF>35</cter:cUF><cter:versaoDados>4.00</cter:versaoDados>"
				+ "</cter:cteCabecMsg></env:Header><env:Body><cter:cteDadosMsg " + cter + ">"
				+ "<eventoCTe versao=\"4.00\"><infEvento Id=\"ID1\"><tpEvento>610110</tpEvento></infEvento></eventoCTe>"
				+ "</cter:cteDadosMsg></env:Body></env:Envelope>", out.toString("UTF-8"));
	}
}
