/*
 * Interface typed by VO that declares no methods.
 */
package quarotra.co.batch.editor;

public interface Step<VO> {

}
