package quarotra.co.util.beans;

/**
 * スレッド単位に保持するユーザ情報のクラスです。<br>
 *
 */
public class UserInformation {

	/**
	 * ユーザ情報管理用<br>
	 * マルチスレッド対応の為に ThreadLocal にする
	 */
	private static ThreadLocal<UserInformation> userDB = new ThreadLocal<UserInformation>();

	/** ユーザ情報 */
	private TransferInfo info;

	/**
	 * ユーザ情報を取得します。<br>
	 * 無い場合は、インスタンスを作成してそれを返します。
	 * 
	 * @return {@link UserInformation}
	 */
	public static UserInformation getUserInfo() {

		// 取得
		UserInformation userInfo = userDB.get();

		// nullの場合のみインスタンス作成
		if (userInfo == null) {
			// Created without TransferInfo, so getInfo on a fresh thread returns null until
			// setUserInfo is called.
			userInfo = new UserInformation();
			// The instance stays bound to the thread until replaced; with pooled threads a later
			// task sees the previous user's info unless it sets its own.
			userDB.set(userInfo);
		}
		return userInfo;
	}

	/**
	 * ユーザ情報を設定します。<br>
	 * 無い場合はインスタンスを作成し、それに値をセットします。
	 * 
	 * @param info
	 *            {@link TransferInfo}
	 */
	public static void setUserInfo(TransferInfo info) {
		// 取得
		UserInformation userInfo = userDB.get();

		// nullの場合のみインスタンス作成
		if (userInfo == null) {
			// The info is passed in here and set again below; the second set is harmless and keeps
			// both paths identical.
			userInfo = new UserInformation(info);
			userDB.set(userInfo);
		}
		userInfo.setInfo(info);
	}

	/** 外部からインスタンス化させない為に、このコンストラクタは private 属性です。 */
	private UserInformation() {
	}

	/**
	 * @param info
	 *            ユーザ情報
	 */
	private UserInformation(TransferInfo info) {
		this.info = info;
	}

	/**
	 * 情報を返します。
	 * 
	 * @return TransferInfo
	 */
	public TransferInfo getInfo() {
		return info;
	}

	/**
	 * 情報をセットします。
	 * 
	 * @param info
	 *            {@link TransferInfo}
	 */
	public void setInfo(TransferInfo info) {
		this.info = info;
	}

}
