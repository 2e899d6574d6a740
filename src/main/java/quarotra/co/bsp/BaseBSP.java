/*
 * Keeps one DAC given through setDac and hands it to subclasses, either cast to SimpleDAC or as a
 * DAC typed by an entity class.
 */
package quarotra.co.bsp;

import quarotra.co.component.dac.DAC;
import quarotra.co.component.dac.SimpleDAC;

public abstract class BaseBSP {
	private DAC  dac;
	public void setDac(DAC dac) {
		this.dac = dac;
	}
	
	protected SimpleDAC getDac(){
		// Throws ClassCastException when the stored DAC is not a SimpleDAC.
		return (SimpleDAC) dac;
	}
	
	protected <ENTITY>  DAC<ENTITY> getDac(Class<ENTITY> entity){
		return  dac;
		
	}
}
