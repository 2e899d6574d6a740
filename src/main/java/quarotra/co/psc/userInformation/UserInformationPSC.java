/*
 * Exposes the current user's transfer information.
 */
package quarotra.co.psc.userInformation;

import quarotra.co.util.beans.TransferInfo;

public interface UserInformationPSC {
	/**
	 * 転送情報の取得
	 * @return 転送情報
	 */
	public TransferInfo getTransferInfo();
}
