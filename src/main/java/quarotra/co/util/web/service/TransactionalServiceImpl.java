/*
 * Passes each call straight to the given editor and returns its result; the class adds no logic of
 * its own, leaving transaction handling to the annotations declared on TransactionalService.
 */
package quarotra.co.util.web.service;

import quarotra.co.editor.Editor;
import quarotra.co.editor.OnlineEditor;

public class TransactionalServiceImpl implements TransactionalService {


	public <EDITOR extends OnlineEditor<FORMAT_VO, EDIT_VO>, FORMAT_VO, EDIT_VO> Object doFormat(EDITOR editor, FORMAT_VO vo) {
		return editor.doFormat(vo);
	}
	/**
	 * Webの更新・登録のメイン処理を行うメソッドをトランザクションをもって呼び出します。<br>
	 * ここからは基本的にpfdのチェックは行いません。<br>
	 * もし、登録後のvoでvalidationが必要な場合はAOPのコントローラ１段かましてvalidationするとか、editVOのvalidationを
	 * オンライン用に書くなどしてください。
	 *
	 *
	 * @param editor 登録・修正対象のEditor
	 * @param editVO 登録する最終的なEditVO。あらかじめばりpdfチェックをTrueで指定してあるのが前提。
	 * @return 登録の結果為されたPKの入ったVO。これで最終的な登録の成否を判断する。
	 */
	public <EDITOR extends Editor<VO>,VO> Object txDoEdit(EDITOR editor, VO editVO){
		return editor.doEdit(editVO);
	}


}
