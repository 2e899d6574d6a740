package quarotra.co.validator;

import java.util.ArrayList;
import java.util.List;

import quarotra.co.validator.core.messasgeresource.MessageResource;

/**
 * 入力チェックエラー.
 * <p>
 * messages と fields は同じ順で対応します（i 番目のメッセージは i 番目の項目のもの）。
 */
public class ValidateException extends Exception {

	/** メッセージ. */
	private final List<String> messages;

	/** 項目名. */
	private final List<String> fields;

	/** メッセージリソース. */
	private final MessageResource messageResource;

	/**
	 * @param messages メッセージ
	 * @param fields 項目名（messages と同じ順）
	 * @param messageResource メッセージリソース（なければ null）
	 */
	public ValidateException(List<String> messages, List<String> fields, MessageResource messageResource) {
		// The exception message is the list's text, for example "[required, too long]".
		super(String.valueOf(messages));
		// Copies, so later changes to the caller's lists do not affect this exception. messages
		// and fields must not be null, or the copy throws NullPointerException.
		this.messages = new ArrayList<String>(messages);
		this.fields = new ArrayList<String>(fields);
		this.messageResource = messageResource;
	}

	public List<String> getMessages() {
		return messages;
	}

	public List<String> getFields() {
		return fields;
	}

	public MessageResource getMessageResource() {
		return messageResource;
	}
}
