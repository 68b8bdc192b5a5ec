// Stand-in for ksoap2's SoapSerializationEnvelope: holds the request object and the answer's value.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() throws IOException {
		if (bodyIn == null) {
			throw new IOException("no SOAP response");
		}
		return bodyIn;
	}
}
