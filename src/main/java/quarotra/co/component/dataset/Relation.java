/*
 * Describes a link from a parent table to a child table through key pairs, with an id that may be
 * unset.
 */
package quarotra.co.component.dataset;

public interface Relation<PARENT,CHILD> {
    public DataTable<CHILD> getChild();
    public void setChild(DataTable<CHILD> child);
    public java.lang.Long getId();
    public void setId(java.lang.Long id);
    public KeyPair[] getKeyPairs();
    public void setKeyPairs(KeyPair[] keyPairs);
    public DataTable<PARENT> getParent();
    public void setParent(DataTable<PARENT> parent);
	/**
	 * RelationImpl treats two relations as equal when their parent and child entity classes match.
	 */
	public boolean equals(Object obj);
}
