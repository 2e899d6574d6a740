/*
 * Declares copying from an origin of type ORG into a destination of type DEST, along with
 * constants naming the interface and its transcribe method.
 */
package quarotra.co.component.core;

/**
 * 移送元(ORG)の内容をあて先(DEST)へ移送する。
 */
public interface Transcriber<DEST, ORG> {
	/**
	 * Holds the fully qualified name of this interface.
	 */
	public static final String PREFIX_TRANSCRIBER_NAME = Transcriber.class
			.getName();
	public static final String TRANSCRIBE_METHOD_DESCRIPTOR = "(Ljava/lang/Object;Ljava/lang/Object;)V";
	public static final String TRANSCRIBE_METHOD_NAME = "transcribe";
	public void transcribe(DEST dest, ORG org);

}
