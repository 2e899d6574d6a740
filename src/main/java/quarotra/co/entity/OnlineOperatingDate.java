/*
 * Entity for the online operating date: one date per system ID, plus the version from
 * AbstractEntity. toString lists the fields by reflection.
 */
package quarotra.co.entity;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * オンライン運用日.
 */
public class OnlineOperatingDate extends AbstractEntity {

	/** システムID. */
	private String id90004;

	/** 運用日. */
	private Date hi90004;

	public String getId90004() {
		return id90004;
	}

	public void setId90004(String id90004) {
		this.id90004 = id90004;
	}

	public Date getHi90004() {
		return hi90004;
	}

	public void setHi90004(Date hi90004) {
		this.hi90004 = hi90004;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
