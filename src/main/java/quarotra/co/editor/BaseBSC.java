/*
 * Stores a DAC passed in through setDac. It offers subclasses protected hooks for paging a
 * Criteria and for looking up a DAC, either untyped or by entity class.
 */
package quarotra.co.editor;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.dac.DAC;
import quarotra.co.entity.AbstractEntity;
import quarotra.co.vo.PagingVO;

public abstract class BaseBSC {

    private DAC<AbstractEntity> dac; 

    protected PagingVO getPagingInfo(Criteria criteria,
                                     int listNumber,
                                     int pageNo){
        return null;
    }

    public void setDac(DAC<AbstractEntity> dac){
        this.dac = dac;
    }

    protected DAC getDac(){
        return null;
    } 
   
    protected <ENTITY> DAC<ENTITY> getDac(Class<ENTITY> entity){
        return null;
    }
}
