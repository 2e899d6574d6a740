/*
 * Holds a key's ordered column names and compares keys by those names, ignoring case. The hash
 * joins the names with commas and upper-cases them, so keys that compare equal hash alike.
 */
package quarotra.co.component.dataset;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PrimaryKey {


	private String[] columnNames;
	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * A single-column key is stored as a one-element array.
	 */
	public PrimaryKey(String columnName) {
		setColumnNames( new String[]{columnName}); 
	}
	public PrimaryKey(String[] columnNames) {
		setColumnNames( columnNames); 
	}

	/**
	 * Stores the caller's array itself, so later changes to that array change this key.
	 */
	final void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}
	
	public String toString() {
		return 
		new ToStringBuilder(this)
		.append("columnNames", columnNames).toString();
	}

	// HashCode , equals
	public int hashCode() {
		// Upper-cased, as equals ignores case.
		return new HashCodeBuilder(-524828769, -736180325).append(
				StringUtils.join(this.columnNames, ',').toUpperCase(Locale.ENGLISH)).toHashCode();
	}

	public boolean equals(Object object) {
		// Null and non-PrimaryKey objects are unequal.
		if (!(object instanceof PrimaryKey)) {
			return false;
		}
		PrimaryKey rhs = ((PrimaryKey) object);
		// check column size
		if ( this.columnNames.length != rhs.getColumnNames().length ) {
			return false;
		}

		boolean equals = true;
		// check column names, ignoring case
		String[] rhsColumnNames = rhs.getColumnNames();
		// Position matters: {"id","name"} equals {"ID","NAME"} but not {"name","id"}.
		for ( int i = 0; i < this.columnNames.length; i++ ) {
			if ( !this.columnNames[i].equalsIgnoreCase(rhsColumnNames[i]) ) {
				equals = false;
			} 
		}
		return equals;
	}

	
}
