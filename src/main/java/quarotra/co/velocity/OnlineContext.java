/*
 * A Velocity context for online requests whose "system" variable comes from the TransferInfo of
 * the current UserInformation. createSystemValiable runs from the superclass constructor and
 * substitutes an empty TransferInfo when none is held, then wraps it in an OnlineSystemVariable.
 * That variable quotes the product and user ids as SQL string literals for both creator and
 * modifier and returns SYSDATE for both timestamps. The entity and table suffixes are passed
 * through unquoted.
 */
package quarotra.co.velocity;

import quarotra.co.SystemVariable;
import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;

	/**
	 * オンライン用コンテキストクラス
	 * 
	 *
	 */
	public class OnlineContext extends BaseCustomVelocityContext {
		
		/**
		 * システム変数の取得。ユーザー情報が無い場合は空のTransferInfoを使用する。
		 * 
		 * @return システム変数
		 */
		@Override
		SystemVariable createSystemValiable(){
			TransferInfo info = UserInformation.getUserInfo().getInfo();
			return new OnlineSystemVariable(info == null ? new TransferInfo() : info);
		}
		
		
		/**
		 * オンライン用システム変数<br>
		 * オンライン処理で使用する共通カラム、特殊コンポーネントで使用する変数を保持。<br>
		 * @see quarotra.co.SystemVariable
		 */
		public class OnlineSystemVariable extends BaseSystemVariable {
			
			private TransferInfo transferInfo;
			
			public OnlineSystemVariable(TransferInfo info) {
				transferInfo = info;
			}
			
			/**
			 * @see quarotra.co.SystemVariable#getCreated()
			 */
			public String getCreated() {
				return SYSDATE;
			}
			
			/**
			 * @see quarotra.co.SystemVariable#getCreatorClass()
			 */
			public String getCreatorClass() {
				// quote doubles embedded single quotes, so a product id AB'C becomes 'AB''C'.
				return  quote(transferInfo.getProductId());				
			}
			
			/**
			 * @see quarotra.co.SystemVariable#getCreatorUser()
			 */
			public String getCreatorUser() {
				return  quote(transferInfo.getUserId());				
			}
			
			/**
			 * @see quarotra.co.SystemVariable#getEntityNameSuffix()
			 */
			public String getEntityNameSuffix() {
				// Not quoted, unlike the ids, so the suffix is inserted as raw text.
				return transferInfo.getEntityNameSuffix();
			}
			
			/**
			 * @see quarotra.co.SystemVariable#getModified()
			 */
			public String getModified() {
				return SYSDATE;
			}
			
			/**
			 * @see quarotra.co.SystemVariable#getModifierClass()
			 */
			public String getModifierClass() {
				return  quote(transferInfo.getProductId());				
			}
			
			/**
			 * @see quarotra.co.SystemVariable#getModifierUser()
			 */
			public String getModifierUser() {
				return 	quote(transferInfo.getUserId());				
			}
			
			/**
			 * @see quarotra.co.SystemVariable#getTableNameSuffix()
			 */
			public String getTableNameSuffix() {
				return transferInfo.getTableNameSuffix();
			}
			
		}
	}
