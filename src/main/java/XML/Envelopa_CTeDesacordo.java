/*
 * Wraps a CT-e event message in a SOAP 1.2 envelope for the event reception web service. The
 * payload is read as text, the eventoCTe element and the cUF value are cut out by string search
 * rather than XML parsing, and the envelope is built by string appends. cUF goes in the header,
 * and the event goes unchanged in the body.
 */
package XML;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.AbstractTransformation;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.api.TransformationInput;
import com.sap.aii.mapping.api.TransformationOutput;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class Envelopa_CTeDesacordo extends AbstractTransformation
{
	private AbstractTrace trace;
	private StringBuffer outProfile = new StringBuffer();

	/* Envelopando CTe de desacordo.
	 * */
		public void transform(TransformationInput in, TransformationOutput out)
				throws StreamTransformationException 
		{
			// Preparando variaveis para uso no mapeamento
			String inxml = "";
			String cteDadosMsg = "";
			String cUF = "";

			
			trace = this.getTrace();
			try 
			{
				inxml = GetStringFromInputStream(in.getInputPayload().getInputStream());
			} catch (Exception e) 
			{
				trace.addWarning("Erro ao extrair payload: " + e.getMessage());
				throw new StreamTransformationException("Erro ao extrair payload: " + e.getMessage(), e);
			}
			// The opening tag is matched without ">", so attributes on eventoCTe are kept. The +12
			// is the length of "</eventoCTe>", so the slice ends just after the closing tag.
			cteDadosMsg = inxml.substring(
					inxml.indexOf("<eventoCTe"), 
					inxml.indexOf("</eventoCTe>") + 12);
			// The +5 skips the five characters of "<cUF>", and the first cUF anywhere in the input
			// is used. If either tag is absent, indexOf gives -1 and substring throws an unchecked
			// exception that ends the mapping.
			cUF = inxml.substring(
					inxml.indexOf("<cUF>") + 5, 
					inxml.indexOf("</cUF>"));
			
			// Montando o envelopamento
			outProfile.append("<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\">");
			outProfile.append("<env:Header>");
			outProfile.append("<cter:cteCabecMsg xmlns:cter=\"http://www.portalfiscal.inf.br/cte/wsdl/CTeRecepcaoEventoV4\">");
			outProfile.append("<cter:cUF>" + cUF + "</cter:cUF>");
			// The data version is fixed here, whatever version the event itself declares.
			outProfile.append("<cter:versaoDados>4.00</cter:versaoDados>");
			outProfile.append("</cter:cteCabecMsg>");
			outProfile.append("</env:Header>");
			outProfile.append("<env:Body>");
			outProfile.append("<cter:cteDadosMsg xmlns:cter=\"http://www.portalfiscal.inf.br/cte/wsdl/CTeRecepcaoEventoV4\">");
			outProfile.append(cteDadosMsg);
			outProfile.append("</cter:cteDadosMsg>");
			outProfile.append("</env:Body>");
			outProfile.append("</env:Envelope>");
			
			OutputStream output = out.getOutputPayload().getOutputStream();
			try 
			{
				output.write(outProfile.toString().getBytes("UTF-8"));
			} catch (Exception ex) 
			{
				// A write failure is only traced, so the mapping still finishes without an error.
				trace.addWarning("Erro ao gravar payload: " + ex.getMessage());
			}
		}
		/**
		 * Decodes the stream as UTF-8 and joins lines with their line breaks dropped, so text
		 * spanning lines loses those separators.
		 */
		public String GetStringFromInputStream(InputStream in) throws Exception
		{
			BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"),8192);
			String line = "";
			StringBuffer bufferPayload = new StringBuffer();
	
			while ((line = rd.readLine()) != null) 
			{
				bufferPayload.append(line);
			}
	
			return bufferPayload.toString();
		}	
}
