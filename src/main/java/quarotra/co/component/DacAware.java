/*
 * Lets a component receive a SimpleDAC and give it back, either as it is or typed by an entity
 * class.
 */
package quarotra.co.component;

import quarotra.co.component.dac.DAC;
import quarotra.co.component.dac.SimpleDAC;

public interface DacAware {
	public void setDac(SimpleDAC dac);
	public <ENTITY>  DAC<ENTITY> getDac(Class<ENTITY> entity);
	public SimpleDAC getDac();
}
