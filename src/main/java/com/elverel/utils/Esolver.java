/*
 * Answers every external entity lookup with an empty stream, so parsing reads nothing from pubID
 * or sysID.
 */
package com.elverel.utils;

import java.io.StringBufferInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Esolver implements EntityResolver {

	
	@Override
	public InputSource resolveEntity(String pubID, String sysID)
			{
		return new InputSource(new StringBufferInputStream(""));
	}

}
