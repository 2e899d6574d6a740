package quarotra.co.component.dac;

/**
 * DAC that works on untyped Object entities.
 */
public interface SimpleDAC extends DAC<Object> {

}
