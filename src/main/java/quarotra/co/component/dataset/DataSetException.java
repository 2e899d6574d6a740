/*
 * Checked exception of the dataset; BasePersistentDataTable catches it and rethrows it wrapped in
 * RuntimeException.
 */
package quarotra.co.component.dataset;

/**
 * DataSetException<br>
 */
public class DataSetException extends Exception {

    private static final long serialVersionUID = -5045126048182344806L;

    public DataSetException(Exception e) {
        super(e);
    }

    public DataSetException(String message) {
        super(message);
    }
}
