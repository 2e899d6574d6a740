package quarotra.co.message;

/**
 * バッチのメッセージリソース.
 */
public interface MessageResource {
}
