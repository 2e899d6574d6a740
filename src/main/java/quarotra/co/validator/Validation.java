package quarotra.co.validator;

/**
 * 入力チェックを行うもの（AbstractService に設定されます）.
 */
public interface Validation {
}
