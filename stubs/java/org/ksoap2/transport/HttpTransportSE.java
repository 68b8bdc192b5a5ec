// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.1 envelope and keeps the text of the
// answer's first value as the envelope's response.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ ((SoapObject) envelope.bodyOut).toXml() + "</soap:Body></soap:Envelope>";
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(xml.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			try {
				// This stub stores a plain String in bodyIn, where ksoap2 stores a SoapPrimitive
				// or SoapObject. A fault here becomes an IOException from call, whereas ksoap2
				// keeps a SoapFault in bodyIn for getResponse to throw.
				envelope.bodyIn = parse(in);
			} finally {
				in.close();
			}
			if (code >= 400) {
				throw new IOException("HTTP " + code);
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Text of the first leaf element inside the Body's first child; a Fault is thrown. */
	private static String parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		int bodyDepth = -1;
		boolean fault = false;
		String open = null;
		StringBuilder text = new StringBuilder();
		for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev == XmlPullParser.START_TAG) {
				if (bodyDepth < 0) {
					if ("Body".equals(p.getName())) {
						bodyDepth = p.getDepth();
					}
				} else {
					if (p.getDepth() == bodyDepth + 1 && "Fault".equals(p.getName())) {
						fault = true;
					}
					open = p.getName();
					text.setLength(0);
				}
			} else if (ev == XmlPullParser.TEXT && open != null) {
				text.append(p.getText());
			} else if (ev == XmlPullParser.END_TAG && bodyDepth >= 0) {
				if (open != null && !fault) {
					return text.toString();
				}
				if (open != null && "faultstring".equals(open)) {
					throw new IOException("SOAP fault: " + text);
				}
				if (p.getDepth() <= bodyDepth + 1 && fault) {
					throw new IOException("SOAP fault");
				}
				open = null;
			}
		}
		return null;
	}
}
