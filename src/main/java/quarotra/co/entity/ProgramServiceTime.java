/*
 * Entity for a program's service hours. It holds the program ID, a pause flag, start and end times
 * as HHmmss numbers, and the days the program does not run. It carries only data, accessors and a
 * reflective toString.
 */
package quarotra.co.entity;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * プログラム運用時間管理.
 */
public class ProgramServiceTime extends AbstractEntity {

	/** プログラムID. */
	private String id90001;

	/** 休止区分（"1"で休止中）. */
	private String kb90003;

	/** 開始時刻（HHmmss）. */
	private int hi90001;

	/** 終了時刻（HHmmss）. */
	private int hi90002;

	/** 非運用曜日（1:日曜〜7:土曜）. */
	private String hi90003;

	public String getId90001() {
		return id90001;
	}

	public void setId90001(String id90001) {
		this.id90001 = id90001;
	}

	public String getKb90003() {
		return kb90003;
	}

	public void setKb90003(String kb90003) {
		this.kb90003 = kb90003;
	}

	/**
	 * Stored as an int, so leading zeros drop: 09:05:00 is 90500 and midnight is 0.
	 */
	public int getHi90001() {
		return hi90001;
	}

	public void setHi90001(int hi90001) {
		this.hi90001 = hi90001;
	}

	public int getHi90002() {
		return hi90002;
	}

	public void setHi90002(int hi90002) {
		this.hi90002 = hi90002;
	}

	/**
	 * A string of day digits, where 1 is Sunday and 7 is Saturday.
	 */
	public String getHi90003() {
		return hi90003;
	}

	public void setHi90003(String hi90003) {
		this.hi90003 = hi90003;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
