// Stand-in for ksoap2's SoapEnvelope: the version constant and the bodies going out and coming in.
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}
}
