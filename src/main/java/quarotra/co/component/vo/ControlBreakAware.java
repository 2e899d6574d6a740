/*
 * Lets two objects compare keys to tell whether a control break happens and at what level.
 */
package quarotra.co.component.vo;

public interface ControlBreakAware {
    public boolean keyBreaks(ControlBreakAware o);
    public int breakLevel(ControlBreakAware o);
}
