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
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the response to a disagreement event and writes one flat structure with seven fields, one
 * tag per field.
 */
public class Desenvelopa_CteDesacordo extends AbstractTransformation
{
	private AbstractTrace trace;
	private StringBuffer outProfile = new StringBuffer();
	private Document sourceDoc = null;

	/* Recebe o XML de resposta do evento de desacordo e separa esse XML nos campos para ser montada
	 * a estrutura padrao (Unica) por TAG
	 */
	public void transform(TransformationInput in, TransformationOutput out)
			throws StreamTransformationException 
	{
		// Preparando variaveis para uso no mapeamento
		String inxml = "";
		DocumentBuilder docBuilder = null;
		
		String cStat = ""; // Status da resposta, se houve sucesso ou não
		String xMotivo = ""; // Motivo do status de resposta
		String chNFe = ""; // Chave unica do CTe
		String tpEvento = ""; // Tipo de evento
		String nSeqEvento = ""; // Numero sequencial de evento
		String nProt = ""; // Numero unico de Protocolo
		String dhRegEvento = ""; // Data de registro de evento		

		trace = this.getTrace();
		try 
		{
			inxml = GetStringFromInputStream(in.getInputPayload().getInputStream());
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Bloqueia DOCTYPE para evitar entidades externas
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			docBuilder = factory.newDocumentBuilder();
			// The payload arrives without line breaks, because GetStringFromInputStream drops
			// them. Text that spanned lines is therefore joined with no separator.
			sourceDoc = docBuilder.parse(new InputSource(new StringReader(inxml)));

		} catch (Exception e) 
		{
			trace.addWarning("Erro ao extrair payload: " + e.getMessage());
			throw new StreamTransformationException("Erro ao extrair payload: " + e.getMessage(), e);
		}

		trace.addWarning("inxml : " + inxml);
		
		// Only the first infEvento is used. getElementsByTagName searches all descendants, so the
		// first match in document order wins.
		NodeList lineEvent = sourceDoc.getElementsByTagName("infEvento");
		Element lineElement = (Element) lineEvent.item(0);
		
		/* Coleta propriedades; as opcionais sao validadas e, se ausentes, ficam como vazio*/
		
		// Extraindo do retorno o cStatus, se foi ou nao autorizado
		NodeList idNodes = lineElement.getElementsByTagName("cStat");
		// cStat and xMotivo are read with no null check, unlike the optional tags below.
		Element idElement = (Element)idNodes.item(0);
		cStat = idElement.getTextContent();
		
		// Extraindo do retorno o Motivo do status de resposta
		idNodes = lineElement.getElementsByTagName("xMotivo");
		idElement = (Element)idNodes.item(0);
		xMotivo = idElement.getTextContent();
		
		// Extraindo do retorno a Chave unica do CTe
		idNodes = lineElement.getElementsByTagName("chCTe");
		idElement = (Element)idNodes.item(0);
		// The value of chCTe is kept in chNFe and written out under the tag chNFe.
		if (idElement!=null)
		{
			chNFe = idElement.getTextContent();
		}
		
		// Extraindo Tipo de Evento
		idNodes = lineElement.getElementsByTagName("tpEvento");
		idElement = (Element)idNodes.item(0);
		if (idElement!=null)
		{
			tpEvento = idElement.getTextContent();
		}
		
		// Extraindo nSeq do evento
		idNodes = lineElement.getElementsByTagName("nSeqEvento");
		idElement = (Element)idNodes.item(0);
		if (idElement!=null)
		{
			nSeqEvento = idElement.getTextContent();
		}
		
		// Extraindo a Data de registro de evento
		idNodes = lineElement.getElementsByTagName("dhRegEvento");
		idElement = (Element)idNodes.item(0);
		if (idElement!=null)
		{
			dhRegEvento = idElement.getTextContent();
		}
		
		// Essa tag pode nao existir, entao envolva em try/catch
		try 
		{
			// Extraindo o numero de protocolo
			idNodes = lineElement.getElementsByTagName("nProt");
			idElement = (Element)idNodes.item(0);
			// When nProt is absent, item(0) returns null and getTextContent throws. The catch then
			// leaves nProt as "".
			nProt = idElement.getTextContent();
		} catch (Exception e) 
		{
			trace.addWarning("Sem \u00faltimo nProt para exibir");
		}
		
		// The output tag order is fixed. Fields missing from the input are still written, as empty
		// elements.
		outProfile.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		outProfile.append("<ns0:manifestacaoNFeIn xmlns:ns0=\"http://fc.com.br/manifestacao\">");
		outProfile.append("<retEnvEvento>");
		outProfile.append("<cStat>" + escapeXml(cStat) + "</cStat>");
		outProfile.append("<xMotivo>" + escapeXml(xMotivo) + "</xMotivo>");
		outProfile.append("<chNFe>" + escapeXml(chNFe) + "</chNFe>");
		outProfile.append("<tpEvento>" + escapeXml(tpEvento) + "</tpEvento>");
		outProfile.append("<nSeqEvento>" + escapeXml(nSeqEvento) + "</nSeqEvento>");
		outProfile.append("<nProt>" + escapeXml(nProt) + "</nProt>");
		outProfile.append("<dhRegEvento>" + escapeXml(dhRegEvento) + "</dhRegEvento>");
		outProfile.append("</retEnvEvento>");
		outProfile.append("</ns0:manifestacaoNFeIn>");
		
		OutputStream output = out.getOutputPayload().getOutputStream();
		try 
		{
			// Encoded as UTF-8 to match the declaration in the XML header.
			output.write(outProfile.toString().getBytes("UTF-8"));
		} catch (Exception ex) 
		{
			trace.addWarning("Erro ao gravar payload: " + ex.getMessage());
		}		
	}

	// Escapa caracteres especiais para texto de elemento XML
	private static String escapeXml(String value)
	{
		// Null is passed through unchanged. Every caller starts its values at "", so a null never
		// reaches this point from transform.
		if (value == null)
		{
			return value;
		}
		// "&" must be replaced first. Otherwise the "&" inside "&lt;" would be escaped again: "<"
		// must become "&lt;", not "&amp;lt;". Quotes are left as they are because the values only
		// go into element text.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String GetStringFromInputStream(InputStream in) throws Exception
	{
		// Decodes as UTF-8. readLine removes line terminators, so "a\nb" becomes "ab".
		BufferedReader rd = 
				new BufferedReader(new InputStreamReader(in, "UTF-8"),8192);
		String line = "";
		StringBuffer bufferPayload = new StringBuffer();

		while ((line = rd.readLine()) != null) 
		{
			bufferPayload.append(line);
		}

		return bufferPayload.toString();
	}	
}
