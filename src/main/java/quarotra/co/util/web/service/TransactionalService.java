package quarotra.co.util.web.service;

import quarotra.co.editor.Editor;
import quarotra.co.editor.OnlineEditor;

import org.springframework.transaction.annotation.Transactional;

/**
 * Methods default to a read-only transaction; only txDoEdit overrides this to allow writes.
 */
@Transactional(readOnly=true)
public interface TransactionalService {


	/**
	 * Editorのフォーマット処理を読み取り専用のトランザクションをもって呼び出します。<br>
	 *
	 *
	 * @param editor フォーマット対象のEditor
	 * @param formatVO フォーマットするVO
	 * @return フォーマットの結果
	 */
	public <EDITOR extends OnlineEditor<FORMAT_VO, EDIT_VO>,FORMAT_VO, EDIT_VO> Object doFormat(EDITOR editor, FORMAT_VO formatVO);


	/**
	 * Webの更新・登録のメイン処理を行うメソッドをトランザクションをもって呼び出します。<br>
	 * ここからは基本的にpfdのチェックは行いません。<br>
	 * もし、登録後のvoでvalidationが必要な場合はAOPのコントローラ１段かましてvalidationするとか、editVOのvalidationを
	 * オンライン用に書くなどしてください。
	 *
	 *
	 * @param editor 登録・修正対象のEditor
	 * @param vo 登録する最終的なEditVO。ここからvalidationチェックはしなので、あらかじめばりpdfチェックをTrueで指定してあるのが前提。
	 * @return 登録の結果為されたPKの入ったVO。これで最終的な登録の成否を判断する。
	 */
	@Transactional(readOnly=false)
	public <EDITOR extends Editor<VO>,VO> Object  txDoEdit(EDITOR editor, VO vo);


}
