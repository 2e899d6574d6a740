/*
 * Builds a DataSet for a job id from DataSet.Type; with no type given, a CachedDataSet.
 */
package quarotra.co.component.dataset;

/**
 * DataSetFactory
 *
 */
public class DataSetFactory{
	
	public static DataSet getDataSet(String jobId) {
		//デフォルトはキャッシュ
		return new CachedDataSet(jobId);
	}
	
	public static DataSet getDataSet(String jobId, DataSet.Type type) {
		// A null type throws NullPointerException here instead of reaching the default.
		switch(type){
		case IN_MEMORY:
			return new InMemoryDataSet(jobId);
		case CACHED:
			return new CachedDataSet(jobId);
		case PERSISTENT:
			return new PersistedDataSet(jobId);
		default:
			return new CachedDataSet(jobId);
		}
	}
}
