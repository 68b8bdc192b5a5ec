// Stand-in for ksoap2's SoapObject: a SOAP method call with its properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** The method element as SOAP 1.1 body content. */
	public String toXml() {
		// ksoap2's SoapObject has no such method; there, the envelope writes the body.
		StringBuilder sb = new StringBuilder();
		sb.append("<m:").append(name).append(" xmlns:m=\"").append(escape(namespace)).append("\">");
		for (int i = 0; i < names.size(); i++) {
			sb.append('<').append(names.get(i)).append('>').append(escape(String.valueOf(values.get(i))))
					.append("</").append(names.get(i)).append('>');
		}
		return sb.append("</m:").append(name).append('>').toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
