/*
 * Provides helpers for AOP logging: finding the real object behind Spring proxies, summarising
 * call arguments, and formatting the current user ID. getTargetClassName uses getNotProxyObject to
 * unwrap proxies. getArgumentString shows only entity and VO values. getFormatUserId reads the ID
 * through UserInformation and TransferInfo and gives "" whenever any link is null.
 */
package quarotra.co.util.aop;

import java.util.List;

import quarotra.co.entity.AbstractEntity;
import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;
import quarotra.co.vo.AbstractVO;

import org.springframework.aop.TargetSource;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;

/**
 * 
 * AOP関連のユーティリティクラス
 *
 */
public class SpringAopUtils {
	/**
	 * クラス名取得
	 * 
	 * @param target ターゲット
	 * @return クラス名
	 */
	public static String getTargetClassName(Object target) {
		return getNotProxyObject(target).getClass().getName();
	}
	
	/**
	 * 本物のインスタンスを取得
	 * プロキシ化されていても途中で解除して本物のインスタンスを取得
	 * 
	 * @param target ターゲット
	 * @return 本物のインスタンス
	 */
	public static Object getNotProxyObject(Object target) {
		// The loop removes nested proxies one layer at a time until no AOP proxy is left. If
		// getTarget throws, the last proxy reached is returned instead of an exception.
		Object notProxy = target;
		// プロキシオブジェクトである場合
		while(AopUtils.isAopProxy(notProxy)) {
			// Advisedにキャスト
			Advised advised = (Advised)notProxy;
			
			// ターゲットソースを取得
			TargetSource source = advised.getTargetSource();
			
			try {
				// 本物を取得(複数プロキシされている可能性があるのでことごとく剥がす)
				notProxy = source.getTarget();
			}
			catch (Exception e) {
				// プロキシの解除失敗の場合は返す
				break;
			}
		}
		
		return notProxy;
	}
	
	
	/**
	 * 引数の文字列を取得する
	 * Entity, VOのtoStringを[]で囲んで連結して取得する
	 * 
	 * @param args 引数
	 * @return 引数文字列
	 */
	public static String getArgumentString(Object[] args) {
		
		// A null array gives an empty string, the same as an array with nothing printable.
		if (args == null) {
			return "";
		}
		
		// Buffer
		StringBuilder sb = new StringBuilder();
		
		// Nulls, other types and empty lists add nothing. For example, the arguments (entity,
		// "abc", [vo1, vo2]) produce "[entity][vo1]".
		for(int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (arg != null) {
				// Beanのtoｓtringを出力するようにtoStringを実装しておくこと
				if (arg instanceof AbstractEntity ||
						arg instanceof AbstractVO) {
					sb.append("[");
					sb.append(arg.toString());
					sb.append("]");
				}
				
				// Listのみ考慮
				else if (arg instanceof List && ((List)arg).size() > 0) {
					// 最初の件のみ取得
					Object first = ((List)arg).get(0);
					
					// Beanのみ考慮
					if (first instanceof AbstractEntity ||
							first instanceof AbstractVO) {
						// Only a list's first element is shown, and only when it is an entity or a
						// VO.
						sb.append("[");
						sb.append(first.toString());
						sb.append("]");
					}
				}
			}
		}
		
		return sb.toString();
	}

	/**
	 * UserId文字列の取得
	 * @return UserId文字列
	 */
	public static String getFormatUserId() {
		// UserId取得
		String userId = getUserId();
		// UserIDが取得できない場合は空文字
		if (userId == null) {
			// An empty string lets callers concatenate the result without a null check.
			return "";
		}
		else {
			// フォーマット
			return "[UserId:" + userId + "]";
		}
	}
	
	/**
	 * 転送情報のUserId取得
	 * @return ユーザーID
	 */
	private static String getUserId() {
		// ユーザー情報
		UserInformation userInfo = UserInformation.getUserInfo();
		
		// A missing user, or a missing transfer info below, leads to null and so to "" in
		// getFormatUserId.
		if (userInfo == null) {
			return null;
		}
		
		// 転送情報
		TransferInfo transferInfo = userInfo.getInfo();
		
		if(transferInfo == null) {
			return null;
		}
		
		// ユーザーIDを取得
		return transferInfo.getUserId();
	}
}
