/*
 * A Velocity context for batch runs whose "system" variable is built from the BatchCommonVO held
 * in CacheManager under COMMON_VO. The inherited constructor calls createSystemValiable, which
 * reads that cache entry and wraps it in a BatchSystemVariable. Creator and modifier values come
 * back quoted as SQL string literals, the created and modified values as the literal SYSDATE, and
 * the table suffix unquoted from the VO.
 */
package quarotra.co.velocity;

import java.util.Map;

import quarotra.co.SystemVariable;
import quarotra.co.util.CacheManager;
import quarotra.co.vo.BatchCommonVO;

/**
 * バッチ用コンテキストクラス<br>
 * 
 */
public class BatchContext extends BaseCustomVelocityContext {
	
	/**
	 * コンストラクタ
	 * 
	 * @param map Velocityやvmファイルに渡す変数のコレクション
	 */
	public BatchContext(Map map) {
		super(map);
	}
	
	public BatchContext() {
		
	}
	
	/**
	 * システム変数の取得
	 * 
	 * @return システム変数
	 */
	@Override
	SystemVariable createSystemValiable() {
		// Runs from the superclass constructor, so the cache entry must already be set when the
		// context is created, and it must be a BatchCommonVO for the cast to succeed.
		BatchCommonVO commonVO = (BatchCommonVO)CacheManager.get(CacheManager.Key.COMMON_VO);
		return new BatchSystemVariable(commonVO);
	}
	
	/**
	 * バッチ用システム変数<br>
	 * バッチ処理で使用する共通カラム、特殊コンポーネントで使用する変数を保持。<br>
	 * @see quarotra.co.SystemVariable
	 */
	public class BatchSystemVariable extends BaseSystemVariable {
		
		private BatchCommonVO commonVO;
		
		public BatchSystemVariable(BatchCommonVO commonVO) {
			this.commonVO = commonVO;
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
			return quote(commonVO.getCreatorClass());
		}
		
		/**
		 * @see quarotra.co.SystemVariable#getCreatorUser()
		 */
		public String getCreatorUser() {
			return quote(commonVO.getCreatorUser());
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
			return quote(commonVO.getModifierClass());
		}
		
		/**
		 * @see quarotra.co.SystemVariable#getModifierUser()
		 */
		public String getModifierUser() {
			return quote(commonVO.getModifierUser());
		}
		
		/**
		 * @see quarotra.co.SystemVariable#getEntityNameSuffix()
		 */
		public String getEntityNameSuffix() {
			return null;
		}
		
		/**
		 * @see quarotra.co.SystemVariable#getTableNameSuffix()
		 */
		public String getTableNameSuffix() {
			return commonVO.getTableNameSuffix();
		}
	}
	
}
