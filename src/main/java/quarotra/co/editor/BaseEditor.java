/*
 * Keeps the single SimpleDAC given to setDac and hands it to subclasses. It comes back either as a
 * SimpleDAC or cast to DAC of whatever entity class is asked for.
 */
package quarotra.co.editor;

import quarotra.co.component.DacAware;
import quarotra.co.component.dac.DAC;
import quarotra.co.component.dac.SimpleDAC;

public abstract class BaseEditor<EDIT_VO> implements Editor<EDIT_VO>, DacAware{

    private DAC dac;

    public void setDac(SimpleDAC dac){
        this.dac = dac;
    }

    public <ENTITY> DAC<ENTITY> getDac(Class<ENTITY> entityClass){
        // The entityClass argument only sets the generic type of the result. The same stored DAC
        // comes back for every class.
        return (DAC<ENTITY>)this.dac;
    }

    public SimpleDAC getDac(){
        // This cast holds because the field is only ever assigned in setDac, which accepts a
        // SimpleDAC.
        return (SimpleDAC)this.dac;
    }


}
