package quarotra.co.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * いわゆるワークエリアとして利用するクラス
 * キーとバリューを保持
 *
 */
public class CacheManager {
	// キーはここに足していく
	public static enum Key {
		/**
		 * Enum keys are stored by name(), so Key.COMMON_VO and the string "COMMON_VO" refer to the
		 * same entry.
		 */
		COMMON_VO, APPLICATION_CONTEXT, PROGRAM_CONTEXT, 
	}
		
	/**
	 * 値の取得
	 * @param key キー
	 * @return 該当する値
	 */
	public static Object get(String key) {
		// Returns null both for a missing key and for a key stored with a null value; use
		// containsKey to tell them apart.
		return map.get(key);
	}
		
	/**
	 * 値の取得
	 * ユーザの名前空間をenumにゆだねる場合
	 * @param key キー
	 * @return 該当する値
	 */
	public static Object get(Key key) {
		return map.get(key.name());
	}
	
	/**
	 * 存在確認
	 * @param key キー
	 * @return 存在する場合 {@code true} 存在しない場合 {@code false}
	 */
	public static boolean containsKey(String key) {
		return map.containsKey(key);
	}
	
	/**
	 * 値の設定
	 * @param key キー
	 * @param value バリュー
	 */
	public static void set(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * 値の設定
	 * ユーザの名前空間をenumにゆだねる場合
	 * @param key キー
	 * @param value バリュー
	 */
	public static void set(Key key, Object value) {
		map.put(key.name(), value);
	}
	
	/**
	 * 値の削除
	 * @param key 削除したい値のキー
	 */
	public static void remove(String key) {
		map.remove(key);
	}
	
	public static void clear() {
		// State is static and process-wide, so clear removes every caller's entries.
		map.clear();
	}
		
	/**
	 * クラスの文字列表現
	 * @return 保持している内容の文字列表現
	 */
	public String toString() {
		// map is static, so every instance prints the same shared contents.
		return new ToStringBuilder(this)
			.append(map)
			.toString();
	}
	
	/**
	 * Each single call is synchronized, but a containsKey followed by get or set is not atomic.
	 */
	private static Map map = Collections.synchronizedMap(new HashMap());
}
