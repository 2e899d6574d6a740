package quarotra.co.component.dataset;

public class RelationImpl<PARENT,CHILD> implements Relation<PARENT,CHILD> {

	 private java.lang.Long      id = null;
	 private DataTable<PARENT>      parent = null;
	 private DataTable<CHILD>      child = null;
	 private KeyPair[]      keyPairs = null;
	 
	 public RelationImpl() {
		 
	 }

	 public RelationImpl(DataTable<PARENT> parent, DataTable<CHILD> child, KeyPair[] keyPairs) {
		 this.parent = parent;
		 this.child = child;
		 this.keyPairs = keyPairs;
	 }
	 
	 /**
	 * @return the child
	 */
	public DataTable<CHILD> getChild() {
		return child;
	}
	/**
	 * @param child the child to set
	 */
	public void setChild(DataTable<CHILD> child) {
		this.child = child;
	}
	/**
	 * @return the id
	 */
	public java.lang.Long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(java.lang.Long id) {
		this.id = id;
	}
	/**
	 * @return the keyPairs
	 */
	public KeyPair[] getKeyPairs() {
		return keyPairs;
	}
	/**
	 * @param keyPairs the keyPairs to set
	 */
	public void setKeyPairs(KeyPair[] keyPairs) {
		this.keyPairs = keyPairs;
	}
	/**
	 * @return the parent
	 */
	public DataTable<PARENT> getParent() {
		return parent;
	}
	/**
	 * @param parent the parent to set
	 */
	public void setParent(DataTable<PARENT> parent) {
		this.parent = parent;
	}
	/**
	 * Two relations are equal when both parent and child entity classes match; id and key pairs
	 * are ignored.
	 */
	public boolean equals(Object obj) {
		// Assumes obj is a Relation with parent and child set; no hashCode override matches this
		// equality.
		Relation r = (Relation)obj;
		if ( r.getParent().getEntityClass().equals(this.getParent().getEntityClass())
				&& r.getChild().getEntityClass().equals(this.getChild().getEntityClass()) ) {
			return true;
			
		}
		return false;
	}
	 
}
