/*
 * Mutable bean of two strings, a BigDecimal and a Date, with a no-arg constructor and a getter and
 * setter for each of the four properties.
 */
package quarotra.co.component.dataset;

import java.math.BigDecimal;
import java.util.Date;

/** Bean entity of the data set tests. */
public class DataSetItem {
	private String cd;
	private String nm;
	private BigDecimal ke;
	private Date hi;

	public DataSetItem() {
	}

	/**
	 * The int is wrapped as new BigDecimal(ke), so 3 becomes a scale-0 value that is not equal
	 * under BigDecimal.equals to a value such as 3.0.
	 */
	public DataSetItem(String cd, String nm, int ke, Date hi) {
		this.cd = cd;
		this.nm = nm;
		this.ke = new BigDecimal(ke);
		this.hi = hi;
	}

	public String getCd() { return cd; }
	public void setCd(String cd) { this.cd = cd; }
	public String getNm() { return nm; }
	public void setNm(String nm) { this.nm = nm; }
	public BigDecimal getKe() { return ke; }
	public void setKe(BigDecimal ke) { this.ke = ke; }
	public Date getHi() { return hi; }
	public void setHi(Date hi) { this.hi = hi; }
}
