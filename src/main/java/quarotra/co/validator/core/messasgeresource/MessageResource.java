package quarotra.co.validator.core.messasgeresource;

/**
 * チェックメッセージのリソース.
 */
public interface MessageResource {
}
