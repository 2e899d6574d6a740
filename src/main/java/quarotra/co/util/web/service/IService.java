package quarotra.co.util.web.service;

import java.util.List;

import quarotra.co.vo.AbstractVO;

/**
 * 
 * 画面からの、Serviceのメイン処理を行うクラスです。<br>
 * 本来は修正・登録はそれぞれ個別に用意するのが良いのですが小規模開発でそこまで気張らなくてもよいでしょう・・。
 * 必要であれば枝分かれさせるのも可能。
 * 
 * 
 */
public interface IService<VO> {

	/**
	 * 基本は用いらない。画面の表示時にどのようなValidationがあるかの確認を行う際に使用します。。<br>
	 * そのためにはValidation等の整備が必要。Validation仕様はいい感じに作って置いてください。<br>
	 * <pre>
	 *{@code
	 *	////ServiceのcheckAndEditList 
	 *	public void all(Object vo) {
	 *		validator.validation(vo, "primary",true);
	 *		validator.validation(vo, "all",true);
	 *	}
	 *	////ServiceのcheckAndEditSimple 
	 *	public void primary(Object vo) {
	 *		validator.validation(vo, "primary",false);
	 *	}
	 *	////Validation
	 *	primary = [
	 *		{foreach:list, var:vo,
	 *			{field:code,key:"primary.code",
	 *				{validator:require,error:"コードを入力してください"} 
	 *				{validator:halfLength,option:15,error:"コードは半角15文字以内で入力してください"}
	 *			}
	 *		}
	 *	] 
	 * }
	 * </pre>
	 * 
	 * 
	 * @param vo チェックを行うためにVOを渡す
	 */
	public void check(Object vo);

	
	/**
	 * フォーマット処理を行う
	 * @param vo フォーマット対象のVO
	 * @return フォーマット後のVO
	 */
	public VO doFormat(VO vo);
	
	/**
	 * 登録&修正処理を行う。<br>
	 * 以下のように、内部では@Transactionか、あるいはTransactionalService経由でIEditorのメイン処理を呼び出す。
	 * <pre>
	 * @Transactional(readOnly=false)
	 * public Optional editAirport(Ac_airport ac_airport) {
	 * 		check(ac_airport);
	 *		return ac_airportEditor.doEdit(ac_airport);
	 *	}
	 * 
	 * 
	 * public void check(Ac_airport ac_airport) {
	 *		validator.validation(ac_airport, "all", true);
	 * } 
	 * </pre>
	 * 
	 * 色々注意するる・・・。aopとかと合わせてチェック〜登録までをトランザクションするとか、aop系の処理とpfdのチェックは一切行わないなど。
	 *
	 *
	 * @param vo 登録・修正を行うEditVO
	 * @return 登録・修正された後のVO。これはpkが返ってくる。普通はここからデータの登録が失敗したかどうかの判断を行う
	 */
	public Object checkAndEdit(VO vo);

	/**
	 * 明細のListの要素を一つずつチェック＆登録する。
	 *
	 * @param vo 明細の外側のVOを指定します。
	 * @param detailList 登録する明細のVOのList
	 * @param listName 明細のListのフィールドから取得したListName。本来ならば取得したい
	 */
	public <DETAIL_VO extends AbstractVO> Object checkAndEditList(VO vo, List<DETAIL_VO> detailList, String listName);

	/**
	 * オンラインの登録・修正処理を行う際にはtrans型以外のメインのeditValueObjectを持つAopクラスを作成しておく。<br>
	 * その場合、@Transactionの問題もあり、登録・修正を行うEditor自体の呼び出しはtrans経由で行う<br>
	 * 
	 * @param editVO 登録・修正を行うEditVO
	 * @return 登録・修正された後のVO。これはpkが返ってくる。普通はここからデータの登録が失敗したかどうかの判断を行う
	 */
	public <EDIT_VO extends AbstractVO> Object  txDoEdit(EDIT_VO editVO);

}
