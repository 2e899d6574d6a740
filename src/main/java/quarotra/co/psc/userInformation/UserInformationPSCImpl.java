/*
 * Returns the transfer info held by the current UserInformation, read through
 * UserInformation.getUserInfo each time it is called.
 */
package quarotra.co.psc.userInformation;

import quarotra.co.psc.BasePSC;
import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserInformationPSCImpl extends BasePSC implements UserInformationPSC {
	/*
	 * (非 Javadoc)
	 * @see quarotra.co.psc.userInformation.UserInformationPSC#getTransferInfo()
	 */
	public TransferInfo getTransferInfo() {
		// The info is fetched twice; its toString runs only when debug logging is enabled.
		if (log.isDebugEnabled()) {
			log.debug(UserInformation.getUserInfo().getInfo().toString());
		}
		return UserInformation.getUserInfo().getInfo();
	}
	
	private static Log log = LogFactory.getLog(UserInformationPSCImpl.class);
}
