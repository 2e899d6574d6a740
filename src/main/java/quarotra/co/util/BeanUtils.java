package quarotra.co.util;

import quarotra.co.component.helper.BeanHelper;

/**
 * Beanを扱うUtilityクラス
 * 
 * 現状は同じリソースを利用して表号しているBeanHelperとのAdapterクラスの役割
 * 
 */

public class BeanUtils {

    /**
     * プロパティのコピー
     * 両方のBeanが同じクラスの場合でも、クラスが違う場合でもコピーされないプロパティがあるため、その時は例外をスローする。
     * @param dest コピー先
     * @param src コピー元
     * @throws IllegalArgumentException コピーに失敗した場合
     */
    public static void copyProperties(Object dest, Object src) {
        // Failure to copy any property is reported as IllegalArgumentException rather than
        // skipped.
        helper.copyProperties(dest, src);
    }

    /**
     * インスタンス生成せずにプロパティのコピー
     * 同一タイプのBeanのコピーのみに利用可能(登録系のメソッドで利用を想定)
     * <p/>
     * <b>申し訳程度にクラスのIdentityを比較し異なる場合には例外となる</b><br/>
     * クラスローダが違う場合同一タイプでも例外となるので、複数アプリを１つのTomcatにデプロイするような環境などで注意
     * <p/>
     * <b>notNullも利用できる</b><br/>
     * コピー元の値がnullのとき、コピー先のNOT NULL抑制項目にはnullの代わりに初期値（空文字や0もしくは初期化コンストラクタで設定された値）を設定する
     * @param dest コピー先
     * @param src コピー元
     * @throws IllegalArgumentException コピーに失敗した場合
     */
    public static void copySameTypeProperties(Object dest, Object src) {
        // Use only when dest and src are the same class; classes from different class loaders
        // count as different even with the same name.
        helper.copySameTypeProperties(dest, src);
    }

    /**
     * One shared stateless helper serves all callers.
     */
    private static final BeanHelper helper = new BeanHelper();
}
