/*
 * A Transcriber that copies nothing; its transcribe method ignores both arguments.
 */
package quarotra.co.component.core;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 何も移送しない基本実装。
 */
public class TranscriberImpl<DEST, ORG> implements Transcriber<DEST, ORG> {

	protected static Log log = LogFactory.getLog(TranscriberImpl.class);
	
	/**
	 * Both arguments are ignored, so dest comes back unchanged.
	 */
	public void transcribe(DEST dest, ORG org) {}


}
