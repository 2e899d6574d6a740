/*
 * Abstract base for editors that holds a DAC and a MessageResource, each injected through a
 * setter, for subclasses to use; doEdit is left to each subclass.
 */
package quarotra.co.batch.editor;

import quarotra.co.component.dac.DAC;
import quarotra.co.message.MessageResource;

public abstract class BaseEditor<VO> implements Editor<VO> {
	
	protected DAC dac;
	protected MessageResource messageResource;

	public DAC getDac() {
		return dac;
	}

	public void setDac(DAC dac) {
		this.dac = dac;
	}

	public MessageResource getMessageResource() {
		return messageResource;
	}

	public void setMessageResource(MessageResource messageResource) {
		this.messageResource = messageResource;
	}
	
	/**
	 * The body is empty here, so a call has no effect unless a subclass overrides it.
	 */
	public void outWarning(String msgCode, Object[] args, String defaultMessage){
	}


}
