package quarotra.co.vo;

/**
 * <pre>
 * Detailカラムを持つDTOのベースクラス
 * </pre>
 */
public class AbstractDetailVO extends AbstractVO {}
