package quarotra.co.component.helper;

/**
 * クラスオブジェクトを引数なしで生成するためのファクトリ.
 * 
 * @param <T>
 */
public interface NewInstanceFactory<T> {

	/**
	 * 引数なしでクラス(型パラメータで指定される)のインスタンスを生成する
	 * @return
	 */
	T create();

}
